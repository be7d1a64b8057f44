package com.telmezo.android.studio.console.chat;

/**
 * A part of the chat screen that follows the chat stream of the live episode: told when the
 * stream of an episode starts and when it stops.
 */
public interface ChatStreamHandler {

    void chatStreamStarted(int episodeId);

    void chatStreamStopped();
}
