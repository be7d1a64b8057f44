/*
 * Bus event for a failed friend invitation; the flag tells whether the invitation was cancelled.
 */
package com.telmezo.lib.events;

public class UserInviteFriendsFailureEvent {

    private final boolean _cancelled;

    public UserInviteFriendsFailureEvent(boolean cancelled) {
        this._cancelled = cancelled;
    }

    public boolean isCancelled() {
        return this._cancelled;
    }

}
