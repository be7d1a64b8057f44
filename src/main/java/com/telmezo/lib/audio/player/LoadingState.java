package com.telmezo.lib.audio.player;

/**
 * Whether the player service holds an episode (LOADED) or none (UNLOADED).
 */
public enum LoadingState {
    UNLOADED,
    LOADING,
    LOADED
}
