/*
 * Bus event carrying a draft upload that has just been removed; it only wraps the upload
 * reference.
 */
package com.telmezo.lib.events;

import com.telmezo.lib.drafts.DraftUpload;

public class DraftUploadRemoveEvent {

    private final DraftUpload _upload;

    public DraftUploadRemoveEvent(DraftUpload upload) {
        this._upload = upload;
    }

    public DraftUpload getDraftUpload() {
        return this._upload;
    }

}
