/*
 * Sets the user manager and notifications manager fields of a PromoDeeplinkActivity through static
 * methods, one per field, each simply assigning the passed instance.
 */
package com.telmezo.android.studio.system.promo;

import com.telmezo.data.managers.UserManager;
import com.telmezo.data.notifications.NotificationsManager;

import dagger.MembersInjector;

public abstract class PromoDeeplinkActivity_MembersInjector
        implements MembersInjector<PromoDeeplinkActivity> {
    public static void injectUserManager(PromoDeeplinkActivity activity,
            UserManager userManager) {
        activity.userManager = userManager;
    }

    public static void injectNotificationsManager(PromoDeeplinkActivity activity,
            NotificationsManager notificationsManager) {
        activity.notificationsManager = notificationsManager;
    }
}
