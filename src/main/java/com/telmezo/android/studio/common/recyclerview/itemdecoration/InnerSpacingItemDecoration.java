package com.telmezo.android.studio.common.recyclerview.itemdecoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Puts a fixed space between a list's items only, none at its edges: every item but the first
 * gets it before itself, along the list's orientation.
 */
public class InnerSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int _spacing;

    public InnerSpacingItemDecoration(int spacing) {
        _spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);

        if (position == RecyclerView.NO_POSITION || position == 0) {
            return;
        }

        boolean horizontal = parent.getLayoutManager() instanceof LinearLayoutManager
                && ((LinearLayoutManager) parent.getLayoutManager()).getOrientation() == RecyclerView.HORIZONTAL;

        if (horizontal) {
            outRect.left = _spacing;
        } else {
            outRect.top = _spacing;
        }
    }
}
