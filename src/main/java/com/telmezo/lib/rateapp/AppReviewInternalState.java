package com.telmezo.lib.rateapp;

import java.io.Serializable;

/**
 * What AppReviewManager keeps between runs (stored by UserConfig): whether the user reviewed the
 * app, when the prompt was last skipped, and whether a prompt is waiting to be shown.
 */
public class AppReviewInternalState implements Serializable {
    static final long serialVersionUID = 1L;

    private boolean _reviewDone;
    private boolean _reviewPending;
    private long _skippedAt;

    public long getSkippedAt() {
        return _skippedAt;
    }

    public boolean isReviewDone() {
        return _reviewDone;
    }

    public boolean isReviewPending() {
        return _reviewPending;
    }

    public void setReviewDone(boolean done) {
        _reviewDone = done;
    }

    public void setReviewPending(boolean pending) {
        _reviewPending = pending;
    }

    public void setSkippedAt(long millis) {
        _skippedAt = millis;
    }
}
