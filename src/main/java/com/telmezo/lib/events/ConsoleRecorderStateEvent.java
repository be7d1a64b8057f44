/*
 * Immutable pair of a recorder and a recorder state, both set in the constructor and returned as
 * given, so a listener can tell which recorder the state belongs to.
 */
package com.telmezo.lib.events;

import com.telmezo.lib.audio.console.recorder.ConsoleRecorder;
import com.telmezo.lib.audio.console.recorder.ConsoleRecorderState;

public class ConsoleRecorderStateEvent {
    private final ConsoleRecorder _recorder;
    private final ConsoleRecorderState _state;

    public ConsoleRecorderStateEvent(ConsoleRecorder recorder, ConsoleRecorderState state) {
        _recorder = recorder;
        _state = state;
    }

    public ConsoleRecorder getRecorder() {
        return _recorder;
    }

    public ConsoleRecorderState getState() {
        return _state;
    }
}
