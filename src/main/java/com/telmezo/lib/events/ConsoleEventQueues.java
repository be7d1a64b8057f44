package com.telmezo.lib.events;

import com.telmezo.data.bus.EventQueue;

/**
 * Event queues of the console.
 */
public abstract class ConsoleEventQueues {

    /**
     * Mixer state change (ConsoleMixerStateEvent).
     */
    public static final EventQueue CONSOLE_MIXER_STATE_CHANGE = new EventQueue();

    /**
     * Recorder state change (ConsoleRecorderStateEvent).
     */
    public static final EventQueue CONSOLE_RECORDER_STATE_CHANGE = new EventQueue();
}
