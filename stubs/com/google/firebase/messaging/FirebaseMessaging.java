/*
 * Stands in for Firebase Cloud Messaging's client (com.google.firebase:firebase-messaging), which
 * is not served here. Only the members the app calls: the registration token (made once per
 * process) and topic subscriptions, held in memory. No message reaches the app through it; a
 * test or the start script hands a RemoteMessage to the app's messaging service directly.
 */
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

public class FirebaseMessaging {
    private static FirebaseMessaging _instance;

    private final Set<String> _topics = Collections.synchronizedSet(new LinkedHashSet<String>());
    private String _token;

    public static synchronized FirebaseMessaging getInstance() {
        if (_instance == null) {
            _instance = new FirebaseMessaging();
        }
        return _instance;
    }

    public synchronized Task<String> getToken() {
        if (_token == null) {
            _token = UUID.randomUUID().toString();
        }
        return Tasks.forResult(_token);
    }

    public Task<Void> subscribeToTopic(String topic) {
        _topics.add(topic);
        return Tasks.forResult(null);
    }

    public Task<Void> unsubscribeFromTopic(String topic) {
        _topics.remove(topic);
        return Tasks.forResult(null);
    }
}
