package com.telmezo.lib.rateapp;

/**
 * Watches for one situation in which asking for a review makes sense and tells its listener each
 * time the situation happens.
 */
public abstract class AppReviewConditionObserver {

    public interface AppReviewConditionListener {
        void onConditionTrigged(AppReviewConditionObserver observer);
    }

    private AppReviewConditionListener _listener;

    public void start(AppReviewConditionListener listener) {
        _listener = listener;
    }

    protected void _notifyConditionTrigged() {
        AppReviewConditionListener listener = _listener;

        if (listener != null) {
            listener.onConditionTrigged(this);
        }
    }
}
