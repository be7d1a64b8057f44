package com.telmezo.android.studio.statistics.charts;

import android.content.Context;
import android.view.MotionEvent;

import org.achartengine.GraphicalView;
import org.achartengine.chart.AbstractChart;
import org.achartengine.model.Point;

/**
 * Chart view that also tells where it was last touched, so a popup can be placed at the touched
 * bar.
 */
public class CustomGraphicalView extends GraphicalView {

    private float _lastTouchX;
    private float _lastTouchY;

    public CustomGraphicalView(Context context, AbstractChart chart) {
        super(context, chart);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        _lastTouchX = event.getX();
        _lastTouchY = event.getY();

        return super.onTouchEvent(event);
    }

    /**
     * The last touched point in this view's coordinates; a new Point on each call, so the caller
     * may move it.
     */
    public Point getLastTouchedPoint() {
        return new Point(_lastTouchX, _lastTouchY);
    }
}
