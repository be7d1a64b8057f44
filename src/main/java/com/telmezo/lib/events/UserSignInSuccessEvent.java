/*
 * Bus event for a completed sign-in or sign-up, carrying the signed-in user, the login channel
 * used and whether it was a sign-up.
 */
package com.telmezo.lib.events;

import com.telmezo.lib.api.resources.User;
import com.telmezo.lib.user.UserManager;

public class UserSignInSuccessEvent {

    private final User _user;
    private final UserManager.LoginChannel _channel;
    private final boolean _signup;

    /**
     * The arguments come in the order channel, isSignUp, user, which matches the leading pair of
     * the failure and pending events.
     */
    public UserSignInSuccessEvent(UserManager.LoginChannel channel, boolean isSignUp, User user) {
        this._user    = user;
        this._channel = channel;
        this._signup  = isSignUp;
    }

    public boolean isSignUp() {
        return this._signup;
    }

    public User getUser() {
        return this._user;
    }

    public UserManager.LoginChannel getChannel() {
        return this._channel;
    }

}
