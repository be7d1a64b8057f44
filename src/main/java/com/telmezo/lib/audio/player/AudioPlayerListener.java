package com.telmezo.lib.audio.player;

public interface AudioPlayerListener {
    /**
     * Called on the main thread each time the player's state changes.
     */
    void onAudioPlayerStateChange(AudioPlayer player, AudioPlayer.State state);
}
