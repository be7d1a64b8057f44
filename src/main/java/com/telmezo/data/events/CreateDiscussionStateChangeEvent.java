/*
 * Carries one step of creating a discussion as a CreateState, with an error attached only by
 * createFailure. The three factories fix the state, and equality looks only at that state. The
 * error is stored here but takes no part in comparison.
 */
package com.telmezo.data.events;

import com.telmezo.data.util.ObjectUtil;

/**
 * The CreateDiscussionStateChangeEvent
 * 
 */
public class CreateDiscussionStateChangeEvent {

    private final CreateState _state;
    private final Throwable _error;

    public CreateDiscussionStateChangeEvent(final CreateState state, final Throwable error) {
        _state = state;
        _error = error;
    }

    public static CreateDiscussionStateChangeEvent createFailure(final Throwable error) {
        return new CreateDiscussionStateChangeEvent(CreateState.CREATE_FAILURE, error);
    }

    public static CreateDiscussionStateChangeEvent createSuccess() {
        return new CreateDiscussionStateChangeEvent(CreateState.CREATE_SUCCESS, null);
    }

    public static CreateDiscussionStateChangeEvent creating() {
        return new CreateDiscussionStateChangeEvent(CreateState.CREATING, null);
    }

    /**
     * The error is ignored here, so createFailure(a).equals(createFailure(b)) is true for any two
     * errors a and b, while creating() never equals createSuccess().
     */
    @Override
    public boolean equals(final Object object) {

        if (!(object instanceof CreateDiscussionStateChangeEvent)) {
            return false;
        }

        final CreateDiscussionStateChangeEvent stateChangeEvent = (CreateDiscussionStateChangeEvent) object;

        // Compare state
        if (!ObjectUtil.safeEquals(this.getState(), stateChangeEvent.getState())) {
            return false;
        }

        return true;
    }

    public CreateState getState() {
        return _state;
    }

}
