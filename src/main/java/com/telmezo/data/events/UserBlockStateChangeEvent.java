/*
 * Event pairing a user with one of three blocking phases from its nested State enum, with one
 * static factory for each phase. It carries no error and does not override equals, so two events
 * compare equal only when they are the same object.
 */
package com.telmezo.data.events;

import com.telmezo.data.models.User;

/**
 * A change in the blocking of a user by the logged user.
 */
public class UserBlockStateChangeEvent {

    public enum State {
        BLOCKING, BLOCK_SUCCESS, BLOCK_FAILURE
    }

    private final State _state;
    private final User _user;

    /**
     * No checks: the user and state are stored as given, and null is accepted for either.
     */
    public UserBlockStateChangeEvent(final User user, final State state) {
        _state = state;
        _user = user;
    }

    public static UserBlockStateChangeEvent blockFailure(final User user) {
        return new UserBlockStateChangeEvent(user, State.BLOCK_FAILURE);
    }

    public static UserBlockStateChangeEvent blocked(final User user) {
        return new UserBlockStateChangeEvent(user, State.BLOCK_SUCCESS);
    }

    public static UserBlockStateChangeEvent blocking(final User user) {
        return new UserBlockStateChangeEvent(user, State.BLOCKING);
    }

    public State getState() {
        return _state;
    }

    public User getUser() {
        return _user;
    }

}
