package com.telmezo.android.studio.common.recyclerview.itemdecoration;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telmezo.android.studio.R;

/**
 * Puts the default horizontal margin around a list's items so that the space between two items
 * equals the space at the list's edges: the first item gets it on both sides along the list,
 * every other item only after itself.
 */
public class EqualSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int _spacing;

    public EqualSpacingItemDecoration(Context context) {
        _spacing = context.getResources().getDimensionPixelSize(R.dimen.margin_default_horizontal);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);

        if (position == RecyclerView.NO_POSITION) {
            return;
        }

        boolean horizontal = parent.getLayoutManager() instanceof LinearLayoutManager
                && ((LinearLayoutManager) parent.getLayoutManager()).getOrientation() == RecyclerView.HORIZONTAL;

        if (horizontal) {
            outRect.left = position == 0 ? _spacing : 0;
            outRect.right = _spacing;
            outRect.top = outRect.bottom = _spacing;
        } else {
            outRect.top = position == 0 ? _spacing : 0;
            outRect.bottom = _spacing;
            outRect.left = outRect.right = _spacing;
        }
    }
}
