package com.telmezo.android.studio.events.actions;

/**
 * The user published: a draft upload or a live broadcast.
 */
public class UserActionPublishEvent {

	public enum Type {
		UPLOAD, LIVE
	}

	private final Type _type;

	private UserActionPublishEvent(Type type) {
		_type = type;
	}

	public static UserActionPublishEvent create(Type type) {
		return new UserActionPublishEvent(type);
	}

	public Type getType() {
		return _type;
	}
}
