/*
 * Stands in for ShareDialog of the Facebook Share SDK (com.facebook.android:facebook-share), which
 * is left out: it needs AndroidX versions the build cannot link. With no Facebook app or web
 * dialog to hand the link to, show() offers it through the system share sheet (ACTION_SEND), so
 * the user can still post it to Facebook from any app that shares links.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {

    private final Activity _activity;

    public ShareDialog(Activity activity) {
        _activity = activity;
    }

    /**
     * Link content can always be shown (the real SDK falls back to its web dialog).
     */
    public static boolean canShow(Class<?> contentType) {
        return ShareLinkContent.class.equals(contentType);
    }

    public void show(ShareLinkContent content) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, String.valueOf(content.getContentUrl()));
        _activity.startActivity(Intent.createChooser(intent, null));
    }
}
