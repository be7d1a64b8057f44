/*
 * Stands in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics), which is not
 * served here. Only the members the app calls; the user id, breadcrumbs and exceptions are written
 * to the log and sent nowhere.
 */
package com.google.firebase.crashlytics;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FirebaseCrashlytics {
    // Not a logger of the app's packages, so the app's Crashlytics log appender never feeds it.
    private static final Logger LOGGER = LoggerFactory.getLogger("standin.crashlytics");
    private static FirebaseCrashlytics _instance;

    public static synchronized FirebaseCrashlytics getInstance() {
        if (_instance == null) {
            _instance = new FirebaseCrashlytics();
        }
        return _instance;
    }

    public void setUserId(String identifier) {
        LOGGER.trace("user id {}", identifier);
    }

    public void log(String message) {
        LOGGER.trace(message);
    }

    public void recordException(Throwable throwable) {
        LOGGER.trace("exception recorded", throwable);
    }
}
