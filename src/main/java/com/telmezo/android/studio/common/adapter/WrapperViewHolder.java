package com.telmezo.android.studio.common.adapter;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Row of a wrapped adapter, shown by a wrapping adapter through the wrapped holder's view.
 */
public class WrapperViewHolder extends BaseViewHolder {

    public final RecyclerView.ViewHolder originalHolder;

    public WrapperViewHolder(RecyclerView.ViewHolder originalHolder) {
        super(originalHolder.itemView);

        this.originalHolder = originalHolder;
    }
}
