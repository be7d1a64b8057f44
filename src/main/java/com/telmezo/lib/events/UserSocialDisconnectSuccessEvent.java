/*
 * Event object that pairs the login channel a user was disconnected from with that user; only the
 * channel has a getter.
 */
package com.telmezo.lib.events;

import com.telmezo.lib.api.resources.User;
import com.telmezo.lib.user.UserManager.LoginChannel;

public class UserSocialDisconnectSuccessEvent {
	private final LoginChannel _channel;
	private final User _user;
	
	public UserSocialDisconnectSuccessEvent(LoginChannel channel, User user) {
		_channel = channel;
		_user = user;
	}
	
	public LoginChannel getChannel() {
		return _channel;
	}
}
