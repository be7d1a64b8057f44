/*
 * Bus event carrying a draft upload that has just been added; it only wraps the upload reference.
 */
package com.telmezo.lib.events;

import com.telmezo.lib.drafts.DraftUpload;

public class DraftUploadAddEvent {

    private final DraftUpload _upload;

    public DraftUploadAddEvent(DraftUpload upload) {
        this._upload = upload;
    }

    public DraftUpload getDraftUpload() {
        return this._upload;
    }

}
