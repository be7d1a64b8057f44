/*
 * Wraps one FirebaseRemoteConfig: defaults and reads go straight to it, and fetchValues fetches
 * and activates remote values, telling the listener only of success.
 */
package com.telmezo.data.remoteconfig;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Remote config values from Firebase Remote Config.
 */
public class FirebaseRemoteConfigEngine implements RemoteConfigEngine {
    private static final Logger LOGGER = LoggerFactory.getLogger(FirebaseRemoteConfigEngine.class);

    private final FirebaseRemoteConfig _config;

    public FirebaseRemoteConfigEngine() {
        this(FirebaseRemoteConfig.getInstance());
    }

    public FirebaseRemoteConfigEngine(FirebaseRemoteConfig config) {
        _config = config;
    }

    @Override
    public void setDefaultValues(Map<String, ?> defaults) {
        // Copied into a Map<String, Object> because a Map<String, ?> can't be passed where that
        // type is expected; the call runs asynchronously and its result is not awaited.
        _config.setDefaultsAsync(new HashMap<String, Object>(defaults));
    }

    @Override
    public String getString(String key) {
        return _config.getString(key);
    }

    @Override
    public void fetchValues(final OnFetchListener listener) {
        _config.fetchAndActivate().addOnCompleteListener(new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(Task<Boolean> task) {
                if (task.isSuccessful()) {
                    listener.onFetchSuccess();
                } else {
                    // A failed fetch is only logged; the listener is never called for it, so
                    // callers can't react to the failure.
                    LOGGER.warn("Remote config fetch failed", task.getException());
                }
            }
        });
    }
}
