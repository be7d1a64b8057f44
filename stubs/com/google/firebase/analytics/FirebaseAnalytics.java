/*
 * Stands in for Firebase Analytics (com.google.firebase:firebase-analytics), which is not served
 * here. Only the members the app calls; events and user data go nowhere but the device log, under
 * the tag "FA", as the real SDK writes them in verbose mode (adb shell setprop log.tag.FA VERBOSE).
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class FirebaseAnalytics {
    private static final String TAG = "FA";
    private static FirebaseAnalytics _instance;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (_instance == null) {
            _instance = new FirebaseAnalytics();
        }
        return _instance;
    }

    public void logEvent(String name, Bundle params) {
        Log.v(TAG, "Logging event: origin=app,name=" + name + ",params=" + params);
    }

    public void setUserId(String id) {
        Log.v(TAG, "Setting user ID: " + id);
    }

    public void setUserProperty(String name, String value) {
        Log.v(TAG, "Setting user property: " + name + ", " + value);
    }
}
