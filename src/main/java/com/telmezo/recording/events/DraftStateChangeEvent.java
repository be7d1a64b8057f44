/*
 * Immutable event that a draft was added, updated or removed. The static factories set the state,
 * and toString gives a readable form for logs.
 */
package com.telmezo.recording.events;

import com.telmezo.data.models.Draft;

/**
 * A draft was added, updated or removed.
 */
public class DraftStateChangeEvent {

	public enum State {
		ADDED, UPDATED, REMOVED
	}

	private final State _state;
	private final Draft _draft;

	public DraftStateChangeEvent(final Draft draft, final State state) {
		_draft = draft;
		_state = state;
	}

	public static DraftStateChangeEvent added(final Draft draft) {
		return new DraftStateChangeEvent(draft, State.ADDED);
	}

	public static DraftStateChangeEvent removed(final Draft draft) {
		return new DraftStateChangeEvent(draft, State.REMOVED);
	}

	public static DraftStateChangeEvent updated(final Draft draft) {
		return new DraftStateChangeEvent(draft, State.UPDATED);
	}

	public Draft getDraft() {
		return _draft;
	}

	public State getState() {
		return _state;
	}

	@Override
	public String toString() {
		// Relies on Draft's own toString; string concatenation prints a null draft or state as
		// "null" rather than throwing.
		return "{ DraftStateChangeEvent " + _state + " " + _draft + " }";
	}
}
