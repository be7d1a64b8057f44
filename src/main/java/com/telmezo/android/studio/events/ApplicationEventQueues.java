package com.telmezo.android.studio.events;

import com.telmezo.data.bus.EventQueue;

/**
 * The event queues of the app's own screens: fullscreen state and the user actions that the
 * analytics managers follow.
 */
public abstract class ApplicationEventQueues {

	/**
	 * Fullscreen mode switched on or off by a fragment (FullscreenStateEvent).
	 */
	public static final EventQueue FULLSCREEN_STATE = new EventQueue();

	/**
	 * User signed in or up (UserActionLoginEvent).
	 */
	public static final EventQueue USER_ACTION_LOGIN = new EventQueue();

	/**
	 * User published an episode or went live (UserActionPublishEvent).
	 */
	public static final EventQueue USER_ACTION_PUBLISH = new EventQueue();

	/**
	 * User completed or aborted a step of the console tutorial (UserActionTutorialEvent).
	 */
	public static final EventQueue USER_ACTION_TUTORIAL = new EventQueue();

	/**
	 * User started, left or signed in from the welcome tour (UserActionWelcomeEvent).
	 */
	public static final EventQueue USER_ACTION_WELCOME = new EventQueue();
}
