package com.telmezo.lib.audio.player;

/**
 * Playback state of an episode or draft player: STOPPED, BUFFERING while the stream loads, PLAYING.
 */
public enum PlaybackState {
    STOPPED, BUFFERING, PLAYING
}
