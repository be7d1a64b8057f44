/*
 * Event carrying the key of a changed preference; create only forwards to the constructor, which
 * stores the key as given.
 */
package com.telmezo.data.events;

/**
 * A preference changed; carries its key.
 */
public class PreferenceChangeEvent {

    private final String _key;

    public PreferenceChangeEvent(final String key) {
        _key = key;
    }

    public static PreferenceChangeEvent create(final String key) {
        return new PreferenceChangeEvent(key);
    }

    public String getKey() {
        return _key;
    }

}
