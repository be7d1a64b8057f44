/*
 * Bus event reporting whether an episode is liked, read through final getters.
 */
package com.telmezo.lib.events;

public class EpisodeLikeChangeEvent {

    private int _episodeId;
    private boolean _like;

    public final int getEpisodeId() {
        return this._episodeId;
    }

    public final boolean getLike() {
        return this._like;
    }

}
