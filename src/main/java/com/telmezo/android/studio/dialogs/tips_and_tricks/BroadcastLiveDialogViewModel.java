/*
 * Tips dialog identified as "broadcast_live", whose default button opens the console
 * start-recording route with that route's query parameters. The colors, header image and analytics
 * id come from TipsAndTricksDialogViewModel.
 */
package com.telmezo.android.studio.dialogs.tips_and_tricks;

import android.net.Uri;

import com.telmezo.android.studio.NavigationHelper;
import com.telmezo.android.studio.data.HttpPath;

public class BroadcastLiveDialogViewModel extends TipsAndTricksDialogViewModel {
    @Override
    public int getCancelButtonText() {
        return 2132017620;
    }

    @Override
    public int getDefaultButtonText() {
        return 2132017621;
    }

    @Override
    public int getDialogMessage() {
        return 2132017622;
    }

    @Override
    public int getDialogTitle() {
        return 2132017623;
    }

    @Override
    public String getIdentifier() {
        return "broadcast_live";
    }

    @Override
    public Uri getTargetUri() {
        // The path and query parameters are read from the same HttpPath constant, so switching the
        // target means changing that constant in both calls.
        return Uri.parse(new NavigationHelper.RouteBuilder()
                .buildAppUri(
                        HttpPath.CONSOLE_START_RECORDING.getPath(),
                        HttpPath.CONSOLE_START_RECORDING.getQueryParams()));
    }
}
