package com.telmezo.android.studio.distribution.submission;

import com.telmezo.recording.events.DistributeShowStateChangeEvent;

/**
 * A step of the submission flow that reads the distribution state events itself (the failed
 * checks, the error message) before DistributionSubmitPresenter changes the visible step.
 */
public interface DistributionStepPresenter {
    void handleDistributionStateEvent(DistributeShowStateChangeEvent event);
}
