/*
 * Stands in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics), which is not
 * served here. Only the members the app calls; nothing is reported anywhere. The user id, the log
 * lines (the app's logback appender feeds it) and the non-fatal exceptions go to the device log
 * under the tag "FirebaseCrashlytics", as the real SDK's debug logging shows them.
 */
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
    private static final String TAG = "FirebaseCrashlytics";
    private static FirebaseCrashlytics _instance;

    public static synchronized FirebaseCrashlytics getInstance() {
        if (_instance == null) {
            _instance = new FirebaseCrashlytics();
        }
        return _instance;
    }

    public void setUserId(String id) {
        Log.d(TAG, "Setting user ID: " + id);
    }

    public void log(String message) {
        Log.d(TAG, message);
    }

    public void recordException(Throwable throwable) {
        Log.d(TAG, "Recording non-fatal exception", throwable);
    }
}
