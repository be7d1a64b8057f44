/*
 * Starts a YouTube connect flow. It builds a connect URL on the web base URL with a redirect back
 * into the app's custom scheme, then asks UserManager for an authenticated form of it off the main
 * thread. The result is opened in a Custom Tab where supported, otherwise through ACTION_VIEW. The
 * caller's PendingIntent is kept in a static field when the page opens, so popLastPendingIntent
 * can hand it back later. Failures are logged and not rethrown.
 */
package com.telmezo.android.studio.helpers;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsIntent;

import com.telmezo.android.studio.R;
import com.telmezo.data.config.AppConfig;
import com.telmezo.data.managers.UserManager;
import com.telmezo.data.rx.DefaultObserver;
import com.telmezo.data.rx.RxSchedulers;
import com.telmezo.data.util.ObjectUtil;
import com.telmezo.data.util.UrlUtil;

import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class YoutubeConnectHelper {
    /**
     * Shared by all calls: each opened flow replaces the value, and reading it through
     * popLastPendingIntent leaves it set.
     */
    private static PendingIntent _pendingIntent = null;

    private static final Logger LOGGER = LoggerFactory.getLogger(YoutubeConnectHelper.class);

    private static void _openYoutubeConnect(Context context, PendingIntent pendingIntent, String url) {
        // Stored before the URL is parsed or launched, so it stays set even if launching throws.
        _pendingIntent = pendingIntent;

        try {
            Uri uri = Uri.parse(url);

            if (CustomTabsHelper.isSupported(context)) {
                CustomTabsIntent intent = new CustomTabsIntent.Builder().build();
                // NO_HISTORY keeps the browser activity off the back stack once the user leaves
                // it.
                intent.intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.launchUrl(context, uri);
            } else {
                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                context.startActivity(i);
            }
        } catch (Exception e) {
            LOGGER.error("Unable to start the connect flow: " + e.getMessage(), e);
        }
    }

    public static void connectWithYoutube(Activity context, PendingIntent pendingIntent, UserManager userManager, AppConfig appConfig) {
        try {
            // The redirect has the form "<custom scheme>://<www base>/oauth2callback" and is sent
            // as the mobile_redirect_url query parameter of "<www base>/youtube/connect".
            HashMap<String,String> parameters = ObjectUtil.mapStrings("mobile_redirect_url", context.getResources().getString(R.string.android_custom_scheme) + "://" + appConfig.getWwwBaseUrl() + "/oauth2callback");
            String url = UrlUtil.buildUrl(appConfig.getWwwBaseUrl() + "/youtube/connect", parameters);

            // The authenticated URL is fetched on the IO scheduler and delivered on the main
            // thread, where the activity is started. Each emitted URL opens the flow once.
            userManager.getAuthenticatedUrl(url)
                    .subscribeOn(RxSchedulers.io())
                    .observeOn(RxSchedulers.mainThread())
                    .subscribe(new DefaultObserver<String>() {
                        @Override
                        protected void _onError(Throwable error) {
                            LOGGER.error("Unable to authenticate url: " + error.getMessage(), error);
                        }

                        @Override
                        protected void _onNext(String url) {
                            _openYoutubeConnect(context, pendingIntent, url);
                        }
                    });
        } catch (Exception e) {
            LOGGER.error("Unable to create authenticated url: " + e.getMessage(), e);
        }
    }

    /**
     * Returns the PendingIntent of the most recently opened flow, or null if none has opened.
     */
    public static PendingIntent popLastPendingIntent() {
        return _pendingIntent;
    }
}
