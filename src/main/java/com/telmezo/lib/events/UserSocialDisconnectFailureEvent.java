/*
 * Bus event for a failed attempt to disconnect a login channel from a user; of the API error, only
 * its message is kept.
 */
package com.telmezo.lib.events;

import com.telmezo.lib.api.ApiError;
import com.telmezo.lib.api.resources.User;
import com.telmezo.lib.user.UserManager;

public class UserSocialDisconnectFailureEvent {

    private final UserManager.LoginChannel _channel;
    private final User _user;
    private final String _message;

    /**
     * The error must be non-null, because its message is read during construction.
     */
    public UserSocialDisconnectFailureEvent(UserManager.LoginChannel channel, User user, ApiError error) {
        this._channel = channel;
        this._user    = user;
        this._message = error.getMessage();
    }

    public UserManager.LoginChannel getChannel() {
        return this._channel;
    }

    public String getMessage() {
        return this._message;
    }

}
