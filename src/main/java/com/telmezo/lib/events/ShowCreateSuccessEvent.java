/*
 * Bus event carrying a show after it has been created.
 */
package com.telmezo.lib.events;

import com.telmezo.lib.api.resources.Show;

public class ShowCreateSuccessEvent {

    private final Show _show;

    public ShowCreateSuccessEvent(Show show) {
        this._show = show;
    }

    public Show getShow() {
        return this._show;
    }

}
