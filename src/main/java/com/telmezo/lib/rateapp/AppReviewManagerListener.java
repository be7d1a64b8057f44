package com.telmezo.lib.rateapp;

public interface AppReviewManagerListener {
    /**
     * Called on the main thread when the user should be asked for a review.
     */
    void displayReviewDialog();
}
