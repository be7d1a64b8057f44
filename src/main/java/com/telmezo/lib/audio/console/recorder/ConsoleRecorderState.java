package com.telmezo.lib.audio.console.recorder;

/**
 * States of a recorder: STOPPED, STARTING, STARTED, PAUSED, RESUMED, STOPPING, ERROR.
 */
public enum ConsoleRecorderState {
    STARTING, STARTED, PAUSED, RESUMED, STOPPING, STOPPED, ERROR
}
