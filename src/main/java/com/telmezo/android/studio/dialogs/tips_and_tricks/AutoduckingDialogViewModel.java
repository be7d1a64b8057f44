/*
 * Tips dialog identified as "autoducking", whose default button opens the auto-ducking settings
 * route. Its texts come from fixed string resource ids, and the tips base class supplies the
 * colors, header and analytics id.
 */
package com.telmezo.android.studio.dialogs.tips_and_tricks;

import android.net.Uri;

import com.telmezo.android.studio.NavigationHelper;
import com.telmezo.android.studio.data.HttpPath;

public class AutoduckingDialogViewModel extends TipsAndTricksDialogViewModel {
    @Override
    public int getCancelButtonText() {
        return 2132017616;
    }

    @Override
    public int getDefaultButtonText() {
        return 2132017617;
    }

    @Override
    public int getDialogMessage() {
        return 2132017618;
    }

    @Override
    public int getDialogTitle() {
        return 2132017619;
    }

    @Override
    public String getIdentifier() {
        return "autoducking";
    }

    @Override
    public Uri getTargetUri() {
        // Unlike the path-only targets, this also passes the route's query parameters, so the
        // settings screen receives the parameters HttpPath defines for that entry.
        return Uri.parse(new NavigationHelper.RouteBuilder()
                .buildAppUri(
                        HttpPath.AUTO_DUCKING_SETTINGS.getPath(),
                        HttpPath.AUTO_DUCKING_SETTINGS.getQueryParams()));
    }
}
