/*
 * ButterKnife fills the card field from the item view inside the constructor, so the card is ready
 * as soon as the holder exists.
 */
package com.telmezo.android.studio.shows;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telmezo.android.studio.R;
import com.telmezo.android.studio.shows.view.ShowCardView;

/**
 * Row of a ShowsAdapter, holding its show card.
 */
public class ShowViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.show_card_item)
    ShowCardView view;

    public ShowViewHolder(View itemView) {
        super(itemView);

        // bind looks up R.id.show_card_item under itemView, so the row layout must contain that
        // view.
        ButterKnife.bind(this, itemView);
    }
}
