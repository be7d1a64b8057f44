package com.telmezo.lib.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public abstract class IntentUtil {

    /**
     * A link into the app itself: ("app", "/drafts") gives "app:///drafts".
     */
    public static Uri createAppUri(String scheme, String path) {
        return Uri.parse(scheme + "://" + path);
    }

    /**
     * One intent for each activity that handles the action, aimed at that activity and carrying
     * the extras (when given).
     */
    public static List<Intent> getIntentActivitiesForAction(Context context, String action, Bundle extras) {
        List<Intent> intents = new ArrayList<>();

        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(new Intent(action), 0)) {
            if (info.activityInfo == null) {
                continue;
            }

            Intent intent = new Intent(action);
            intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
            intent.setPackage(info.activityInfo.packageName);
            if (extras != null) {
                intent.putExtras(extras);
            }
            intents.add(intent);
        }

        return intents;
    }
}
