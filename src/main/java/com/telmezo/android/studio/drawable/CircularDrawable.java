/*
 * Draws an anti-aliased oval, either filled or outlined, in one fixed color. The constructor
 * builds the paint once. onBoundsChange derives an inset rectangle that draw then fills or
 * strokes, so the bounds must be set before the first draw gives the intended shape.
 */
package com.telmezo.android.studio.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

/**
 * A drawable to draw filled or border-style circulars.
 */
public class CircularDrawable extends Drawable {
    /**
     * Oval rectangle that draw uses, recomputed from the paint's stroke width on every bounds
     * change.
     */
    private final RectF fBounds = new RectF();
    private final Paint mPaint;

    public CircularDrawable(int color, boolean isFilled, float strokeWidth) {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(isFilled ? Paint.Style.FILL : Paint.Style.STROKE);
        mPaint.setStrokeWidth(strokeWidth);
        mPaint.setColor(color);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawOval(fBounds, mPaint);
    }

    @Override
    public int getOpacity() {
        // Always reports translucent, since the corners outside the oval are never painted.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);

        // The inset is half the stroke because a stroke is centered on the oval's edge. For
        // example, a stroke width of 4 on bounds 0..100 gives an oval at 2..98, whose outer stroke
        // edge lands exactly on 0 and 100. The same inset also applies when filled.
        float halfStrokeWidth = mPaint.getStrokeWidth() / 2;

        // Keep the stroke inside the bounds
        fBounds.left = bounds.left + halfStrokeWidth;
        fBounds.right = bounds.right - halfStrokeWidth;
        fBounds.top = bounds.top + halfStrokeWidth;
        fBounds.bottom = bounds.bottom - halfStrokeWidth;
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }
}
