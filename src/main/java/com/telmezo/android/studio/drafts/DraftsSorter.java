package com.telmezo.android.studio.drafts;

import com.telmezo.data.models.Draft;

import java.util.Comparator;

/**
 * Order: nulls last, then drafts with any upload state before those with NONE, then newest
 * createdAt first.
 */
public class DraftsSorter implements Comparator<Draft> {
    /**
     * A shared stateless instance; the constructor is private.
     */
    public static DraftsSorter INSTANCE = new DraftsSorter();


    private DraftsSorter() {

    }


    @Override
    public int compare(Draft draft1, Draft draft2) {
        // If both the elements are null, return 0
        if (draft1 == null && draft2 == null) {
            return 0;
        }

        // If either of the elements is null, then that element
        // should come later
        if (draft1 == null && draft2 != null) {
            return 1;
        }
        if (draft1 != null && draft2 == null) {
            return -1;
        }

        // Drafts with an upload state come before the ones without
        if(draft1.getUploadState() != Draft.UploadState.NONE && draft2.getUploadState() == Draft.UploadState.NONE) {
            return -1;
        } else if(draft1.getUploadState() == Draft.UploadState.NONE && draft2.getUploadState() != Draft.UploadState.NONE) {
            return 1;
        }

        // Newest first
        return draft2.getCreatedAt().compareTo(draft1.getCreatedAt());
    }

}
