// Stand-in for AChartEngine (org.achartengine, not served on Maven Central): only the members the
// statistics charts call, drawing plain bar charts on a Canvas.
package org.achartengine.renderer;

public class SimpleSeriesRenderer {
    private int _color = 0xff0000ff;

    public int getColor() {
        return _color;
    }

    public void setColor(int color) {
        _color = color;
    }
}
