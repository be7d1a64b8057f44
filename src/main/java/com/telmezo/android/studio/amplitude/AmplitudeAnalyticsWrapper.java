/*
 * Thin layer over the shared Amplitude singleton, bound to one Application that supplies the
 * context for initialization and foreground tracking. Every method goes through
 * Amplitude.getInstance(), so all callers share one client, and the only local state is the
 * Application. Event and user properties arrive as raw Maps, are copied entry by entry into a
 * JSONObject, and are then forwarded.
 */
package com.telmezo.android.studio.amplitude;

import com.amplitude.api.Amplitude;
import com.amplitude.api.TrackingOptions;
import com.telmezo.android.studio.Application;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AmplitudeAnalyticsWrapper {
    private static final Logger LOGGER = LoggerFactory.getLogger(AmplitudeAnalyticsWrapper.class);
    private Application _application;

    public AmplitudeAnalyticsWrapper(Application application) {
        this._application = application;
    }

    public void configureTrackingOptions() {
        // Foreground tracking hooks into the Application's lifecycle, while location listening and
        // the IP address and latitude/longitude fields are turned off below.
        Amplitude.getInstance().enableForegroundTracking(this._application);
        Amplitude.getInstance().disableLocationListening();
        TrackingOptions options = new TrackingOptions()
                .disableIpAddress()
                .disableLatLng();
        Amplitude.getInstance().setTrackingOptions(options);
    }

    public void initializeApiKey(String apiKeyWithKey) {
        Amplitude.getInstance().initialize(this._application, apiKeyWithKey);
    }

    public void logEvent(String eventName, Map eventProperties) {
        // Prepare event properties
        JSONObject properties = new JSONObject();

        // Keys must be Strings, or the cast throws ClassCastException; an entry that JSONObject
        // rejects is logged and skipped, so the remaining entries are still sent.
        for (Object obj : eventProperties.entrySet()) {
            Map.Entry entry = (Map.Entry) obj;

            try {
                properties.put((String) entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                LOGGER.warn(e.getMessage());
            }
        }

        // Log the event
        Amplitude.getInstance().logEvent(eventName, properties);
    }

    public void regenerateDeviceId() {
        Amplitude.getInstance().regenerateDeviceId();
    }

    public void setUserId(String userId) {
        Amplitude.getInstance().setUserId(userId);
    }

    public void setUserProperties(Map userProperties) {
        JSONObject properties = new JSONObject();

        // Same conversion as logEvent: a rejected entry is skipped with a warning and the rest are
        // still applied.
        for (Object obj : userProperties.entrySet()) {
            Map.Entry entry = (Map.Entry) obj;

            try {
                properties.put((String) entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                LOGGER.warn(e.getMessage());
            }
        }

        Amplitude.getInstance().setUserProperties(properties);
    }
}
