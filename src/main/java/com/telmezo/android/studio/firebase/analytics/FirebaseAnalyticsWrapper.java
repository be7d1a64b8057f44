/*
 * Wraps the FirebaseAnalytics instance for a context and turns plain maps into the Bundles
 * Firebase expects. String, Long and Integer values keep their type, and other values are logged
 * as a warning and stored as their toString text. Screen tracking is recorded as a "screen_view"
 * event that carries a "screen_name" parameter.
 */
package com.telmezo.android.studio.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FirebaseAnalyticsWrapper {
	private static final Logger LOGGER = LoggerFactory.getLogger(FirebaseAnalyticsWrapper.class);
	
	private final FirebaseAnalytics _firebase;
	
	/** Constructor */
	public FirebaseAnalyticsWrapper(Context context) {
		_firebase = FirebaseAnalytics.getInstance(context);
	}
	
	/** Log an event */
	@SuppressWarnings("unchecked")
	public void logEvent(String eventName, Map params) {
		final Bundle bundle;
		// A null map and an empty map both produce a null bundle, so the event is logged with no
		// parameters.
		if (params == null || params.isEmpty()) {
			bundle = null;
		} else {
			bundle = new Bundle();
			
			for (Object objKey : params.keySet()) {
				// Keys must be Strings, or this cast throws.
				String key = (String) objKey;
				Object value = params.get(key);
				String stringValue;
				
				if (value instanceof String) {
					stringValue = (String) value;
				} else if (value instanceof Long) {
					// Long and Integer values are stored as numbers, and continue skips the string
					// store below.
					bundle.putLong(key, (Long) value);
					continue;
				} else if (value instanceof Integer) {
					bundle.putInt(key, (Integer) value);
					continue;
				} else {
					LOGGER.warn("Unsupported type of param " + key + ": " + value.getClass());
					// Any other type is stored as text, so Boolean true would be stored as "true".
					stringValue = value.toString();
				}
				
				bundle.putString(key, stringValue);
			}
		}
		
		_firebase.logEvent(eventName, bundle);
	}
	
	/** Track screen name */
	public void setCurrentScreen(String screenName) {
		Bundle bundle = new Bundle();
		bundle.putString("screen_name", screenName);
		
		_firebase.logEvent("screen_view", bundle);
	}
	
	/** Set the user id */
	public void setUserId(String userId) {
		_firebase.setUserId(userId);
	}
	
	/** Set user property */
	public void setUserProperty(String key, String value) {
		_firebase.setUserProperty(key, value);
	}
	
}
