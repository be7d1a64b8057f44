package com.telmezo.lib.waveform;

import com.telmezo.lib.util.SafeCollection;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Polls a waveform source on a timer and hands each point to the listeners. The first active
 * point after an inactive stretch (or after start) comes with start = true.
 */
public abstract class WaveformProvider {
    /** About 20 points a second. */
    public static final long POLLING_INTERVAL = 50;

    private final Timer _timer;
    private final SafeCollection _listeners = new SafeCollection();
    private TimerTask _task;

    protected WaveformProvider(Timer timer) {
        _timer = timer;
    }

    public void addListener(WaveformProviderListener listener) {
        _listeners.add(listener);
    }

    public void removeListener(WaveformProviderListener listener) {
        _listeners.remove(listener);
    }

    public synchronized void start(final WaveformSource source) {
        stop();
        if (source == null) {
            return;
        }

        _task = new TimerTask() {
            private boolean _wasActive = false;

            @Override
            public void run() {
                WaveformSource.Point point = source.getWaveformPoint();
                boolean start = point.active && !_wasActive;
                _wasActive = point.active;
                _onPoint(point.value, point.active, start);
            }
        };
        _timer.schedule(_task, 0, POLLING_INTERVAL);
    }

    public synchronized void stop() {
        if (_task != null) {
            _task.cancel();
            _task = null;
        }
    }

    /**
     * Each polled point: subclasses may keep it; listeners get only the active ones.
     */
    protected void _onPoint(double value, boolean active, boolean start) {
        if (!active) {
            return;
        }
        for (WaveformProviderListener listener : (Iterable<WaveformProviderListener>) _listeners) {
            listener.onWaveformPoint(value, start);
        }
    }
}
