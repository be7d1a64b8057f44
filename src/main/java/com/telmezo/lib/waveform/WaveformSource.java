package com.telmezo.lib.waveform;

/**
 * Something whose current audio level can be read as a waveform point.
 */
public interface WaveformSource {

    class Point {
        public static final Point ZERO = new Point(0, false);

        /** Level, 0 to 1. */
        public double value;
        /** Whether the point belongs to the active (recorded or played) part. */
        public boolean active;

        public Point() {
        }

        public Point(double value, boolean active) {
            this.value = value;
            this.active = active;
        }
    }

    Point getWaveformPoint();
}
