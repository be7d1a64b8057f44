/*
 * Bus event posted after a show is deleted, identified only by its id; two events with the same id
 * are equal.
 */
package com.telmezo.lib.events;

public class ShowDeleteSuccessEvent {

    private final int _showId;

    public ShowDeleteSuccessEvent(int showId) {
        this._showId = showId;
    }

    public int getShowId() {
        return this._showId;
    }

    @Override
    public boolean equals(Object other) {
        if(!(other instanceof ShowDeleteSuccessEvent)) {
            return false;
        }

        return this.equals((ShowDeleteSuccessEvent)other);
    }

    /**
     * A null argument gives false rather than an exception.
     */
    public boolean equals(ShowDeleteSuccessEvent other) {
        return other != null && this._showId == other._showId;
    }

}
