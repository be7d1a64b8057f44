/*
 * Stands in for AppEventsLogger of the Facebook SDK (com.facebook.android:facebook-core), which is
 * left out: it needs AndroidX versions the build cannot link and reports to Facebook's servers.
 * This plain stand-in writes each event to the log instead.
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
        LOGGER.debug("Facebook app event {} ({}): {}", eventName, _applicationId, parameters);
    }
}
