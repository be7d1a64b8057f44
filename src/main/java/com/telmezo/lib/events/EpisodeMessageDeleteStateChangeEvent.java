/*
 * Bus event reporting one step in deleting an episode message: SENDING while the request is
 * pending, then SUCCESS or FAILURE. Unlike the send event, it carries no error.
 */
package com.telmezo.lib.events;

import com.telmezo.lib.api.resources.EpisodeMessage;

public class EpisodeMessageDeleteStateChangeEvent {

    public enum State {
        SENDING,
        SUCCESS,
        FAILURE
    }

	private final EpisodeMessage _message;
    private final State _state;

    public EpisodeMessageDeleteStateChangeEvent(EpisodeMessage message, State state) {
        super();

        this._message = message;
        this._state   = state;
    }

    public EpisodeMessage getMessage() {
        return this._message;
    }

    public State getState() {
        return this._state;
    }

}
