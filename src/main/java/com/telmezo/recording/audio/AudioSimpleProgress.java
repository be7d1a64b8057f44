package com.telmezo.recording.audio;

import java.util.Locale;

/**
 * Immutable snapshot of an audio job's progress (import, transcoding, samples extraction), as a
 * current amount out of a total, in whatever unit the job uses.
 */
public class AudioSimpleProgress {

    private final long _current;
    private final long _total;

    public AudioSimpleProgress(long current, long total) {
        _current = current;
        _total = total;
    }

    public long getCurrent() {
        return _current;
    }

    /**
     * A fraction in 0..1 while current is at most total; a zero total gives 0.
     */
    public float getPercentage() {
        if (_total == 0) {
            return 0f;
        }

        return (float) (_current / (double) _total);
    }

    public long getTotal() {
        return _total;
    }

    @Override
    public String toString() {
        return String.format(Locale.US, "{ AudioSimpleProgress %d/%d (%.0f%%) }", _current, _total, getPercentage() * 100f);
    }
}
