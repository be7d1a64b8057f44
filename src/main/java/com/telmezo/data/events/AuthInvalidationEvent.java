/*
 * Marker event with no state; any two AuthInvalidationEvent instances compare equal.
 */
package com.telmezo.data.events;

public class AuthInvalidationEvent {

    public static AuthInvalidationEvent create() {
        return new AuthInvalidationEvent();
    }

    @Override
    public boolean equals(final Object object) {
        return object instanceof AuthInvalidationEvent;
    }
}
