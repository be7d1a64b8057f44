package com.telmezo.android.studio.show.episodes;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Row of an EpisodesAdapter: the item layout's root is the episode view (EpisodeBaseView or
 * EpisodeCardView).
 */
public class EpisodeViewHolder extends RecyclerView.ViewHolder {

    public final EpisodeView view;

    public EpisodeViewHolder(View itemView) {
        super(itemView);

        view = (EpisodeView) itemView;
    }
}
