/*
 * Event reporting a stage of an unban request for one user id, as pending, success or failure; two
 * events are equal when both the user id and the state match.
 */
package com.telmezo.lib.events;

public class UserUnbanChangeEvent {
	
	public enum State { PENDING, SUCCESS, FAILURE }
	
	private final int _userId;
	private final State _state;
	
	public UserUnbanChangeEvent(int userId, State state) {
		_userId = userId;
		_state = state;
	}
	
	public int getUserId() {
		return _userId;
	}
	
	public State getState() {
		return _state;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof UserUnbanChangeEvent ? equals((UserUnbanChangeEvent)other) : false;
	}
	
	/**
	 * Overload picked at compile time when the argument is statically typed as this class; a null
	 * argument here throws NullPointerException, unlike the Object version, which returns false.
	 */
	public boolean equals(UserUnbanChangeEvent other) {
		return _userId == other._userId && _state == other._state;
	}
}
