/*
 * Bus event marking that a sign-in or sign-up is in progress, recording the login channel and
 * whether it is a sign-up.
 */
package com.telmezo.lib.events;

import com.telmezo.lib.user.UserManager;

public class UserSignInPendingEvent {

    private final UserManager.LoginChannel _channel;
    private final boolean _signup;

    public UserSignInPendingEvent(UserManager.LoginChannel channel, boolean isSignUp) {
        this._channel = channel;
        this._signup  = isSignUp;
    }

}
