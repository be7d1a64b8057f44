package com.telmezo.android.studio.events.actions;

/**
 * The user signed in or up through a channel.
 */
public class UserActionLoginEvent {

	public enum Channel {
		CREDENTIALS, SIGNUP, FACEBOOK, TWITTER, GOOGLE
	}

	private final Channel _channel;

	private UserActionLoginEvent(Channel channel) {
		_channel = channel;
	}

	public static UserActionLoginEvent create(Channel channel) {
		return new UserActionLoginEvent(channel);
	}

	public Channel getChannel() {
		return _channel;
	}
}
