package com.telmezo.chat.events;

import com.telmezo.data.bus.EventQueue;

/**
 * The chat event queues registry.
 */
public abstract class ChatEventQueues {

    /**
     * A message posted by the current user changing its sending state.
     */
    public static final EventQueue EPISODE_MESSAGE_SEND_STATE_CHANGE = new EventQueue();

    /**
     * A message changing its deleting state.
     */
    public static final EventQueue EPISODE_MESSAGE_DELETE_STATE_CHANGE = new EventQueue();
}
