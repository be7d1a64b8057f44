// Stand-in for AChartEngine (org.achartengine, not served on Maven Central): only the members the
// statistics charts call, drawing plain bar charts on a Canvas.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class XYSeries {
    private final String _title;
    private final List<double[]> _points = new ArrayList<>();

    public XYSeries(String title) {
        _title = title;
    }

    public String getTitle() {
        return _title;
    }

    public void add(double x, double y) {
        _points.add(new double[] { x, y });
    }

    public int getItemCount() {
        return _points.size();
    }

    public double getX(int index) {
        return _points.get(index)[0];
    }

    public double getY(int index) {
        return _points.get(index)[1];
    }

    public double getMaxY() {
        double max = 0;
        for (double[] point : _points) {
            max = Math.max(max, point[1]);
        }
        return max;
    }
}
