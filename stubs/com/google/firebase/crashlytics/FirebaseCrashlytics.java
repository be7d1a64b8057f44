/*
 * Stands in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics), which is not
 * served here. Only the members the app calls; nothing is reported anywhere. It logs nothing
 * itself, as the app's logback appender feeds it every log line.
 */
package com.google.firebase.crashlytics;

public class FirebaseCrashlytics {
    private static FirebaseCrashlytics _instance;

    public static synchronized FirebaseCrashlytics getInstance() {
        if (_instance == null) {
            _instance = new FirebaseCrashlytics();
        }
        return _instance;
    }

    public void setUserId(String id) {
    }

    public void log(String message) {
    }

    public void recordException(Throwable throwable) {
    }
}
