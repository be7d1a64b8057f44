/*
 * Immutable snapshot of bytes uploaded so far against the expected total, with a completion ratio
 * and a readable summary derived from the two.
 */
package com.telmezo.data.http;

import java.util.Locale;

public class HttpUploadProgress {

    // Invariants
    private final long _current;
    private final long _total;

    public HttpUploadProgress(long current, long total) {
        _current = current;
        _total = total;
    }

    public long getCurrent() {
        return _current;
    }

    /**
     * Returns a fraction, not a percent: 512 of 2048 gives 0.25, which toString prints as (25%). A
     * zero total yields 0 instead of dividing, and the division is done in double before narrowing
     * to float.
     */
    public float getPercentage() {
        final long total = getTotal();
        if(total == 0) return 0f;

        return (float)(getCurrent() / (double)total);
    }

    public long getTotal() {
        return _total;
    }

    @Override
    public String toString() {
        return String.format(Locale.US,
                "{ HttpUploadProgress %d/%d (%.0f%%) }",
                getCurrent(),
                getTotal(),
                getPercentage() * 100f);
    }

}
