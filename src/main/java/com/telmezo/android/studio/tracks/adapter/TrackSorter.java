/*
 * Orders a mixed list of uploads, draft files and episodes. Nulls go last. Other items are grouped
 * by type, with uploads first, draft files next and episodes last. Two items of the same type are
 * ranked by that type's own sorter singleton.
 */
package com.telmezo.android.studio.tracks.adapter;

import com.telmezo.lib.api.resources.Episode;
import com.telmezo.lib.drafts.DraftFile;
import com.telmezo.lib.drafts.DraftFileSorter;
import com.telmezo.lib.drafts.DraftUpload;
import com.telmezo.lib.drafts.DraftUploadSorter;
import com.telmezo.lib.episode.EpisodeSorter;

import java.util.Comparator;

public class TrackSorter implements Comparator<Object> {

    /**
     * Shared instance; the private constructor below leaves this as the only one.
     */
    public static final TrackSorter INSTANCE = new TrackSorter();

    private TrackSorter() {

    }

    @Override
    public int compare(Object left, Object right) {
        // Stays 0 when left is non-null but is none of the three known types, so such an item
        // ranks equal to anything.
        int ret = 0;

        // Both null
        if(left == null && right == null) {
            ret = 0;
        }
        // Left null
        else if(left == null && right != null) {
            ret = 1;
        }
        // Right null
        else if(left != null && right == null) {
            ret = -1;
        }
        // If both are the same object type, use object sorter
        else if(left instanceof DraftUpload) {
            // Only the sign of the result counts under the Comparator contract, so -2 and -1 both
            // put the upload first; e.g. an upload compared with an episode gives -2.
            if(right instanceof DraftFile)         { ret = -1; }
            else if(right instanceof Episode)      { ret = -2; }
            else                                   { ret = DraftUploadSorter.INSTANCE.compare((DraftUpload) left, (DraftUpload) right); }
        }
        else if(left instanceof DraftFile) {
            if(right instanceof DraftUpload)       { ret = 1; }
            else if(right instanceof Episode)      { ret = -1; }
            else                                   { ret = DraftFileSorter.INSTANCE.compare((DraftFile) left, (DraftFile) right); }
        }
        else if(left instanceof Episode) {
            // Mirrors the upload branch with the signs flipped, so compare(a, b) and compare(b, a)
            // have opposite signs across types.
            if(right instanceof DraftUpload)       { ret = 2; }
            else if(right instanceof DraftFile)    { ret = 1; }
            else                                   { ret = EpisodeSorter.INSTANCE.compare((Episode) left, (Episode) right); }
        }

        return ret;
    }

}
