/*
 * Immutable pair of a loading state and the episode it concerns, both stored as passed to the
 * constructor; neither is checked for null.
 */
package com.telmezo.lib.events;

import com.telmezo.data.models.Episode;
import com.telmezo.lib.audio.player.LoadingState;

public class PlayerLoadingChangeEvent {
    private final LoadingState _state;
    private final Episode _episode;

    public PlayerLoadingChangeEvent(LoadingState state, Episode episode) {
        _state = state;
        _episode = episode;
    }

    public Episode getEpisode() {
        return _episode;
    }

    public LoadingState getState() {
        return _state;
    }
}
