package com.telmezo.data.events;

/**
 * The event notified when remote config is updated.
 */
public class RemoteConfigUpdatedEvent {

    public RemoteConfigUpdatedEvent() {
    }

    /**
     * Every instance equals every other, since the event carries no data.
     */
    @Override
    public boolean equals(final Object object) {
        return object instanceof RemoteConfigUpdatedEvent;
    }

}
