// Stand-in for AChartEngine (org.achartengine, not served on Maven Central): only the members the
// statistics charts call, drawing plain bar charts on a Canvas.
package org.achartengine.renderer;

import java.util.ArrayList;
import java.util.List;

public class XYMultipleSeriesRenderer {
    private final List<SimpleSeriesRenderer> _renderers = new ArrayList<>();
    private int _backgroundColor = 0;
    private int _labelsColor = 0xff000000;
    private float _labelsTextSize = 10;
    private double _barSpacing = 0;
    private int[] _margins = new int[] { 20, 30, 10, 20 };
    private boolean _showLegend = true;

    public void addSeriesRenderer(SimpleSeriesRenderer renderer) {
        _renderers.add(renderer);
    }

    public int getSeriesRendererCount() {
        return _renderers.size();
    }

    public SimpleSeriesRenderer getSeriesRendererAt(int index) {
        return _renderers.get(index);
    }

    public int getBackgroundColor() {
        return _backgroundColor;
    }

    public void setBackgroundColor(int color) {
        _backgroundColor = color;
    }

    public int getLabelsColor() {
        return _labelsColor;
    }

    public void setLabelsColor(int color) {
        _labelsColor = color;
    }

    public float getLabelsTextSize() {
        return _labelsTextSize;
    }

    public void setLabelsTextSize(float size) {
        _labelsTextSize = size;
    }

    /**
     * Gap between bars as a fraction of a bar's slot, from 0 to 1.
     */
    public double getBarSpacing() {
        return _barSpacing;
    }

    public void setBarSpacing(double spacing) {
        _barSpacing = spacing;
    }

    /**
     * Top, left, bottom, right, in pixels.
     */
    public int[] getMargins() {
        return _margins;
    }

    public void setMargins(int[] margins) {
        _margins = margins;
    }

    public boolean isShowLegend() {
        return _showLegend;
    }

    public void setShowLegend(boolean showLegend) {
        _showLegend = showLegend;
    }
}
