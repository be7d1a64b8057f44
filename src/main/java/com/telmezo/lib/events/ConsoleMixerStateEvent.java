/*
 * Immutable payload holding one ConsoleMixerState, set in the constructor and read back through
 * getState.
 */
package com.telmezo.lib.events;

import com.telmezo.lib.audio.console.ConsoleMixerState;

public class ConsoleMixerStateEvent {
    private final ConsoleMixerState _state;

    public ConsoleMixerStateEvent(ConsoleMixerState state) {
        _state = state;
    }

    public ConsoleMixerState getState() {
        return _state;
    }
}
