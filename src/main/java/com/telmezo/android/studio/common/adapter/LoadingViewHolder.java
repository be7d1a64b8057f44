package com.telmezo.android.studio.common.adapter;

import android.view.View;

/**
 * The loading row of a StatusAdapter.
 */
public class LoadingViewHolder extends BaseViewHolder {

    public LoadingViewHolder(View itemView) {
        super(itemView);
    }
}
