/*
 * Describes one step of deleting a show (DELETING, DELETE_SUCCESS or DELETE_FAILURE), tied to the
 * Show concerned. The factories fix the state and pass an error only from deleteFailure. Equality
 * compares the state first and then the show, both through ObjectUtil.safeEquals, and leaves the
 * error out.
 */
package com.telmezo.data.events;

import com.telmezo.data.models.Show;
import com.telmezo.data.util.ObjectUtil;

/**
 * The DeleteShowStateChangeEvent
 *
 */
public class DeleteShowStateChangeEvent {

    private final DeleteState _state;
    private final Show _show;
    private final Throwable _error;

    public DeleteShowStateChangeEvent(final Show show, final DeleteState state, final Throwable error) {
        _state = state;
        _show = show;
        _error = error;
    }

    public static DeleteShowStateChangeEvent deleteFailure(final Show show, final Throwable error) {
        return new DeleteShowStateChangeEvent(show, DeleteState.DELETE_FAILURE, error);
    }

    public static DeleteShowStateChangeEvent deleteSuccess(final Show show) {
        return new DeleteShowStateChangeEvent(show, DeleteState.DELETE_SUCCESS, null);
    }

    public static DeleteShowStateChangeEvent deleting(final Show show) {
        return new DeleteShowStateChangeEvent(show, DeleteState.DELETING, null);
    }

    /**
     * Two events match only when state and show both match. For example, deleteFailure(s, e1)
     * equals deleteFailure(s, e2), but deleting(s) does not equal deleteSuccess(s), and
     * deleting(s) does not equal deleting(t) unless the two shows are equal.
     */
    @Override
    public boolean equals(final Object object) {

        if (!(object instanceof DeleteShowStateChangeEvent)) {
            return false;
        }

        final DeleteShowStateChangeEvent stateChangeEvent = (DeleteShowStateChangeEvent) object;

        // Compare state
        if (!ObjectUtil.safeEquals(this.getState(), stateChangeEvent.getState())) {
            return false;
        }

        // Compare show
        if (!ObjectUtil.safeEquals(this.getShow(), stateChangeEvent.getShow())) {
            return false;
        }

        return true;
    }

    public Show getShow() {
        return _show;
    }

    public DeleteState getState() {
        return _state;
    }

}
