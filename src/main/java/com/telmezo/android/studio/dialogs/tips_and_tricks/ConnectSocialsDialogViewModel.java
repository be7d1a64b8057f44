/*
 * Tips dialog identified as "connect_socials", whose default button opens the account settings
 * route with no query parameters. This is the model that ConnectSocialsDialogTrigger returns when
 * its conditions hold.
 */
package com.telmezo.android.studio.dialogs.tips_and_tricks;

import android.net.Uri;

import com.telmezo.android.studio.NavigationHelper;
import com.telmezo.android.studio.data.HttpPath;

public class ConnectSocialsDialogViewModel extends TipsAndTricksDialogViewModel {
    @Override
    public int getCancelButtonText() {
        return 2132017624;
    }

    @Override
    public int getDefaultButtonText() {
        return 2132017625;
    }

    @Override
    public int getDialogMessage() {
        return 2132017626;
    }

    @Override
    public int getDialogTitle() {
        return 2132017627;
    }

    @Override
    public String getIdentifier() {
        // Through the base class, this becomes the analytics id "howto_connect_socials".
        return "connect_socials";
    }

    @Override
    public Uri getTargetUri() {
        return Uri.parse(new NavigationHelper.RouteBuilder()
                .buildAppUri(HttpPath.ACCOUNT_SETTINGS.getPath()));
    }
}
