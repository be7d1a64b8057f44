package com.telmezo.android.studio.drafts;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Row of the drafts list; the subclasses hold the item view of each row layout.
 */
public abstract class BaseDraftViewHolder extends RecyclerView.ViewHolder {
    public BaseDraftViewHolder(View itemView) {
        super(itemView);
    }
}
