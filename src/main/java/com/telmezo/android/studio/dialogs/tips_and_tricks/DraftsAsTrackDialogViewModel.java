/*
 * Tips dialog identified as "drafts_as_track", whose default button opens the playlist route. Its
 * texts come from fixed string resource ids, and the shared tips base supplies the colors, header
 * image and analytics id.
 */
package com.telmezo.android.studio.dialogs.tips_and_tricks;

import android.net.Uri;

import com.telmezo.android.studio.NavigationHelper;
import com.telmezo.android.studio.data.HttpPath;

public class DraftsAsTrackDialogViewModel extends TipsAndTricksDialogViewModel {

    @Override
    public int getCancelButtonText() {
        return 2132017628;
    }

    @Override
    public int getDefaultButtonText() {
        return 2132017629;
    }

    @Override
    public int getDialogMessage() {
        return 2132017630;
    }

    @Override
    public int getDialogTitle() {
        return 2132017631;
    }

    @Override
    public String getIdentifier() {
        // Through the base class, this becomes "howto_drafts_as_track" in analytics.
        return "drafts_as_track";
    }

    @Override
    public Uri getTargetUri() {
        return Uri.parse(new NavigationHelper.RouteBuilder()
                .buildAppUri(HttpPath.PLAYLIST.getPath()));
    }
}
