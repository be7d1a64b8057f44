/*
 * Wraps the user whose logged-in data was updated. Two events are equal when their users match by
 * User.equalsById, whatever else differs between them.
 */
package com.telmezo.data.events;

import com.telmezo.data.models.User;

public class LoggedUserUpdatedEvent {

	private final User _user;

	public LoggedUserUpdatedEvent(final User user) {
		_user = user;
	}

	/**
	 * Create a logged user updated event.
	 * 
	 * @return the user updated event
	 */
	public static LoggedUserUpdatedEvent create(final User user) {
		return new LoggedUserUpdatedEvent(user);
	}

	public boolean equals(final LoggedUserUpdatedEvent loggedUserUpdatedEvent) {
		return getUser().equalsById(loggedUserUpdatedEvent.getUser());
	}

	/**
	 * Any object that is not a LoggedUserUpdatedEvent, null included, returns false before the
	 * cast and the call to the typed overload.
	 */
	@Override
	public boolean equals(final Object object) {
		if (!(object instanceof LoggedUserUpdatedEvent)) {
			return false;
		}

		return equals((LoggedUserUpdatedEvent) object);
	}

	public User getUser() {
		return _user;
	}

}
