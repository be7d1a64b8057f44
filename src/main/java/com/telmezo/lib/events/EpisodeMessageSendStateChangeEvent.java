/*
 * Bus event reporting one step in sending an episode message, with an optional API error when the
 * send fails.
 */
package com.telmezo.lib.events;

import com.telmezo.lib.api.ApiError;
import com.telmezo.lib.api.resources.EpisodeMessage;

public class EpisodeMessageSendStateChangeEvent {

    public enum State {
        SENDING,
        SUCCESS,
        FAILURE
    }

    private final EpisodeMessage _message;
    private final State _state;
    private final ApiError _error;

    /**
     * Used for the SENDING and SUCCESS states, which have no error, so the error is left null.
     */
    public EpisodeMessageSendStateChangeEvent(EpisodeMessage message, State state) {
        this(message, state, null);
    }

    public EpisodeMessageSendStateChangeEvent(EpisodeMessage message, State state, ApiError error) {
        super();

        this._message = message;
        this._state   = state;
        this._error   = error;
    }

    public EpisodeMessage getMessage() {
        return this._message;
    }

    public State getState() {
        return this._state;
    }

}
