/*
 * Stateless marker event; create returns a new instance on each call.
 */
package com.telmezo.data.events;

public class NotificationsUpdatedEvent {

    public static NotificationsUpdatedEvent create() {
        return new NotificationsUpdatedEvent();
    }
}
