/*
 * Draws a two-colour bar from a likes count and a messages count passed to setStatistics, which
 * clamps both and triggers a redraw. Measuring fixes the bar at 8dp plus vertical padding and lets
 * the parent set the width; drawing fills the padded area.
 */
package com.telmezo.lib.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.telmezo.android.studio.R;

/**
 * Horizontal bar split in two parts, likes then messages, each as wide as its share of their sum.
 * With neither, an empty track is drawn.
 */
public class StatisticsChartView extends View {

    private final Paint _likesPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint _messagesPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint _trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int _likes;
    private int _messages;

    public StatisticsChartView(Context context) {
        this(context, null);
    }

    public StatisticsChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StatisticsChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Colours are read once from resources, at construction.
        _likesPaint.setColor(ContextCompat.getColor(context, R.color.orange_color));
        _messagesPaint.setColor(ContextCompat.getColor(context, R.color.dialog_tips_color));
        _trackPaint.setColor(ContextCompat.getColor(context, R.color.background_light_tertiary));
    }

    public void setStatistics(int likes, int messages) {
        // Negatives clamp to zero, so the total in onDraw is zero only when both counts are.
        _likes = Math.max(0, likes);
        _messages = Math.max(0, messages);
        invalidate();
    }

    public int getLikes() {
        return _likes;
    }

    public int getMessages() {
        return _messages;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 8dp converted to pixels with the screen density; resolveSize then fits it to the
        // parent's height spec.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        int total = _likes + _messages;

        // Avoids dividing by zero and shows the track colour instead.
        if (total == 0) {
            canvas.drawRect(left, top, right, bottom, _trackPaint);
            return;
        }

        // Float arithmetic: with 100px of content starting at 0, 3 likes and 1 message put the
        // split at 75, so likes fill 0..75 and messages 75..100.
        float split = left + (right - left) * _likes / total;
        canvas.drawRect(left, top, split, bottom, _likesPaint);
        canvas.drawRect(split, top, right, bottom, _messagesPaint);
    }
}
