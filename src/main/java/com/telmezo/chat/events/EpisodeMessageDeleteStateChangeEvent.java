/*
 * Holds one step of deleting a chat message: the message, whether the delete is running, done or
 * failed, and the error on failure. EpisodeMessagesManager publishes these on the delete queue.
 * The three factories fix the state, and only deleteFailure passes an error; the others leave it
 * null.
 */
package com.telmezo.chat.events;

import com.telmezo.data.models.EpisodeMessage;

public class EpisodeMessageDeleteStateChangeEvent {

    public enum State {
        DELETING, DELETE_SUCCESS, DELETE_FAILURE
    }

    private final State _state;
    private final EpisodeMessage _message;
    private final Throwable _error;

    /**
     * The public constructor accepts any combination, including a failure with a null error.
     */
    public EpisodeMessageDeleteStateChangeEvent(final EpisodeMessage message, final State state, final Throwable error) {
        _state = state;
        _message = message;
        _error = error;
    }

    public static EpisodeMessageDeleteStateChangeEvent deleting(final EpisodeMessage message) {
        return new EpisodeMessageDeleteStateChangeEvent(message, State.DELETING, null);
    }

    public static EpisodeMessageDeleteStateChangeEvent deleteSuccess(final EpisodeMessage message) {
        return new EpisodeMessageDeleteStateChangeEvent(message, State.DELETE_SUCCESS, null);
    }

    public static EpisodeMessageDeleteStateChangeEvent deleteFailure(final EpisodeMessage message, final Throwable error) {
        return new EpisodeMessageDeleteStateChangeEvent(message, State.DELETE_FAILURE, error);
    }

    public Throwable getError() {
        return _error;
    }

    public EpisodeMessage getMessage() {
        return _message;
    }

    public State getState() {
        return _state;
    }
}
