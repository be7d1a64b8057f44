/*
 * Stores points appended one at a time; every method is synchronized, so a polling thread can add
 * while other threads read or clear.
 */
package com.telmezo.lib.waveform;

/**
 * Growable list of waveform points (0 to 1).
 */
public class WaveformStorage {
    private double[] _points = new double[1024];
    private int _size = 0;

    public synchronized void add(double value) {
        // When the array is full its capacity doubles, so the 1025th add grows it from 1024 to
        // 2048.
        if (_size == _points.length) {
            double[] points = new double[_points.length * 2];
            System.arraycopy(_points, 0, points, 0, _size);
            _points = points;
        }
        _points[_size++] = value;
    }

    public synchronized int size() {
        return _size;
    }

    public synchronized double[] toArray() {
        double[] points = new double[_size];
        System.arraycopy(_points, 0, points, 0, _size);
        return points;
    }

    /**
     * Keeps the array and its capacity; only the count is reset.
     */
    public synchronized void clear() {
        _size = 0;
    }
}
