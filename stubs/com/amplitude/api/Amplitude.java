/*
 * Stands in for the Amplitude Android SDK (com.amplitude:android-sdk), which is not served here:
 * the shared client instance.
 */
package com.amplitude.api;

public class Amplitude {
    private static AmplitudeClient _instance;

    public static synchronized AmplitudeClient getInstance() {
        if (_instance == null) {
            _instance = new AmplitudeClient();
        }
        return _instance;
    }
}
