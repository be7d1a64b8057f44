package com.telmezo.lib.events;

import com.telmezo.data.bus.EventQueue;

/**
 * Event queues of the episode player.
 */
public abstract class PlayerEventQueues {

    /**
     * Episode loaded or unloaded (PlayerLoadingChangeEvent).
     */
    public static final EventQueue LOADING_STATE_CHANGE = new EventQueue();

    /**
     * Playback state change (PlayerPlaybackChangeEvent).
     */
    public static final EventQueue PLAYBACK_STATE_CHANGE = new EventQueue();
}
