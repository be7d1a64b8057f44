package com.telmezo.android.studio.drafts;

import android.content.res.Resources;
import android.text.TextUtils;

import com.telmezo.android.studio.R;
import com.telmezo.data.models.Draft;

/**
 * Text shown to the user for a draft's upload error.
 */
public final class DraftLocalizedError {
    private DraftLocalizedError() {
    }

    /**
     * The quota error has its own text; other errors show the server's message when the upload
     * kept one, else a generic text.
     */
    public static String getUploadErrorDescription(Draft draft, Resources resources) {
        if(draft.getUploadState() == Draft.UploadState.UPLOADING_ERROR_OVERQUOTA) {
            return resources.getString(R.string.error_quota_exceeded);
        }

        if(!TextUtils.isEmpty(draft.getUploadErrorMessage())) {
            return draft.getUploadErrorMessage();
        }

        return resources.getString(R.string.error_generic);
    }
}
