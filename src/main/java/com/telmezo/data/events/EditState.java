package com.telmezo.data.events;

/**
 * The Edit State.
 */
public enum EditState {
    /**
     * Phases of an edit operation, shared by episode and show edit events.
     */
    EDITING, EDIT_SUCCESS, EDIT_FAILURE
}
