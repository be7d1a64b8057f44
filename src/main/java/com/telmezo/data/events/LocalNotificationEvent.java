package com.telmezo.data.events;

public class LocalNotificationEvent {

    /**
     * Any int is accepted; the meaning of each type is decided by publishers and listeners.
     */
    private final int _type;

    public LocalNotificationEvent(final int type) {
        _type = type;
    }

    /**
     * Create a local notification event.
     *
     * @return the local notification event
     */
    public static LocalNotificationEvent create(final int type) {
        return new LocalNotificationEvent(type);
    }

    public int getType() {
        return _type;
    }
}
