/*
 * Orders DraftUpload objects by delegating to DraftFileSorter on their draft files; the private
 * constructor limits it to the shared INSTANCE.
 */
package com.telmezo.lib.drafts;

import java.util.Comparator;

public class DraftUploadSorter implements Comparator<DraftUpload> {

    public static final DraftUploadSorter INSTANCE = new DraftUploadSorter();
    
    private DraftUploadSorter() {}
    
    @Override
    public int compare(DraftUpload lhs, DraftUpload rhs) {
        return DraftFileSorter.INSTANCE.compare(lhs.getDraftFile(), rhs.getDraftFile());
    }
}
