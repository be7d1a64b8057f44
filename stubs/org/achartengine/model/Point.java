// Stand-in for AChartEngine (org.achartengine, not served on Maven Central): only the members the
// statistics charts call, drawing plain bar charts on a Canvas.
package org.achartengine.model;

public class Point {
    private float _x;
    private float _y;

    public Point(float x, float y) {
        _x = x;
        _y = y;
    }

    public float getX() {
        return _x;
    }

    public void setX(float x) {
        _x = x;
    }

    public float getY() {
        return _y;
    }

    public void setY(float y) {
        _y = y;
    }
}
