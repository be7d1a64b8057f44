/*
 * Immutable record of one step in a show's submission to a distribution platform, published on the
 * distribution queue. Every field is set once in the constructor and only read back through the
 * getters.
 */
package com.telmezo.recording.events;

import com.telmezo.data.models.DistributionPlatform;
import com.telmezo.data.models.Show;
import com.telmezo.recording.models.DistributionCheck;

/**
 * A step of a show's submission to a distribution platform. INVALID events carry the checks,
 * error events the error.
 */
public class DistributeShowStateChangeEvent {

	/**
	 * On SUBMITTED and MANUAL events from ShowDistributionManager this is the show the server
	 * returned; on every other state it is the show that was passed in.
	 */
	private final Show _show;
	private final DistributionPlatform _platform;
	private final SubmissionState _state;
	/**
	 * ShowDistributionManager sets this only on INVALID events and passes null for every other
	 * state.
	 */
	private final DistributionCheck _check;
	/**
	 * Set only on VALIDATION_ERROR and SUBMISSION_ERROR events; null otherwise.
	 */
	private final Throwable _error;

	public DistributeShowStateChangeEvent(Show show, DistributionPlatform platform, SubmissionState state, DistributionCheck check, Throwable error) {
		_show = show;
		_platform = platform;
		_state = state;
		_check = check;
		_error = error;
	}

	public DistributionCheck getCheck() {
		return _check;
	}

	public Throwable getError() {
		return _error;
	}

	public DistributionPlatform getPlatform() {
		return _platform;
	}

	public Show getShow() {
		return _show;
	}

	public SubmissionState getState() {
		return _state;
	}
}
