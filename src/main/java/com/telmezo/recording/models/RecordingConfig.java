/*
 * Serializable publishing configuration holding the user's shows and autoshare entries.
 * isAutoshareEnabled looks up one service among the entries by name.
 */
package com.telmezo.recording.models;

import com.telmezo.data.models.Show;

import java.io.Serializable;
import java.util.List;

/**
 * The user's publishing configuration: the shows they can publish to and their autoshares.
 */
public class RecordingConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<Show> _shows;
    private List<Autoshare> _autoshares;

    public List<Autoshare> getAutoshares() {
        return _autoshares;
    }

    public List<Show> getShows() {
        return _shows;
    }

    /**
     * The service name is compared without regard to case.
     */
    public boolean isAutoshareEnabled(Autoshare.Service service) {
        // With no autoshare list at all, every service reads as disabled.
        if (_autoshares == null) {
            return false;
        }

        // The first entry whose name matches decides the answer. For example, with entries
        // "twitter" disabled and then "TWITTER" enabled, TWITTER reads as disabled.
        for (Autoshare autoshare : _autoshares) {
            if (service.name().equalsIgnoreCase(autoshare.getService())) {
                return autoshare.isEnabled();
            }
        }

        // A service with no matching entry reads as disabled.
        return false;
    }

    public RecordingConfig setAutoshares(List<Autoshare> autoshares) {
        _autoshares = autoshares;
        return this;
    }

    public RecordingConfig setShows(List<Show> shows) {
        _shows = shows;
        return this;
    }
}
