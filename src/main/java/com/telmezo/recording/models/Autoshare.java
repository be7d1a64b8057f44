/*
 * Serializable autoshare setting for one service, matched by name in RecordingConfig.
 */
package com.telmezo.recording.models;

import java.io.Serializable;

/**
 * Whether new episodes are shared automatically to a social service.
 */
public class Autoshare implements Serializable {

    private static final long serialVersionUID = 1L;

    public enum Service {
        FACEBOOK, TWITTER, YOUTUBE
    }

    /**
     * Held as a plain string rather than a Service constant; RecordingConfig compares it with the
     * constant's name regardless of case.
     */
    private final String _service;
    /**
     * Defaults to false until setEnabled is called.
     */
    private boolean _enabled;

    public Autoshare(String service) {
        _service = service;
    }

    public String getService() {
        return _service;
    }

    public boolean isEnabled() {
        return _enabled;
    }

    /**
     * Returns this so the call can be chained after construction.
     */
    public Autoshare setEnabled(boolean enabled) {
        _enabled = enabled;
        return this;
    }
}
