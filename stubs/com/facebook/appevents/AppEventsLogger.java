/*
 * Stands in for the Facebook SDK's App Events logger (com.facebook.android:facebook-core). The
 * real package is served, but the Facebook login and share classes are stand-ins in stubs/com/
 * facebook, which would clash with it. Only the members the app calls; events are written to the
 * log and sent nowhere.
 */
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AppEventsLogger {
    private static final Logger LOGGER = LoggerFactory.getLogger(AppEventsLogger.class);

    private final String _applicationId;

    private AppEventsLogger(String applicationId) {
        _applicationId = applicationId;
    }

    public static AppEventsLogger newLogger(Context context, String applicationId) {
        return new AppEventsLogger(applicationId);
    }

    public void logEvent(String eventName, Bundle parameters) {
        LOGGER.debug("app {} event {} {}", _applicationId, eventName, parameters);
    }
}
