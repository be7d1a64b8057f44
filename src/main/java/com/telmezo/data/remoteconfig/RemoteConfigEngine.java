package com.telmezo.data.remoteconfig;

import java.util.Map;

/**
 * Source of remote configuration values: in-app defaults until a fetch brings the remote ones.
 */
public interface RemoteConfigEngine {

    void setDefaultValues(Map<String, ?> defaults);

    String getString(String key);

    /**
     * Fetches and activates the remote values; the listener hears only of a success.
     */
    void fetchValues(OnFetchListener listener);

    interface OnFetchListener {
        void onFetchSuccess();
    }
}
