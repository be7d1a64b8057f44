package com.telmezo.android.studio.drafts;

import com.telmezo.data.models.Draft;

/**
 * Runs the flows the drafts list offers on a draft. DraftsFragment implements it for its
 * presenter.
 */
public interface DraftsCoordinator {
    void uploadDraft(Draft draft);

    void editDraft(Draft draft);

    void exportDraft(Draft draft);

    void cancelDraftUpload(Draft draft);

    void retryDraftUpload(Draft draft);

    void showDraftError(Draft draft);

    void deleteDraft(Draft draft);
}
