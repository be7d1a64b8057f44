/*
 * Stands in for Firebase Analytics (com.google.firebase:firebase-analytics), which is not served
 * here. Only the members the app calls; events and user data are logged at debug level and go
 * nowhere else.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FirebaseAnalytics {
    private static final Logger LOGGER = LoggerFactory.getLogger(FirebaseAnalytics.class);
    private static FirebaseAnalytics _instance;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (_instance == null) {
            _instance = new FirebaseAnalytics();
        }
        return _instance;
    }

    public void logEvent(String name, Bundle params) {
        LOGGER.debug("event " + name + " " + params);
    }

    public void setUserId(String id) {
        LOGGER.debug("user id " + id);
    }

    public void setUserProperty(String name, String value) {
        LOGGER.debug("user property " + name + " = " + value);
    }
}
