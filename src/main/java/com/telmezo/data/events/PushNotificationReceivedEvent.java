package com.telmezo.data.events;

import java.util.Map;

/**
 * A push notification arrived; published on EventQueues.PUSH_NOTIFICATION_RECEIVE with its data
 * (for a sync request "action" = "sync" and "what" = "user" or "notifications").
 */
public class PushNotificationReceivedEvent {

    private final Map<String, String> _data;

    public PushNotificationReceivedEvent(Map<String, String> data) {
        _data = data;
    }

    public static PushNotificationReceivedEvent create(Map<String, String> data) {
        return new PushNotificationReceivedEvent(data);
    }

    public Map<String, String> getData() {
        return _data;
    }
}
