/*
 * Tells whether airplane mode is on from the global system setting; a missing setting counts as
 * off.
 */
package com.telmezo.data.util;

import android.content.Context;
import android.provider.Settings;

public abstract class NetworkUtil {

    public static boolean isAirplaneMode( Context context ) {
        return Settings.Global.getInt( context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0 ) != 0;
    }
}
