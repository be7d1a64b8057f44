// Stand-in for AChartEngine (org.achartengine, not served on Maven Central): only the members the
// statistics charts call, drawing plain bar charts on a Canvas.
package org.achartengine.model;

/**
 * The data point found under a touch: its series, its index in the series and its values.
 */
public class SeriesSelection {
    private final int _seriesIndex;
    private final int _pointIndex;
    private final double _xValue;
    private final double _value;

    public SeriesSelection(int seriesIndex, int pointIndex, double xValue, double value) {
        _seriesIndex = seriesIndex;
        _pointIndex = pointIndex;
        _xValue = xValue;
        _value = value;
    }

    public int getSeriesIndex() {
        return _seriesIndex;
    }

    public int getPointIndex() {
        return _pointIndex;
    }

    public double getXValue() {
        return _xValue;
    }

    public double getValue() {
        return _value;
    }
}
