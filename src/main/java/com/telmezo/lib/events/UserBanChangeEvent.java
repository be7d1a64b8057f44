/*
 * Bus event tracking a ban change for one user through the PENDING, SUCCESS and FAILURE states.
 */
package com.telmezo.lib.events;

public class UserBanChangeEvent {

    public enum State {
        PENDING, SUCCESS, FAILURE
    }

    private final int _userId;
    private final State _state;

    public UserBanChangeEvent(int userId, State state) {
        super();
        this._userId = userId;
        this._state = state;
    }

    public int getUserId() {
        return _userId;
    }

    public State getState() {
        return _state;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof UserBanChangeEvent ? this
                .equals((UserBanChangeEvent) other) : false;
    }

    /**
     * Two events are equal only when both the user id and the state match; for example, user 7
     * PENDING is not equal to user 7 SUCCESS.
     */
    public boolean equals(UserBanChangeEvent other) {
        return this._userId == other._userId && this._state == other._state;
    }

}
