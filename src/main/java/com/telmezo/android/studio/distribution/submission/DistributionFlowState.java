package com.telmezo.android.studio.distribution.submission;

/**
 * The step of the submission flow that DistributionSubmitPresenter shows.
 */
public enum DistributionFlowState {
    AGREEMENT,
    WARNING,
    IN_PROGRESS,
    GENERIC_ERROR,
    FAILED_CHECKS,
    MANUAL_FORM,
    CREATE_ACCOUNT,
    DONE
}
