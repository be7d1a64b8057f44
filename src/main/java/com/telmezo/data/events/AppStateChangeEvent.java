package com.telmezo.data.events;

import com.telmezo.data.appstate.AppStateManager;

/**
 * Carries both the new and the previous app state, so listeners can react to transitions instead
 * of states alone.
 */
public class AppStateChangeEvent {

    private final AppStateManager.State _currentState;
    private final AppStateManager.State _prevState;

    public AppStateChangeEvent(final AppStateManager.State currentState, final AppStateManager.State prevState) {
        _currentState = currentState;
        _prevState = prevState;
    }

    /**
     * Create an app state change event.
     *
     * @return the app state change event
     */
    public static AppStateChangeEvent changed(final AppStateManager.State currentState, final AppStateManager.State prevState) {
        return new AppStateChangeEvent(currentState, prevState);
    }

    /**
     * Whether this app state change represents moving from INACTIVE to
     * any other state.
     *
     * @return true if the app becomes the active one (whatever be the
     * final state). False, otherwise.
     */
    public boolean becameActive() {
        // True only when leaving INACTIVE. INACTIVE to INACTIVE and moves between other states
        // both give false.
        return _prevState == AppStateManager.State.INACTIVE && _currentState != AppStateManager.State.INACTIVE;
    }

}
