/*
 * Event reporting one phase of deleting an episode: a DeleteState value and the episode concerned.
 * Unlike the create event, every factory passes the episode, so each phase can be matched to its
 * episode. equals compares state and episode only.
 */
package com.telmezo.data.events;

import com.telmezo.data.models.Episode;
import com.telmezo.data.util.ObjectUtil;

/**
 * The DeleteEpisodeStateChangeEvent
 *
 */
public class DeleteEpisodeStateChangeEvent {

    private final DeleteState _state;
    private final Episode _episode;
    private final Throwable _error;

    /**
     * Arguments are stored as given, with no checks, so the public constructor can pair any state
     * with any episode and error.
     */
    public DeleteEpisodeStateChangeEvent(final Episode episode, final DeleteState state, final Throwable error) {
        _state = state;
        _episode = episode;
        _error = error;
    }

    /**
     * Only failure events carry an error; deleting and success pass null.
     */
    public static DeleteEpisodeStateChangeEvent deleteFailure(final Episode episode, final Throwable error) {
        return new DeleteEpisodeStateChangeEvent(episode, DeleteState.DELETE_FAILURE, error);
    }

    public static DeleteEpisodeStateChangeEvent deleteSuccess(final Episode episode) {
        return new DeleteEpisodeStateChangeEvent(episode, DeleteState.DELETE_SUCCESS, null);
    }

    /**
     * The first phase of a delete; it equals any other DELETING event for an equal episode.
     */
    public static DeleteEpisodeStateChangeEvent deleting(final Episode episode) {
        return new DeleteEpisodeStateChangeEvent(episode, DeleteState.DELETING, null);
    }

    /**
     * Equal when state and episode both match; the error is ignored.
     */
    @Override
    public boolean equals(final Object object) {

        // instanceof is false for null and for other event types, so those return false here.
        if (!(object instanceof DeleteEpisodeStateChangeEvent)) {
            return false;
        }

        final DeleteEpisodeStateChangeEvent stateChangeEvent = (DeleteEpisodeStateChangeEvent) object;

        // Episode equality rests on Episode.equals, so a DELETE_FAILURE and a DELETE_SUCCESS for
        // the same episode differ only by state, and two failures for one episode with different
        // errors compare equal.
        return ObjectUtil.safeEquals(getState(), stateChangeEvent.getState())
            && ObjectUtil.safeEquals(getEpisode(), stateChangeEvent.getEpisode());
    }

    public Episode getEpisode() {
        return _episode;
    }

    public Throwable getError() {
        return _error;
    }

    public DeleteState getState() {
        return _state;
    }

}
