/*
 * Checks which text DraftLocalizedError.getUploadErrorDescription returns for a draft's upload
 * state and error message, comparing against the app's string resources.
 */
package com.telmezo.android.studio.drafts;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import com.telmezo.android.studio.R;
import com.telmezo.data.models.Draft;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DraftLocalizedErrorTest {

    /**
     * Over quota has its own text; other errors show the server's message, or a generic text when
     * there is none.
     */
    @Test
    public void uploadErrorDescription() {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        Draft draft = new Draft();

        draft.setUploadState(Draft.UploadState.UPLOADING_ERROR_OVERQUOTA);
        // A message is set here too, to show the over-quota text wins over it.
        draft.setUploadErrorMessage("ignored");
        assertEquals(resources.getString(R.string.error_quota_exceeded), DraftLocalizedError.getUploadErrorDescription(draft, resources));

        draft.setUploadState(Draft.UploadState.ENCODING_ERROR);
        // Same draft with another error state: the stored message is now returned as is.
        assertEquals("ignored", DraftLocalizedError.getUploadErrorDescription(draft, resources));

        draft.setUploadErrorMessage(null);
        // With no message, the generic error string is used.
        assertEquals(resources.getString(R.string.error_generic), DraftLocalizedError.getUploadErrorDescription(draft, resources));
    }
}
