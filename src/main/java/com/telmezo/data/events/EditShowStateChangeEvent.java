/*
 * Reports one step of editing a show: an EditState, the Show involved and, for failures, the
 * error. The factories pick the state, so callers never pass one directly. Equality compares
 * state, then show, and skips the error.
 */
package com.telmezo.data.events;

import com.telmezo.data.models.Show;
import com.telmezo.data.util.ObjectUtil;

/**
 * The EditShowStateChangeEvent
 *
 */
public class EditShowStateChangeEvent {

	private final EditState _state;
	private final Show _show;
	private final Throwable _error;

	public EditShowStateChangeEvent(final Show show, final EditState state, final Throwable error) {
		_state = state;
		_show = show;
		_error = error;
	}

	public static EditShowStateChangeEvent editFailure(final Show show, final Throwable error) {
		return new EditShowStateChangeEvent(show, EditState.EDIT_FAILURE, error);
	}

	public static EditShowStateChangeEvent editSuccess(final Show show) {
		return new EditShowStateChangeEvent(show, EditState.EDIT_SUCCESS, null);
	}

	public static EditShowStateChangeEvent editing(final Show show) {
		return new EditShowStateChangeEvent(show, EditState.EDITING, null);
	}

	/**
	 * Example: editing(s) equals editing(s), and editFailure(s, e1) equals editFailure(s, e2).
	 * editSuccess(s) does not equal editing(s).
	 */
	@Override
	public boolean equals(final Object object) {

		if (!(object instanceof EditShowStateChangeEvent)) {
			return false;
		}

		final EditShowStateChangeEvent stateChangeEvent = (EditShowStateChangeEvent) object;

		// Compare state
		if (!ObjectUtil.safeEquals(this.getState(), stateChangeEvent.getState())) {
			return false;
		}

		// Compare show
		if (!ObjectUtil.safeEquals(this.getShow(), stateChangeEvent.getShow())) {
			return false;
		}

		return true;
	}

	/**
	 * Non-null only when the event was built by editFailure or the constructor was given an error.
	 */
	public Throwable getError() {
		return _error;
	}

	public Show getShow() {
		return _show;
	}

	public EditState getState() {
		return _state;
	}

}
