package com.telmezo.data.events;

public class NotificationUnreadChangeEvent {

    /**
     * Stored as given; nothing here rejects negative counts.
     */
    private final int _count;

    public NotificationUnreadChangeEvent(final int count) {
        _count = count;
    }

    public static NotificationUnreadChangeEvent create(final int count) {
        return new NotificationUnreadChangeEvent(count);
    }

}
