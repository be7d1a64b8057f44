// Stand-in for AChartEngine (org.achartengine, not served on Maven Central): only the members the
// statistics charts call, drawing plain bar charts on a Canvas.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import org.achartengine.chart.AbstractChart;
import org.achartengine.model.Point;
import org.achartengine.model.SeriesSelection;

/**
 * Draws a chart over the whole view; a tap is a click, and the last touch picks the data point.
 */
public class GraphicalView extends View {

    private final AbstractChart _chart;
    private final Paint _paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float _touchX = -1;
    private float _touchY = -1;

    public GraphicalView(Context context, AbstractChart chart) {
        super(context);
        _chart = chart;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        _chart.draw(canvas, 0, 0, getWidth(), getHeight(), _paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        _touchX = event.getX();
        _touchY = event.getY();

        if (event.getAction() == MotionEvent.ACTION_UP) {
            performClick();
        }

        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * The data point under the last touch, or null.
     */
    public SeriesSelection getCurrentSeriesAndPoint() {
        if (_touchX < 0) {
            return null;
        }

        return _chart.getSeriesAndPointForScreenCoordinate(new Point(_touchX, _touchY));
    }

    public void repaint() {
        invalidate();
    }
}
