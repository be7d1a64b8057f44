package com.telmezo.data.events;

import com.telmezo.data.bus.EventQueue;

/**
 * The event queues registry.
 */
public abstract class EventQueues {

	/**
	 * User blocked state change.
	 */
	public static final EventQueue USER_BLOCK_STATE_CHANGE = new EventQueue();

	/**
	 * User unblocked state change.
	 */
	public static final EventQueue USER_UNBLOCK_STATE_CHANGE = new EventQueue();

	/**
	 * Logged user update
	 */
	public static final EventQueue LOGGED_USER_UPDATE = new EventQueue();

	/**
	 * Auth status change.
	 */
	public static final EventQueue AUTH_STATUS_CHANGE = new EventQueue();

	/**
	 * Edit user state change.
	 */
	public static final EventQueue EDIT_USER_STATE_CHANGE = new EventQueue();

	/**
	 * Auth invalidation
	 */
	public static final EventQueue AUTH_INVALIDATION = new EventQueue();

	/**
	 * Social state change
	 */
	public static final EventQueue SOCIAL_STATE_CHANGE = new EventQueue();

	/**
	 * Show episodes sorting change.
	 */
	public static final EventQueue SHOW_EPISODES_SORTING_CHANGE = new EventQueue();

	/**
	 * Show supporters club state change.
	 */
	public static final EventQueue SHOW_SUPPORTERS_CLUB_STATE_CHANGE = new EventQueue();

	/**
	 * Create show state change.
	 */
	public static final EventQueue CREATE_SHOW_STATE_CHANGE = new EventQueue();

	/**
	 * Edit show state change.
	 */
	public static final EventQueue EDIT_SHOW_STATE_CHANGE = new EventQueue();

	/**
	 * Delete show state change.
	 */
	public static final EventQueue DELETE_SHOW_STATE_CHANGE = new EventQueue();

	/**
	 * Edit episode state change.
	 */
	public static final EventQueue EDIT_EPISODE_STATE_CHANGE = new EventQueue();

	/**
	 * Delete episode state change.
	 */
	public static final EventQueue DELETE_EPISODE_STATE_CHANGE = new EventQueue();

	/**
	 * Application started
	 */
	public static final EventQueue APPLICATION_STARTED = new EventQueue();

	/**
	 * Local notification
	 */
	public static final EventQueue LOCAL_NOTIFICATION = new EventQueue(2);

	/**
	 * Network state change
	 */
	public static final EventQueue NETWORK_STATE_CHANGE = new EventQueue();

	/**
	 * Preference change
	 */
	public static final EventQueue PREFERENCE_CHANGE = new EventQueue();

	/**
	 * Config update
	 */
	public static final EventQueue REMOTE_CONFIG_UPDATED = new EventQueue();

	/**
	 * Contents country change
	 */
	public static final EventQueue LOCALE_CONTENTS_COUNTRY_CHANGE = new EventQueue();

	/**
	 * Contents language change
	 */
	public static final EventQueue LOCALE_CONTENTS_LANGUAGE_CHANGE = new EventQueue();

	/**
	 * Device country change
	 */
	public static final EventQueue LOCALE_DEVICE_COUNTRY_CHANGE = new EventQueue();

	/**
	 * App state change
	 */
	public static final EventQueue APP_STATE_CHANGE = new EventQueue();

	/**
	 * App upgrade
	 */
	public static final EventQueue APP_UPGRADE = new EventQueue(1);

	/**
	 * Notification state change
	 */
	public static final EventQueue NOTIFICATION_STATE_CHANGE = new EventQueue();

	/**
	 * Notifications updated.
	 */
	public static final EventQueue NOTIFICATIONS_UPDATED = new EventQueue();

	/**
	 * Notifications unread change.
	 */
	public static final EventQueue NOTIFICATION_UNREAD_CHANGE = new EventQueue();

	/**
	 * Push notification received.
	 */
	public static final EventQueue PUSH_NOTIFICATION_RECEIVE = new EventQueue();

	/**
	 * Background fetch.
	 */
	public static final EventQueue BACKGROUND_FETCH = new EventQueue();
	
	/**
	 * Create Discussion state change.
	 */
	public static final EventQueue CREATE_DISCUSSION_STATE_CHANGE = new EventQueue();
    
}
