/*
 * Event that carries the user object from a successful user update.
 */
package com.telmezo.lib.events;

import com.telmezo.lib.api.resources.User;

public class UserUpdateSuccessEvent {
	private final User _user;
	
	public UserUpdateSuccessEvent(User user) {
		_user = user;
	}
	
	public User getUser() {
		return _user;
	}
}
