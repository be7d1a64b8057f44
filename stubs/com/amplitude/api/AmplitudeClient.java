/*
 * Stands in for the Amplitude Android SDK's client (com.amplitude:android-sdk), which is not
 * served here. Only the members the app calls; it keeps the key, user and device id and writes
 * events to the log instead of sending them.
 */
package com.amplitude.api;

import android.app.Application;
import android.content.Context;

import java.util.UUID;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AmplitudeClient {
    private static final Logger LOGGER = LoggerFactory.getLogger(AmplitudeClient.class);

    private String _apiKey;
    private String _userId;
    private String _deviceId = UUID.randomUUID().toString();

    public AmplitudeClient initialize(Context context, String apiKey) {
        _apiKey = apiKey;
        return this;
    }

    public AmplitudeClient enableForegroundTracking(Application application) {
        return this;
    }

    public AmplitudeClient disableLocationListening() {
        return this;
    }

    public AmplitudeClient setTrackingOptions(TrackingOptions options) {
        return this;
    }

    public void logEvent(String eventType, JSONObject eventProperties) {
        if (_apiKey == null) {
            LOGGER.warn("Argument apiKey cannot be null or blank in initialize()");
            return;
        }
        LOGGER.debug("event {} {} (user {}, device {})", eventType, eventProperties, _userId, _deviceId);
    }

    public AmplitudeClient regenerateDeviceId() {
        _deviceId = UUID.randomUUID().toString();
        return this;
    }

    public AmplitudeClient setUserId(String userId) {
        _userId = userId;
        return this;
    }

    public void setUserProperties(JSONObject userProperties) {
        LOGGER.debug("user properties {}", userProperties);
    }
}
