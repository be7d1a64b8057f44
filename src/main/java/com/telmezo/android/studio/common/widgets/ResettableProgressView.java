package com.telmezo.android.studio.common.widgets;

/**
 * A slider with a reset position: the user can bring it back there at once (a double tap).
 */
public interface ResettableProgressView {

    void setMax(int max);

    void setProgress(int progress);

    /**
     * The progress the slider returns to when reset.
     */
    void setProgressReset(int progress);
}
