package com.telmezo.data.events;

/**
 * The Delete State.
 */
public enum DeleteState {
    /**
     * Phases of a delete operation, shared by episode and show delete events.
     */
    DELETING, DELETE_SUCCESS, DELETE_FAILURE
}
