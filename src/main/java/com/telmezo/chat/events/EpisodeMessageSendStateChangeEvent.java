/*
 * Holds one step of sending a chat message, as published on the send queue: the message, its
 * SENDING, SEND_SUCCESS or SEND_FAILURE state, and the error on failure. Only sendFailure passes
 * an error; the other factories leave it null.
 */
package com.telmezo.chat.events;

import com.telmezo.data.http.HttpError;
import com.telmezo.data.models.EpisodeMessage;

public class EpisodeMessageSendStateChangeEvent {

    public enum State {
        SENDING, SEND_SUCCESS, SEND_FAILURE
    }

    private final State _state;
    private final EpisodeMessage _message;
    private final Throwable _error;

    public EpisodeMessageSendStateChangeEvent(final EpisodeMessage message, final State state, final Throwable error) {
        _state = state;
        _message = message;
        _error = error;
    }

    public static EpisodeMessageSendStateChangeEvent sending(final EpisodeMessage message) {
        return new EpisodeMessageSendStateChangeEvent(message, State.SENDING, null);
    }

    public static EpisodeMessageSendStateChangeEvent sendSuccess(final EpisodeMessage message) {
        return new EpisodeMessageSendStateChangeEvent(message, State.SEND_SUCCESS, null);
    }

    /**
     * EpisodeMessagesManager passes the message it tried to send, not a server copy, so a listener
     * can hand it to postMessage again.
     */
    public static EpisodeMessageSendStateChangeEvent sendFailure(final EpisodeMessage message, final Throwable error) {
        return new EpisodeMessageSendStateChangeEvent(message, State.SEND_FAILURE, error);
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

    /**
     * True when the failure is the server refusing the user's credentials.
     */
    public boolean isUnauthorizedError() {
        // The type is checked first, so a null error or any failure that is not an HttpError gives
        // false.
        return _error instanceof HttpError && ((HttpError) _error).isUnauthenticatedError();
    }
}
