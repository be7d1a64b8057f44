package com.telmezo.android.studio.helpers;

import android.content.Context;

import androidx.browser.customtabs.CustomTabsClient;

/**
 * Tells whether a browser on the device can open Custom Tabs.
 */
public class CustomTabsHelper {

    private CustomTabsHelper() {
    }

    public static boolean isSupported(Context context) {
        return CustomTabsClient.getPackageName(context, null) != null;
    }
}
