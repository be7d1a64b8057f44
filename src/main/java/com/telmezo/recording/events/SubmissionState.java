package com.telmezo.recording.events;

/**
 * The steps of submitting a show to a distribution platform: VALIDATING, then INVALID (with
 * checks) or VALIDATION_ERROR, or SUBMITTING, then SUBMITTED, SUBMISSION_ERROR or MANUAL.
 */
public enum SubmissionState {
	VALIDATING,
	VALIDATION_ERROR,
	INVALID,
	SUBMITTING,
	SUBMITTED,
	SUBMISSION_ERROR,
	MANUAL
}
