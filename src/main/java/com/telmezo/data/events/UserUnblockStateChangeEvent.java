/*
 * Event pairing a user with one of three unblocking phases from its nested State enum, with one
 * static factory for each phase. It has no error field and no equals override, so two events are
 * equal only when they are the same object.
 */
package com.telmezo.data.events;

import com.telmezo.data.models.User;

/**
 * A change in the unblocking of a user by the logged user.
 */
public class UserUnblockStateChangeEvent {

    public enum State {
        UNBLOCKING, UNBLOCK_SUCCESS, UNBLOCK_FAILURE
    }

    private final State _state;
    private final User _user;

    /**
     * The user and state are stored as given, with no null checks.
     */
    public UserUnblockStateChangeEvent(final User user, final State state) {
        _state = state;
        _user = user;
    }

    public static UserUnblockStateChangeEvent unblockFailure(final User user) {
        return new UserUnblockStateChangeEvent(user, State.UNBLOCK_FAILURE);
    }

    public static UserUnblockStateChangeEvent unblocked(final User user) {
        return new UserUnblockStateChangeEvent(user, State.UNBLOCK_SUCCESS);
    }

    public static UserUnblockStateChangeEvent unblocking(final User user) {
        return new UserUnblockStateChangeEvent(user, State.UNBLOCKING);
    }

    public State getState() {
        return _state;
    }

    public User getUser() {
        return _user;
    }

}
