// Stand-in for AChartEngine (org.achartengine, not served on Maven Central): only the members the
// statistics charts call, drawing plain bar charts on a Canvas.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import org.achartengine.model.Point;
import org.achartengine.model.SeriesSelection;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

import java.util.ArrayList;
import java.util.List;

/**
 * Bars for each point of each series, side by side (DEFAULT) or on top of each other (STACKED),
 * scaled to the largest value; the legend goes under the bars.
 */
public class BarChart extends AbstractChart {

    public enum Type {
        DEFAULT, STACKED
    }

    private final XYMultipleSeriesDataset _dataset;
    private final XYMultipleSeriesRenderer _renderer;
    private final Type _type;
    // Screen rectangles of the last drawing, by series then point
    private final List<List<RectF>> _bars = new ArrayList<>();

    public BarChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, Type type) {
        _dataset = dataset;
        _renderer = renderer;
        _type = type;
    }

    private int _pointCount() {
        int count = 0;
        for (int s = 0; s < _dataset.getSeriesCount(); s++) {
            count = Math.max(count, _dataset.getSeriesAt(s).getItemCount());
        }
        return count;
    }

    private double _maxValue() {
        double max = 0;
        for (int i = 0; i < _pointCount(); i++) {
            double total = 0;
            for (int s = 0; s < _dataset.getSeriesCount(); s++) {
                XYSeries series = _dataset.getSeriesAt(s);
                double y = i < series.getItemCount() ? series.getY(i) : 0;
                total = _type == Type.STACKED ? total + y : Math.max(total, y);
            }
            max = Math.max(max, total);
        }
        return max;
    }

    /**
     * Draws only the bars and the legend, with none of the axes, grid or labels that
     * AChartEngine's XY charts draw.
     */
    @Override
    public void draw(Canvas canvas, int x, int y, int width, int height, Paint paint) {
        int[] margins = _renderer.getMargins();
        int legendHeight = _renderer.isShowLegend() ? (int) (_renderer.getLabelsTextSize() * 2) : 0;
        float left = x + margins[1];
        float top = y + margins[0];
        float right = x + width - margins[3];
        float bottom = y + height - margins[2] - legendHeight;

        // Paints any non-zero background colour, whereas AChartEngine paints it only when the
        // renderer's apply-background-color flag is on.
        if (_renderer.getBackgroundColor() != 0) {
            paint.setColor(_renderer.getBackgroundColor());
            canvas.drawRect(x, y, x + width, y + height, paint);
        }

        _bars.clear();
        int points = _pointCount();
        int seriesCount = _dataset.getSeriesCount();
        double max = _maxValue();
        float slot = points > 0 ? (right - left) / points : 0;
        float gap = (float) (slot * _renderer.getBarSpacing());
        float barWidth = _type == Type.STACKED || seriesCount == 0 ? slot - gap : (slot - gap) / seriesCount;

        float[] stackTops = new float[points];
        for (int i = 0; i < points; i++) {
            stackTops[i] = bottom;
        }

        for (int s = 0; s < seriesCount; s++) {
            XYSeries series = _dataset.getSeriesAt(s);
            List<RectF> rects = new ArrayList<>();
            // A series past the last renderer reuses that renderer's colour, whereas AChartEngine
            // takes the renderer at the series index.
            paint.setColor(_renderer.getSeriesRendererAt(Math.min(s, _renderer.getSeriesRendererCount() - 1)).getColor());

            for (int i = 0; i < series.getItemCount(); i++) {
                float barHeight = max > 0 ? (float) (series.getY(i) / max * (bottom - top)) : 0;
                float barLeft = left + i * slot + gap / 2 + (_type == Type.STACKED ? 0 : s * barWidth);
                float barBottom = _type == Type.STACKED ? stackTops[i] : bottom;
                RectF rect = new RectF(barLeft, barBottom - barHeight, barLeft + barWidth, barBottom);
                stackTops[i] = rect.top;
                canvas.drawRect(rect, paint);
                rects.add(rect);
            }
            _bars.add(rects);
        }

        if (_renderer.isShowLegend()) {
            float legendX = left;
            float legendY = y + height - margins[2];
            paint.setTextSize(_renderer.getLabelsTextSize());
            for (int s = 0; s < seriesCount; s++) {
                SimpleSeriesRenderer seriesRenderer = _renderer.getSeriesRendererAt(Math.min(s, _renderer.getSeriesRendererCount() - 1));
                paint.setColor(seriesRenderer.getColor());
                drawLegendShape(canvas, seriesRenderer, legendX, legendY, s, paint);
                legendX += getLegendShapeWidth(s);
                String title = _dataset.getSeriesAt(s).getTitle();
                if (title != null) {
                    paint.setColor(_renderer.getLabelsColor());
                    canvas.drawText(title, legendX, legendY, paint);
                    legendX += paint.measureText(title) + getLegendShapeWidth(s);
                }
            }
        }
    }

    @Override
    public int getLegendShapeWidth(int seriesIndex) {
        return 12;
    }

    @Override
    public void drawLegendShape(Canvas canvas, SimpleSeriesRenderer renderer, float x, float y, int seriesIndex, Paint paint) {
        canvas.drawRect(x, y - 6, x + 12, y, paint);
    }

    /**
     * The bar under the point; a point over an empty slot above a bar selects that bar too, so
     * that short bars stay easy to pick.
     */
    @Override
    public SeriesSelection getSeriesAndPointForScreenCoordinate(Point screenPoint) {
        for (int s = _bars.size() - 1; s >= 0; s--) {
            List<RectF> rects = _bars.get(s);
            for (int i = 0; i < rects.size(); i++) {
                RectF rect = rects.get(i);
                if (screenPoint.getX() >= rect.left && screenPoint.getX() <= rect.right && screenPoint.getY() <= rect.bottom) {
                    XYSeries series = _dataset.getSeriesAt(s);
                    return new SeriesSelection(s, i, series.getX(i), series.getY(i));
                }
            }
        }
        return null;
    }
}
