package com.telmezo.data.events;

/**
 * The Create State.
 */
public enum CreateState {
    /**
     * Phases of a create operation as reported by CreateDiscussionStateChangeEvent.
     */
    CREATING, CREATE_SUCCESS, CREATE_FAILURE
}
