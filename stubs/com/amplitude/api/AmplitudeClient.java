/*
 * Stands in for the Amplitude Android SDK's client (com.amplitude:android-sdk), which is not
 * served here. Only the members the app calls; it keeps the key, user and device id and writes
 * events to the device log under the tag "com.amplitude.api.AmplitudeClient" instead of sending
 * them. As the real client, it logs no event while its key is blank.
 */
package com.amplitude.api;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.UUID;

import org.json.JSONObject;

public class AmplitudeClient {
    private static final String TAG = "com.amplitude.api.AmplitudeClient";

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
        if (_apiKey == null || _apiKey.trim().isEmpty()) {
            Log.e(TAG, "apiKey cannot be null or empty, set apiKey with initialize() before calling logEvent()");
            return;
        }
        Log.d(TAG, "Logged event to Amplitude: " + eventType + " " + eventProperties + " (user " + _userId + ", device " + _deviceId + ")");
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
        Log.d(TAG, "Setting user properties: " + userProperties);
    }
}
