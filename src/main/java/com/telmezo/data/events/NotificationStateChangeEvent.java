/*
 * Announces that a list of notifications was added, updated or removed. Each factory fixes the
 * State and keeps the caller's list reference without copying it. The list is stored raw and
 * handed back as List<Notification>.
 */
package com.telmezo.data.events;

import com.telmezo.data.models.Notification;

import java.util.List;

public class NotificationStateChangeEvent {

    public enum State {
        ADDED, UPDATED, REMOVED
    }

    private final List _notifications;
    private final State _state;

    public NotificationStateChangeEvent(final List notifications, final State state) {
        _notifications = notifications;
        _state = state;
    }

    public static NotificationStateChangeEvent added(final List notifications) {
        return new NotificationStateChangeEvent(notifications, State.ADDED);
    }

    public static NotificationStateChangeEvent removed(final List notifications) {
        return new NotificationStateChangeEvent(notifications, State.REMOVED);
    }

    public static NotificationStateChangeEvent updated(final List notifications) {
        return new NotificationStateChangeEvent(notifications, State.UPDATED);
    }

    /**
     * The raw list is returned as List<Notification> without checking its elements, hence the
     * suppressed warning.
     */
    @SuppressWarnings("unchecked")
    public List<Notification> getNotifications() {
        return _notifications;
    }

    public State getState() {
        return _state;
    }

}
