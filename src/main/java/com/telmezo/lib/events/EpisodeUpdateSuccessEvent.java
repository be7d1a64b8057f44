/*
 * Bus event carrying an episode after a successful edit of its image or its profile fields.
 */
package com.telmezo.lib.events;

import com.telmezo.lib.api.resources.Episode;

public class EpisodeUpdateSuccessEvent {

    private final Episode _episode;

    public EpisodeUpdateSuccessEvent(Episode episode) {
        this._episode = episode;
    }

    public Episode getEpisode() {
        return this._episode;
    }

}
