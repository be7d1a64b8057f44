/*
 * Draws two level bars and redraws them only when a level actually changes. setLevels clamps both
 * values, stores them and calls invalidate; onDraw splits the padded content area in two halves
 * and calls _drawBar once per channel. _drawBar turns a level into a count of lit segments and
 * paints every segment, lit or not, with the shared Paint.
 */
package com.telmezo.android.studio.common.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stereo level meter: two bars (left above, right below when wider than tall; left and right side
 * by side, growing upwards, otherwise), each filled to its level of 0..100 in segments that turn
 * from green to yellow to red.
 */
public class Vumeter extends View {

    /**
     * Each segment stands for 5 level points (100 / 20).
     */
    private static final int SEGMENTS = 20;
    /**
     * Colour of unlit segments, so the full length of each bar stays visible.
     */
    private static final int COLOR_OFF = 0x33FFFFFF;
    private static final int COLOR_LOW = 0xFF4CAF50;
    private static final int COLOR_MID = 0xFFFFC107;
    private static final int COLOR_HIGH = 0xFFF44336;

    private final Paint _paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int _leftLevel;
    private int _rightLevel;

    public Vumeter(Context context) {
        super(context);
    }

    public Vumeter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getLeftLevel() {
        return _leftLevel;
    }

    public int getRightLevel() {
        return _rightLevel;
    }

    /**
     * @param left  left channel level, 0..100 (out of range values are clamped)
     * @param right right channel level, 0..100
     */
    public void setLevels(int left, int right) {
        // Example: 130 becomes 100 and -5 becomes 0, before the comparison below.
        left = Math.max(0, Math.min(100, left));
        right = Math.max(0, Math.min(100, right));

        // The comparison uses the clamped values, so a repeated call, even with a different
        // out-of-range value, causes no redraw.
        if (left == _leftLevel && right == _rightLevel) {
            return;
        }

        _leftLevel = left;
        _rightLevel = right;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float left = getPaddingLeft();
        float top = getPaddingTop();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();

        // Nothing is drawn while the view has no size yet, or when the padding takes up all of it.
        if (width <= 0 || height <= 0) {
            return;
        }

        // A square view counts as horizontal.
        boolean horizontal = width >= height;

        if (horizontal) {
            _drawBar(canvas, _leftLevel, left, top, width, height / 2f, true);
            _drawBar(canvas, _rightLevel, left, top + height / 2f, width, height / 2f, true);
        }
        else {
            _drawBar(canvas, _leftLevel, left, top, width / 2f, height, false);
            _drawBar(canvas, _rightLevel, left + width / 2f, top, width / 2f, height, false);
        }
    }

    private void _drawBar(Canvas canvas, int level, float x, float y, float w, float h, boolean horizontal) {
        // Example: level 47 gives 47 * 20 / 100 = 9.4, rounded to 9 lit segments; level 100 lights
        // all 20, and level 2 (0.4) lights none.
        int lit = Math.round(level * SEGMENTS / 100f);
        float gap = 1f;
        float length = (horizontal ? w : h) / SEGMENTS;

        for (int i = 0; i < SEGMENTS; i++) {
            int color = COLOR_OFF;

            if (i < lit) {
                // With 20 segments, indexes 0 to 13 are green, 14 to 17 yellow and 18 to 19 red.
                color = i < SEGMENTS * 0.7f ? COLOR_LOW : (i < SEGMENTS * 0.9f ? COLOR_MID : COLOR_HIGH);
            }

            _paint.setColor(color);

            if (horizontal) {
                // Each segment ends 1 pixel before the next one starts and is inset 1 pixel from
                // the top and bottom of its half.
                canvas.drawRect(x + i * length, y + gap, x + (i + 1) * length - gap, y + h - gap, _paint);
            }
            else {
                // Segment 0 is at the bottom
                float bottom = y + h - i * length;
                // The gap is taken from the top of each segment and from both sides of the bar.
                canvas.drawRect(x + gap, bottom - length + gap, x + w - gap, bottom, _paint);
            }
        }
    }
}
