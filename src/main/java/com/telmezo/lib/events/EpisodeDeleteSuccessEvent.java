/*
 * Bus event posted after an episode is deleted, identified only by its id; two events are equal
 * when their ids match.
 */
package com.telmezo.lib.events;

public class EpisodeDeleteSuccessEvent {

    private final int _episodeId;

    public EpisodeDeleteSuccessEvent(int episodeId) {
        this._episodeId = episodeId;
    }

    public int getEpisodeId() {
        return this._episodeId;
    }

    @Override
    public boolean equals(Object other) {
        if(!(other instanceof EpisodeDeleteSuccessEvent)) {
            return false;
        }

        // The cast selects the typed overload below, so equality rests on the episode id alone.
        return this.equals((EpisodeDeleteSuccessEvent)other);
    }

    public boolean equals(EpisodeDeleteSuccessEvent other) {
        return other != null && this._episodeId == other._episodeId;
    }

}
