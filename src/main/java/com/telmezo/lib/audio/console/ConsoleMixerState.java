package com.telmezo.lib.audio.console;

/**
 * Possible states of a mixer instance.
 */
public enum ConsoleMixerState {
    /**
     * ConsoleMixerFull moves from STOPPED through STARTING to STARTED or ERROR, and back through
     * STOPPING.
     */
    STARTING, STARTED, STOPPING, STOPPED, ERROR
}
