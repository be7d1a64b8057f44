/*
 * Turns a horizontal SeekBar on its side by swapping width and height when measuring and sizing,
 * then rotating the canvas, so the inherited drawing works in its own horizontal frame. Touches
 * are not rotated: onTouchEvent maps the finger's height above the bottom padding to a progress
 * and reports it through the base class's user-change path, bracketed by start and stop tracking.
 * A double tap still goes to the reset gesture first.
 */
package com.telmezo.android.studio.common.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Volume slider drawn bottom to top: a SeekBar turned by 90 degrees, with its touch handling
 * following the vertical axis. While the auto label is visible (auto-ducking is lowering this
 * source under the voice) a marker is drawn at the top.
 */
public class VerticalVolumebar extends ResettableSeekBar {

    private final Paint _autoLabelPaint;
    private boolean _autoLabelVisible;

    public VerticalVolumebar(Context context, AttributeSet attrs) {
        super(context, attrs);

        _autoLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        _autoLabelPaint.setColor(0xFFFFA000);
    }

    public boolean isAutoLabelVisible() {
        return _autoLabelVisible;
    }

    public void setAutoLabelVisible(boolean visible) {
        if (_autoLabelVisible == visible) {
            return;
        }

        _autoLabelVisible = visible;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The base seek bar lays out its track and thumb for a horizontal bar, so it is given the
        // turned size.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measured as a horizontal bar with the specs swapped, then the result is swapped back so
        // the view stands upright.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        canvas.save();
        // Rotating by -90 and then shifting by -height places a point (x, y) of the base drawing
        // at (y, height - x), so the bar's start lands at the bottom.
        canvas.rotate(-90);
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
        canvas.restore();

        if (_autoLabelVisible) {
            float radius = getWidth() / 6f;
            // Drawn after restore, in upright coordinates: a circle with a radius of a sixth of
            // the width, centered across and touching the top padding.
            canvas.drawCircle(getWidth() / 2f, getPaddingTop() + radius, radius, _autoLabelPaint);
        }
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // The thumb position is computed for the turned size
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar consumes no touch, so a parent may still scroll.
        if (!isEnabled()) {
            return false;
        }

        // A double tap resets instead of tracking, and the rest of that gesture is swallowed.
        if (_onResetGesture(event)) {
            return true;
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    // Stops a scrolling parent from taking over the vertical drag until the finger
                    // lifts or the gesture is canceled.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                setPressed(true);
                _notifyStartTracking();
                _trackTouch(event);
                break;

            case MotionEvent.ACTION_MOVE:
                _trackTouch(event);
                break;

            case MotionEvent.ACTION_UP:
                // The lift point sets the final value before tracking stops.
                _trackTouch(event);
                // fall through
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                _notifyStopTracking();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
        }

        return true;
    }

    private void _trackTouch(MotionEvent event) {
        int available = getHeight() - getPaddingTop() - getPaddingBottom();

        // A view with no room between its paddings has no track to map to, so the touch sets
        // nothing.
        if (available <= 0) {
            return;
        }

        float fromBottom = getHeight() - getPaddingBottom() - event.getY();
        // Clamped to 0..1, so a finger above or below the track pins the bar at max or zero.
        // Example: height 220 with paddings of 10 and a touch at y 60 gives 150 / 200 = 0.75, and
        // with max 100 the progress becomes 75.
        float scale = Math.max(0f, Math.min(1f, fromBottom / available));

        _setProgressFromUser(Math.round(scale * getMax()));
    }
}
