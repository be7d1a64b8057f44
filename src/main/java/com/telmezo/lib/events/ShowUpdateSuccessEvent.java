/*
 * Bus event carrying a show after it has been updated.
 */
package com.telmezo.lib.events;

import com.telmezo.lib.api.resources.Show;

public class ShowUpdateSuccessEvent {

    private final Show _show;

    public ShowUpdateSuccessEvent(Show show) {
        this._show = show;
    }

    public Show getShow() {
        return this._show;
    }

}
