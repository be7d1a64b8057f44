/*
 * Event reporting one phase of editing a user: an EditState value and the user being edited. Every
 * factory passes the user, so each phase refers to its user. equals looks at state and user only.
 */
package com.telmezo.data.events;

import com.telmezo.data.models.User;
import com.telmezo.data.util.ObjectUtil;

/**
 * The EditUserStateChangeEvent
 *
 */
public class EditUserStateChangeEvent {

    private final EditState _state;
    private final User _user;
    private final Throwable _error;

    /**
     * Arguments are stored as given; the public constructor lets callers build combinations the
     * factories never produce, such as a success with an error.
     */
    public EditUserStateChangeEvent(final User user, final EditState state, final Throwable error) {
        _state = state;
        _user = user;
        _error = error;
    }

    /**
     * Only failure events carry an error, read through getError; the other factories pass null.
     */
    public static EditUserStateChangeEvent editFailure(final User user, final Throwable error) {
        return new EditUserStateChangeEvent(user, EditState.EDIT_FAILURE, error);
    }

    public static EditUserStateChangeEvent editSuccess(final User user) {
        return new EditUserStateChangeEvent(user, EditState.EDIT_SUCCESS, null);
    }

    public static EditUserStateChangeEvent editing(final User user) {
        // Editing and success both leave the error null, so getError tells a failure apart from
        // the other phases.
        return new EditUserStateChangeEvent(user, EditState.EDITING, null);
    }

    /**
     * Equal when state and user both match; the error is ignored.
     */
    @Override
    public boolean equals(final Object object) {

        // instanceof rejects null and other event types before the cast below.
        if (!(object instanceof EditUserStateChangeEvent)) {
            return false;
        }

        final EditUserStateChangeEvent stateChangeEvent = (EditUserStateChangeEvent) object;

        // User equality rests on User.equals, so two EDIT_SUCCESS events for equal users compare
        // equal even when built apart.
        return ObjectUtil.safeEquals(getState(), stateChangeEvent.getState())
            && ObjectUtil.safeEquals(getUser(), stateChangeEvent.getUser());
    }

    public Throwable getError() {
        return _error;
    }

    public EditState getState() {
        return _state;
    }

    public User getUser() {
        return _user;
    }

}
