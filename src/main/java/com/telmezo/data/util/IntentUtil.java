/*
 * Reports whether an app with the given package name has an activity that can handle a VIEW intent
 * for a URL.
 */
package com.telmezo.data.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

public abstract class IntentUtil {

    static public boolean canOpenUrl(Context ctx, String packageName, String url) {
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

        // Returns true on the first resolved activity whose package matches. Entries without
        // activityInfo are skipped, and an empty result gives false.
        for (ResolveInfo info : ctx.getPackageManager().queryIntentActivities(intent, 0)) {
            final ActivityInfo activityInfo = info.activityInfo;
            if (activityInfo != null && packageName.equals(activityInfo.packageName))
                return true;
        }

        return false;
    }

}
