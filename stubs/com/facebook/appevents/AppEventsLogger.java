/*
 * Stands in for the Facebook SDK's App Events logger (com.facebook.android:facebook-core). The
 * real package is served, but the Facebook login and share classes are stand-ins in stubs/com/
 * facebook, which would clash with it. Only the members the app calls; events are written to the
 * device log under the tag "FacebookSDK.AppEvents" (the SDK's APP_EVENTS logging behaviour) and
 * sent nowhere.
 */
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

import android.util.Log;

public class AppEventsLogger {
    private static final String TAG = "FacebookSDK.AppEvents";

    private final String _applicationId;

    private AppEventsLogger(String applicationId) {
        _applicationId = applicationId;
    }

    public static AppEventsLogger newLogger(Context context, String applicationId) {
        return new AppEventsLogger(applicationId);
    }

    public void logEvent(String eventName, Bundle parameters) {
        Log.d(TAG, "Created app event '" + eventName + "' " + parameters + " (app " + _applicationId + ")");
    }
}
