package com.telmezo.lib.progress;

import android.os.SystemClock;

/**
 * Progress of a task whose real progress is unknown, simulated from the time elapsed since
 * creation against an expected duration. It approaches 1 without reaching it, so the task's end
 * (not this provider) completes the progress.
 */
public class SimulatedProgressProvider implements ProgressProvider {

    private final long _expectedDuration;

    private final long _start;

    public SimulatedProgressProvider(long expectedDuration) {
        _expectedDuration = expectedDuration;
        _start = SystemClock.elapsedRealtime();
    }

    @Override
    public double getProgress() {
        double elapsed = SystemClock.elapsedRealtime() - _start;

        // 1 - e^(-t/d): 63% after the expected duration, 95% after three times it.
        return 1 - Math.exp(-elapsed / Math.max(1, _expectedDuration));
    }
}
