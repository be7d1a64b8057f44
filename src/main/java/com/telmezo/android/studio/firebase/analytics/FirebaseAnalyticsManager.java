/*
 * Sends app analytics to Firebase through FirebaseAnalyticsWrapper, but only when enabled. When
 * enabled, the constructor subscribes to several event-bus queues. Auth and user-update events
 * become a Firebase user id and the "user_type" and "user_plan" properties, and user actions and
 * draft-import state changes become named events. Every handler observes on the main thread and
 * goes through the same logEvent and _trackUserData methods. When disabled, nothing is subscribed
 * and every public method returns at once, so the wrapper is never called.
 */
package com.telmezo.android.studio.firebase.analytics;

import android.annotation.SuppressLint;
import android.content.Context;

import com.telmezo.android.studio.analytics.AnalyticsTracker;
import com.telmezo.android.studio.events.ApplicationEventQueues;
import com.telmezo.android.studio.events.actions.UserActionLoginEvent;
import com.telmezo.android.studio.events.actions.UserActionPublishEvent;
import com.telmezo.android.studio.events.actions.UserActionTutorialEvent;
import com.telmezo.android.studio.events.actions.UserActionWelcomeEvent;
import com.telmezo.data.analytics.AnalyticsUtil;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.events.AuthStateChangeEvent;
import com.telmezo.data.events.EventQueues;
import com.telmezo.data.events.LoggedUserUpdatedEvent;
import com.telmezo.data.models.User;
import com.telmezo.data.rx.DefaultConsumer;
import com.telmezo.data.rx.RxSchedulers;
import com.telmezo.data.util.ObjectUtil;
import com.telmezo.recording.events.DraftImportJobStateChangeEvent;
import com.telmezo.recording.events.RecordingEventQueues;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FirebaseAnalyticsManager implements AnalyticsTracker {
	private static final Logger LOGGER = LoggerFactory.getLogger(FirebaseAnalyticsManager.class);
	
	/**
	 * Fixed at construction and checked at the top of every method that reaches Firebase.
	 */
	private final boolean _enabled;
	
	// Firebase API
	private FirebaseAnalyticsWrapper _firebase;
	
	/** Constructor */
	public FirebaseAnalyticsManager(Context context, EventBus bus, boolean enabled, User authenticatedUser) {
		// Builds the wrapper from the context, while the other constructor accepts any wrapper
		// instance.
		this(new FirebaseAnalyticsWrapper(context), bus, enabled, authenticatedUser);
	}
	
	/** Constructor */
	@SuppressLint("CheckResult")
	public FirebaseAnalyticsManager(FirebaseAnalyticsWrapper firebase, EventBus bus, boolean enabled, User authenticatedUser) {
		// Assigned before the early return, so a disabled manager still answers logEvent and
		// trackScreenName by doing nothing.
		_enabled = enabled;
		_firebase = firebase;
		
		// Do not go on if analytics is disabled
		if (!enabled) return;
		
		// Listen for authentication changes
		bus.queue(EventQueues.AUTH_STATUS_CHANGE)
			.observeOn(RxSchedulers.mainThread())
			.subscribe(new HandleAuthStateChange());
		
		// Listen for logged user update
		bus.queue(EventQueues.LOGGED_USER_UPDATE)
			.observeOn(RxSchedulers.mainThread())
			.subscribe(new HandleLoggedUserUpdate());
		
		// Listen for user actions
		bus.queue(ApplicationEventQueues.USER_ACTION_LOGIN)
			.observeOn(RxSchedulers.mainThread())
			.subscribe(new HandleActionLogin());
		
		// The Disposable from each subscription is not kept, so each handler stays subscribed for
		// as long as its queue emits.
		bus.queue(ApplicationEventQueues.USER_ACTION_PUBLISH)
			.observeOn(RxSchedulers.mainThread())
			.subscribe(new HandleActionPublish());
		
		bus.queue(ApplicationEventQueues.USER_ACTION_WELCOME)
			.observeOn(RxSchedulers.mainThread())
			.subscribe(new HandleActionWelcome());
		
		bus.queue(ApplicationEventQueues.USER_ACTION_TUTORIAL)
			.observeOn(RxSchedulers.mainThread())
			.subscribe(new HandleActionTutorial());
		
		// Listen for draft import state changes
		bus.queue(RecordingEventQueues.DRAFT_IMPORT_JOB_STATE_CHANGE)
			.observeOn(RxSchedulers.mainThread())
			.subscribe(new HandleDraftImportStateChange());
		
		// Track the logged user, if any
		_trackUserData(authenticatedUser);
	}
	
	/** Track the user data */
	private void _trackUserData(User user) {
		// The guard also covers calls from the constructor and from the bus handlers.
		if (!_enabled) return;
		
		// Set user details and attributes
		_firebase.setUserId(AnalyticsUtil.createUserId(user));
		_firebase.setUserProperty("user_type", AnalyticsUtil.createUserType(user));
		// The user is null after logout, and then the plan is sent as null, which Firebase treats
		// as removing the property.
		_firebase.setUserProperty("user_plan", user != null ? user.getPlan() : null);
	}
	
	/** Log an event */
	@Override
	public void logEvent(String eventName, Map<String, Object> params) {
		if (!_enabled) return;
		
		// The message string is built on every call while enabled, whatever the log level.
		LOGGER.debug("Log event. Name: " + eventName + ". Params: " + params);
		
		_firebase.logEvent(eventName, params);
	}
	
	/** Track a screen */
	@Override
	public void trackScreenName(String screenName) {
		if (!_enabled) return;
		
		LOGGER.debug("Set screen. Name: " + screenName);
		
		// The wrapper records the screen as a "screen_view" event, not through a separate screen
		// API.
		_firebase.setCurrentScreen(screenName);
	}
	
	/** Logged user updated */
	private class HandleLoggedUserUpdate extends DefaultConsumer<LoggedUserUpdatedEvent> {
		@Override protected void _accept(LoggedUserUpdatedEvent event) { _trackUserData(event.getUser()); }
	}
	
	/** Events logger for auth state change events */
	private class HandleAuthStateChange extends DefaultConsumer<AuthStateChangeEvent> {
		@Override
		protected void _accept(AuthStateChangeEvent event) {
			switch (event.getState()) {
			// A successful login records the new user, and a logout resets the user data through a
			// null user. Any other state is ignored.
			case AUTH_SUCCESS:  _trackUserData(event.getUser()); break;
			case LOGOUT:		_trackUserData(null); break;
			default: //nothing
			}
		}
	}
	
	/** User actions */
	private class HandleActionWelcome extends DefaultConsumer<UserActionWelcomeEvent> {
		/**
		 * The event takes its name from the event object itself, without parameters.
		 */
		@Override protected void _accept(UserActionWelcomeEvent event) { logEvent(event.generatedName(), null); }
	}
	private class HandleActionTutorial extends DefaultConsumer<UserActionTutorialEvent> {
		@Override protected void _accept(UserActionTutorialEvent event) { logEvent(event.generatedName(), null); }
	}
	private class HandleActionPublish extends DefaultConsumer<UserActionPublishEvent> {
		/**
		 * The publish type is sent as text, so type X is logged as {"type": "X"}.
		 */
		@Override protected void _accept(UserActionPublishEvent event) { logEvent("sp_studio_publish", ObjectUtil.map("type", event.getType().toString())); }
	}
	private class HandleActionLogin extends DefaultConsumer<UserActionLoginEvent> {
		@Override protected void _accept(UserActionLoginEvent event) { logEvent("sp_studio_auth_login", ObjectUtil.map("channel", event.getChannel().toString())); }
	}
	
	/** Draft Import */
	private class HandleDraftImportStateChange extends DefaultConsumer<DraftImportJobStateChangeEvent> {
		@Override protected void _accept(DraftImportJobStateChangeEvent event) {
			// The switch has no default, so any state outside these four is not logged.
			switch (event.getState()) {
			case STARTED: logEvent("sp_studio_draft_import_started", null); break;
			case SUCCESS: logEvent("sp_studio_draft_import_success", null); break;
			case FAILURE: logEvent("sp_studio_draft_import_failure", null); break;
			case CANCEL:  logEvent("sp_studio_draft_import_cancel", null); break;
			}
		}
	}
	
	
}
