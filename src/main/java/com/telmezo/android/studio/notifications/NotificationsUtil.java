/*
 * Opens a promo campaign's link once the promo and its URL are present. The URL goes to
 * NavigationHelper either at once or, when the promo requires sign-in, only after
 * userManager.getAuthenticatedUrl has emitted the URL to open.
 */
package com.telmezo.android.studio.notifications;

import android.content.Context;

import com.telmezo.android.studio.NavigationHelper;
import com.telmezo.data.managers.UserManager;
import com.telmezo.data.models.PromoCampaign;
import com.telmezo.data.rx.DefaultObserver;
import com.telmezo.data.rx.RxSchedulers;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Helpers for the app's notifications.
 */
public abstract class NotificationsUtil {
    private static final Logger LOGGER = LoggerFactory.getLogger(NotificationsUtil.class);

    /**
     * Open the promo's link in the browser, signed in first when the promo asks for it.
     */
    public static void openPromo(final Context context, UserManager userManager, PromoCampaign promo) {
        // A missing promo and a missing URL end the same way: a warning is logged and nothing is
        // opened.
        if (promo == null || promo.getOpenUrl() == null) {
            LOGGER.warn("Promo has no url to open");
            return;
        }

        // userManager is only used past this check, so a null one is tolerated for promos that
        // need no sign-in.
        if (!promo.getOpenUrlRequiresAuth()) {
            NavigationHelper.openGenericUrl(context, promo.getOpenUrl());
            return;
        }

        // The URL is fetched on the io scheduler and opened on the main thread.
        userManager.getAuthenticatedUrl(promo.getOpenUrl())
            .subscribeOn(RxSchedulers.io())
            .observeOn(RxSchedulers.mainThread())
            .subscribe(new DefaultObserver<String>() {
                @Override
                protected void _onNext(String url) {
                    NavigationHelper.openGenericUrl(context, url);
                }
            });
    }
}
