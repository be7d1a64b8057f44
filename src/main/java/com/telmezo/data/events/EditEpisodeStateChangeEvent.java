/*
 * Reports one step of editing an episode, pairing an EditState with the Episode being edited and,
 * from editFailure, the error that ended it. Listeners read the state, episode and error through
 * the getters. Equality checks the state and then the episode, never the error.
 */
package com.telmezo.data.events;

import com.telmezo.data.models.Episode;
import com.telmezo.data.util.ObjectUtil;

/**
 * The EditEpisodeStateChangeEvent
 *
 */
public class EditEpisodeStateChangeEvent {

	private final EditState _state;
	private final Episode _episode;
	private final Throwable _error;

	public EditEpisodeStateChangeEvent(final Episode episode, final EditState state, final Throwable error) {
		_state = state;
		_episode = episode;
		_error = error;
	}

	public static EditEpisodeStateChangeEvent editFailure(final Episode episode, final Throwable error) {
		return new EditEpisodeStateChangeEvent(episode, EditState.EDIT_FAILURE, error);
	}

	public static EditEpisodeStateChangeEvent editSuccess(final Episode episode) {
		return new EditEpisodeStateChangeEvent(episode, EditState.EDIT_SUCCESS, null);
	}

	public static EditEpisodeStateChangeEvent editing(final Episode episode) {
		return new EditEpisodeStateChangeEvent(episode, EditState.EDITING, null);
	}

	/**
	 * editing(ep) and editSuccess(ep) differ by state. editFailure(ep, x) and editFailure(ep, y)
	 * are equal even when x and y differ.
	 */
	@Override
	public boolean equals(final Object object) {

		if (!(object instanceof EditEpisodeStateChangeEvent)) {
			return false;
		}

		final EditEpisodeStateChangeEvent stateChangeEvent = (EditEpisodeStateChangeEvent) object;

		// Compare state
		if (!ObjectUtil.safeEquals(this.getState(), stateChangeEvent.getState())) {
			return false;
		}

		// Compare episode
		if (!ObjectUtil.safeEquals(this.getEpisode(), stateChangeEvent.getEpisode())) {
			return false;
		}

		return true;
	}

	public Episode getEpisode() {
		return _episode;
	}

	/**
	 * Null for events built by editing or editSuccess. It is set only when editFailure or the
	 * public constructor supplies an error.
	 */
	public Throwable getError() {
		return _error;
	}

	public EditState getState() {
		return _state;
	}

}
