package com.telmezo.lib.util;

import android.os.SystemClock;

/**
 * A stopwatch: start() runs it (again, after a stop), stop() pauses it, getTime() is the time run
 * so far in ms.
 */
public class ClockTimer {

    private long _elapsed = 0;
    private long _startedAt = -1;

    public synchronized void start() {
        if (_startedAt < 0) {
            _startedAt = SystemClock.elapsedRealtime();
        }
    }

    public synchronized void stop() {
        if (_startedAt >= 0) {
            _elapsed += SystemClock.elapsedRealtime() - _startedAt;
            _startedAt = -1;
        }
    }

    public synchronized long getTime() {
        return _elapsed + (_startedAt >= 0 ? SystemClock.elapsedRealtime() - _startedAt : 0);
    }
}
