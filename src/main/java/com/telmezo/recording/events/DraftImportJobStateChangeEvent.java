/*
 * Immutable event for one state of a draft import job. The static factories build the event for
 * each state, and State.isFinal lets a listener tell the opening event from the closing ones.
 */
package com.telmezo.recording.events;

import com.telmezo.data.models.Draft;

/**
 * A draft import job started, succeeded, failed or was cancelled.
 */
public class DraftImportJobStateChangeEvent {

	public enum State {
		STARTED, SUCCESS, FAILURE, CANCEL;

		/**
		 * Every state but STARTED ends the job.
		 */
		public boolean isFinal() {
			// With the four constants, a job is seen as finished on SUCCESS, FAILURE or CANCEL
			// alike, so a listener that only needs to know whether the job ended does not have to
			// list each one.
			return this != STARTED;
		}
	}

	private final State _state;
	private final Draft _draft;

	/**
	 * The draft comes first and the state second, unlike the enum-first order of the other event
	 * constructors.
	 */
	public DraftImportJobStateChangeEvent(final Draft draft, final State state) {
		_draft = draft;
		_state = state;
	}

	/**
	 * There is no separate aborted state: an abort is reported as CANCEL, so listeners must test
	 * for CANCEL to catch it.
	 */
	public static DraftImportJobStateChangeEvent abort(final Draft draft) {
		return new DraftImportJobStateChangeEvent(draft, State.CANCEL);
	}

	public static DraftImportJobStateChangeEvent failure(final Draft draft) {
		return new DraftImportJobStateChangeEvent(draft, State.FAILURE);
	}

	public static DraftImportJobStateChangeEvent started(final Draft draft) {
		return new DraftImportJobStateChangeEvent(draft, State.STARTED);
	}

	public static DraftImportJobStateChangeEvent success(final Draft draft) {
		return new DraftImportJobStateChangeEvent(draft, State.SUCCESS);
	}

	public Draft getDraft() {
		return _draft;
	}

	public State getState() {
		return _state;
	}
}
