/*
 * Bus event for a failed sign-in or sign-up. The constructor copies the message and the
 * client-error flag out of the API error, so the error object itself is not kept.
 */
package com.telmezo.lib.events;

import com.telmezo.lib.api.ApiError;
import com.telmezo.lib.user.UserManager;

public class UserSignInFailureEvent {

    private final String _message;
    private final boolean _authError;
    private final boolean _signup;
    private final UserManager.LoginChannel _channel;

    /**
     * The error must be non-null, because its message and flag are read here.
     */
    public UserSignInFailureEvent(UserManager.LoginChannel channel, boolean isSignUp, ApiError error) {
        this._message   = error.getMessage();
        // Any client-side API error is reported as an authentication error.
        this._authError = error.isClientError();
        this._signup    = isSignUp;
        this._channel   = channel;
    }

    public boolean isSignUp() {
        return this._signup;
    }

    public String getMessage() {
        return this._message;
    }

    public UserManager.LoginChannel getChannel() {
        return this._channel;
    }

    public boolean isAuthError() {
        return this._authError;
    }

}
