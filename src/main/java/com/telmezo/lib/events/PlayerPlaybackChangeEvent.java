/*
 * Immutable pair of a playback state and the episode it concerns, stored as passed with no null
 * checks and returned unchanged by the getters.
 */
package com.telmezo.lib.events;

import com.telmezo.data.models.Episode;
import com.telmezo.lib.audio.player.PlaybackState;

public class PlayerPlaybackChangeEvent {
    private final PlaybackState _state;
    private final Episode _episode;

    public PlayerPlaybackChangeEvent(PlaybackState state, Episode episode) {
        _state = state;
        _episode = episode;
    }

    public Episode getEpisode() {
        return _episode;
    }

    public PlaybackState getState() {
        return _state;
    }
}
