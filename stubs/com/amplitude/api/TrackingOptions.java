/*
 * Stands in for the Amplitude Android SDK's TrackingOptions (com.amplitude:android-sdk), which is
 * not served here: the fields left out of events.
 */
package com.amplitude.api;

import java.util.HashSet;
import java.util.Set;

public class TrackingOptions {
    private final Set<String> _disabled = new HashSet<>();

    public TrackingOptions disableIpAddress() {
        _disabled.add("ip_address");
        return this;
    }

    public TrackingOptions disableLatLng() {
        _disabled.add("lat_lng");
        return this;
    }
}
