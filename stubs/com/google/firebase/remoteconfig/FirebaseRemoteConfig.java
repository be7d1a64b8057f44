/*
 * Stands in for Firebase Remote Config (com.google.firebase:firebase-config), which is not served
 * here. Values are the in-app defaults until a fetch activates the server's template. The server
 * template is read from the JVM system properties named "firebase.remoteconfig.<key>" (for
 * example -Dfirebase.remoteconfig.studio_enabled_forms_list=studio_feedback): a fetch activates
 * exactly the keys set there, over the defaults, and answers whether anything changed, as the
 * real fetchAndActivate does.
 */
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FirebaseRemoteConfig {
    private static final String SERVER_PREFIX = "firebase.remoteconfig.";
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
        final Map<String, String> fetched = new HashMap<>();
        for (String name : System.getProperties().stringPropertyNames()) {
            if (name.startsWith(SERVER_PREFIX)) {
                fetched.put(name.substring(SERVER_PREFIX.length()), System.getProperty(name));
            }
        }
        final boolean changed = !fetched.equals(_active);
        _active.clear();
        _active.putAll(fetched);
        return Tasks.forResult(changed);
    }

    public String getString(String key) {
        String value = _active.get(key);
        if (value == null) {
            value = _defaults.get(key);
        }
        return value != null ? value : "";
    }
}
