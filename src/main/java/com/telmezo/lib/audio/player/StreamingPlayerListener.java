/*
 * Receives each State change of a StreamingPlayer, together with the player itself.
 */
package com.telmezo.lib.audio.player;

public interface StreamingPlayerListener
{
    void onStreamingPlayerStateChange(StreamingPlayer player, StreamingPlayer.State state);
}
