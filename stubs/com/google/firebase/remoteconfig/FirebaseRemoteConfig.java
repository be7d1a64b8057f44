/*
 * Stands in for Firebase Remote Config (com.google.firebase:firebase-config), which is not served
 * here. Values are the in-app defaults; a fetch reaches no server, so it succeeds and activates
 * nothing new (the real client's answer when the console has no values).
 */
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig _instance;

    private final Map<String, String> _defaults = new ConcurrentHashMap<>();
    private final Map<String, String> _active = new ConcurrentHashMap<>();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (_instance == null) {
            _instance = new FirebaseRemoteConfig();
        }
        return _instance;
    }

    public Task<Void> setDefaultsAsync(Map<String, Object> defaults) {
        _defaults.clear();
        for (Map.Entry<String, Object> entry : defaults.entrySet()) {
            _defaults.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return Tasks.forResult(null);
    }

    public Task<Boolean> fetchAndActivate() {
        return Tasks.forResult(false);
    }

    public String getString(String key) {
        String value = _active.get(key);
        if (value == null) {
            value = _defaults.get(key);
        }
        return value != null ? value : "";
    }
}
