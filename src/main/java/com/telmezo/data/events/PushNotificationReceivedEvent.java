package com.telmezo.data.events;

/**
 * A push notification arrived; published on EventQueues.PUSH_NOTIFICATION_RECEIVE.
 */
public class PushNotificationReceivedEvent {
}
