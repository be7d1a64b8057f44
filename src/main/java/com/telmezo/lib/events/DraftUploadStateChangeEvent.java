/*
 * Bus event pairing a draft upload with its new state, with value equality so that two events
 * match when both the upload and the state agree.
 */
package com.telmezo.lib.events;

import com.telmezo.lib.drafts.DraftUpload;

public class DraftUploadStateChangeEvent {

    private final DraftUpload _upload;
    private final DraftUpload.State _state;

    public DraftUploadStateChangeEvent(DraftUpload upload, DraftUpload.State state) {
        this._upload = upload;
        this._state = state;
    }

    public DraftUpload getDraftUpload() {
        return this._upload;
    }

    public DraftUpload.State getState() {
        return this._state;
    }

    @Override
    public boolean equals(Object other) {
        if(!(other instanceof DraftUploadStateChangeEvent)) {
            return false;
        }

        return this.equals((DraftUploadStateChangeEvent)other);
    }

    /**
     * Returns false whenever this event's upload or state is null, even if the other event has the
     * same nulls; the states are compared with ==.
     */
    public boolean equals(DraftUploadStateChangeEvent other) {
        return this._upload != null && this._upload.equals(other._upload) && this._state != null && this._state == other._state;
    }

}
