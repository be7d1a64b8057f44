package com.telmezo.android.studio.dialogs;

import android.net.Uri;

/**
 * Content of a SimpleDialogFragment. The ints are resource ids: colors, a drawable and strings.
 * The analytics identifier and the target URI may be null.
 */
public interface DialogViewModel {
    String getIdentifier();

    String getAnalyticsIdentifier();

    int getHeaderColor();

    int getHeaderImage();

    int getDialogTitle();

    int getDialogMessage();

    int getDefaultButtonBackgroundColor();

    int getDefaultButtonTextColor();

    int getDefaultButtonText();

    int getCancelButtonText();

    Uri getTargetUri();
}
