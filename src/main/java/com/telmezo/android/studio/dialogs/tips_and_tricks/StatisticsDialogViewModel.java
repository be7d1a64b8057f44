/*
 * Tips dialog identified as "statistics" that sends the user to the statistics route when the
 * default button is pressed. Only its texts, identifier and target differ from the other tips
 * dialogs.
 */
package com.telmezo.android.studio.dialogs.tips_and_tricks;

import android.net.Uri;

import com.telmezo.android.studio.NavigationHelper;
import com.telmezo.android.studio.data.HttpPath;

public class StatisticsDialogViewModel extends TipsAndTricksDialogViewModel {
    @Override
    public int getCancelButtonText() {
        return 2132017636;
    }

    @Override
    public int getDefaultButtonText() {
        return 2132017637;
    }

    @Override
    public int getDialogMessage() {
        return 2132017638;
    }

    @Override
    public int getDialogTitle() {
        return 2132017639;
    }

    @Override
    public String getIdentifier() {
        return "statistics";
    }

    @Override
    public Uri getTargetUri() {
        // The app URI is built from the path alone, with no query parameters, and then parsed into
        // a Uri.
        return Uri.parse(new NavigationHelper.RouteBuilder()
                .buildAppUri(HttpPath.STATISTICS.getPath()));
    }
}
