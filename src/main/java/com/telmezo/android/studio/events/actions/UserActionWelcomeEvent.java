package com.telmezo.android.studio.events.actions;

import java.util.Locale;

/**
 * An action of the user in the welcome tour.
 */
public class UserActionWelcomeEvent {

	public enum Action {
		START, LOGIN, CANCEL
	}

	private final Action _action;

	private UserActionWelcomeEvent(Action action) {
		_action = action;
	}

	public static UserActionWelcomeEvent create(Action action) {
		return new UserActionWelcomeEvent(action);
	}

	public Action getAction() {
		return _action;
	}

	/**
	 * The analytics event name, e.g. "sp_studio_welcome_start".
	 */
	public String generatedName() {
		return "sp_studio_welcome_" + _action.name().toLowerCase(Locale.US);
	}
}
