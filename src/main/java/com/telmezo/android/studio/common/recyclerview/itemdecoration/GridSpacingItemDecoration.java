/*
 * Adds fixed spacing around every item in a RecyclerView and, once a drawable is set, paints
 * dividers over the children. getItemOffsets gives each positioned child the same left/right and
 * top/bottom inset. onDrawOver then draws a full-width strip along each child's bottom edge and a
 * full-height strip along its right edge, sized by the drawable's intrinsic height and width.
 * Divider drawing stays off until setDrawable supplies a non-null drawable.
 */
package com.telmezo.android.studio.common.recyclerview.itemdecoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int _horizontalSpace;
    private final int _verticalSpace;
    /**
     * Scratch rectangle shared by both drawing loops, overwritten by getDecoratedBoundsWithMargins
     * for each child so drawing needs no new Rect per child.
     */
    private final Rect _drawingBounds = new Rect();

    private Drawable _divider;

    public GridSpacingItemDecoration(int horizontalSpace, int verticalSpace) {
        _horizontalSpace = horizontalSpace;
        _verticalSpace = verticalSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Get item position
        int position = parent.getChildLayoutPosition(view);

        parent.getAdapter().getItemCount();

        // Do not apply spacing to views without a layout position
        if (position == RecyclerView.NO_POSITION) {
            return;
        }

        // Both sides get the full value, so adjacent items are separated by twice it: with 8px,
        // columns sit 16px apart while the outer edges get 8px.
        outRect.right = outRect.left = _horizontalSpace;
        outRect.bottom = outRect.top = _verticalSpace;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state)
    {
        // getDecoratedBoundsWithMargins needs the layout manager, and there is nothing to draw
        // without a divider.
        if (parent.getLayoutManager() == null || _divider == null)
            return;

        _drawVerticalDividers(c, parent);
        _drawHorizontalDividers(c, parent);
    }

    private void _drawVerticalDividers(Canvas canvas, RecyclerView parent)
    {
        final int childCount = parent.getChildCount();

        canvas.save();

        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);

            parent.getLayoutManager().getDecoratedBoundsWithMargins(child, _drawingBounds);

            // The bottom edge includes decoration insets and margins, and the translation keeps
            // the divider on a moving item; with bottom 300 and an intrinsic height of 2, the
            // strip spans 298 to 300.
            final int bottom = _drawingBounds.bottom + Math.round(child.getTranslationY());
            final int top = bottom - _divider.getIntrinsicHeight();
            final int parentWidth = parent.getWidth();

            _divider.setBounds(0, top, parentWidth, bottom);
            _divider.draw(canvas);
        }

        canvas.restore();
    }

    private void _drawHorizontalDividers(Canvas canvas, RecyclerView parent)
    {
        final int childCount = parent.getChildCount();

        canvas.save();

        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);

            parent.getLayoutManager().getDecoratedBoundsWithMargins(child, _drawingBounds);

            final int parentHeight = parent.getHeight();
            // Same scheme on the right edge: right 200 and an intrinsic width of 1 gives a strip
            // from 199 to 200, spanning the parent's full height.
            final int right = _drawingBounds.right + Math.round(child.getTranslationX());
            final int left = right - _divider.getIntrinsicWidth();

            _divider.setBounds(left, 0, right, parentHeight);
            _divider.draw(canvas);
        }

        canvas.restore();
    }

    /**
     * Passing null turns divider drawing off again; nothing is invalidated here, so the change
     * shows on the next draw.
     */
    public void setDrawable(Drawable drawable) {
        _divider = drawable;
    }

}
