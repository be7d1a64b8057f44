package com.telmezo.android.studio.common.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * Volume slider. While the auto label is visible (auto-ducking is lowering this source under the
 * voice) a marker is drawn at the end of the bar.
 */
public class HorizontalVolumebar extends ResettableSeekBar {

    private final Paint _autoLabelPaint;
    private boolean _autoLabelVisible;

    public HorizontalVolumebar(Context context, AttributeSet attrs) {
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
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (_autoLabelVisible) {
            float radius = getHeight() / 6f;
            canvas.drawCircle(getWidth() - getPaddingRight() - radius, radius, radius, _autoLabelPaint);
        }
    }
}
