/*
 * Bus event marking that disconnecting a login channel from a user is in progress; only the
 * channel has a getter, while the user is just stored.
 */
package com.telmezo.lib.events;

import com.telmezo.lib.api.resources.User;
import com.telmezo.lib.user.UserManager;

public class UserSocialDisconnectPendingEvent {

    private final UserManager.LoginChannel _channel;
    private final User _user;

    public UserSocialDisconnectPendingEvent(UserManager.LoginChannel channel, User user) {
        this._channel = channel;
        this._user    = user;
    }

    public UserManager.LoginChannel getChannel() {
        return this._channel;
    }

}
