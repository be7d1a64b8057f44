package com.telmezo.lib.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.Session;

/**
 * Ties the active Facebook session to a screen's lifecycle: there is an active session for the
 * app id from onCreate on, the status callback (if any) follows it while the screen is resumed,
 * and activity results go to the session.
 */
public class FBLifecycleHelper {

	private final Activity _activity;
	private final String _applicationId;
	private final Session.StatusCallback _callback;

	public FBLifecycleHelper(Activity activity, String applicationId, Session.StatusCallback callback) {
		_activity = activity;
		_applicationId = applicationId;
		_callback = callback;
	}

	public void onCreate(Bundle savedInstanceState) {
		if (Session.getActiveSession() == null) {
			Session.setActiveSession(new Session(_activity, _applicationId));
		}
	}

	public void onResume() {
		if (_callback != null && Session.getActiveSession() != null) {
			Session.getActiveSession().addCallback(_callback);
		}
	}

	public void onPause() {
		if (_callback != null && Session.getActiveSession() != null) {
			Session.getActiveSession().removeCallback(_callback);
		}
	}

	public void onDestroy() {
		onPause();
	}

	/**
	 * The active session lives as long as the process, so there is nothing to save.
	 */
	public void onSaveInstanceState(Bundle outState) {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (Session.getActiveSession() != null) {
			Session.getActiveSession().onActivityResult(_activity, requestCode, resultCode, data);
		}
	}

	/**
	 * Closes the active session, dropping its token, and puts a new, unopened one in its place.
	 */
	public void clearActiveSession() {
		Session session = Session.getActiveSession();

		if (session != null) {
			session.closeAndClearTokenInformation();
		}

		Session.setActiveSession(new Session(_activity, _applicationId));
	}
}
