/*
 * Event reporting one phase of creating a show: a CreateState value, plus the created show or an
 * error depending on the phase. The three static factories fix which of show and error is set for
 * each state. equals compares only state and show, so two failures with different errors count as
 * equal.
 */
package com.telmezo.data.events;

import com.telmezo.data.models.Show;
import com.telmezo.data.util.ObjectUtil;

/**
 * The CreateShowStateChangeEvent
 *
 */
public class CreateShowStateChangeEvent {

    /**
     * All fields are final, so an event never changes once built. The public constructor accepts
     * any combination, unlike the factories.
     */
    private final CreateState _state;
    private final Show _show;
    private final Throwable _error;

    public CreateShowStateChangeEvent(final Show show, final CreateState state, final Throwable error) {
        _state = state;
        _show = show;
        _error = error;
    }

    /**
     * Only the success event carries the created show, and only the failure event an error.
     */
    public static CreateShowStateChangeEvent createFailure(final Throwable error) {
        return new CreateShowStateChangeEvent(null, CreateState.CREATE_FAILURE, error);
    }

    public static CreateShowStateChangeEvent createSuccess(final Show show) {
        return new CreateShowStateChangeEvent(show, CreateState.CREATE_SUCCESS, null);
    }

    /**
     * The in-progress event has neither a show nor an error, so every CREATING event equals every
     * other.
     */
    public static CreateShowStateChangeEvent creating() {
        return new CreateShowStateChangeEvent(null, CreateState.CREATING, null);
    }

    /**
     * Equal when state and show both match; the error is ignored.
     */
    @Override
    public boolean equals(final Object object) {

        // instanceof is false for null, so equals(null) returns false here.
        if (!(object instanceof CreateShowStateChangeEvent)) {
            return false;
        }

        final CreateShowStateChangeEvent stateChangeEvent = (CreateShowStateChangeEvent) object;

        // Show equality rests on Show.equals, so two success events built separately for equal
        // shows compare equal.
        return ObjectUtil.safeEquals(getState(), stateChangeEvent.getState())
            && ObjectUtil.safeEquals(getShow(), stateChangeEvent.getShow());
    }

    public Throwable getError() {
        return _error;
    }

    public Show getShow() {
        return _show;
    }

    public CreateState getState() {
        return _state;
    }

}
