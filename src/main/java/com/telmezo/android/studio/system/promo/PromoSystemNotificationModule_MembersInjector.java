/*
 * Assigns the event bus, notifications manager, notifications repository and user manager to the
 * matching package-visible fields of a PromoSystemNotificationModule, using one static method per
 * field. Each method overwrites its field with the passed instance and does nothing else.
 */
package com.telmezo.android.studio.system.promo;

import com.telmezo.data.bus.EventBus;
import com.telmezo.data.managers.UserManager;
import com.telmezo.data.notifications.NotificationsManager;
import com.telmezo.data.notifications.NotificationsRepository;

import dagger.MembersInjector;

public abstract class PromoSystemNotificationModule_MembersInjector
        implements MembersInjector<PromoSystemNotificationModule> {
    /**
     * The module's onCreate subscribes through _bus, so this field must be set before the bus is
     * used.
     */
    public static void inject_bus(PromoSystemNotificationModule module,
            EventBus bus) {
        module._bus = bus;
    }

    public static void inject_notificationsManager(PromoSystemNotificationModule module,
            NotificationsManager notificationsManager) {
        module._notificationsManager = notificationsManager;
    }

    public static void inject_notificationsRepo(PromoSystemNotificationModule module,
            NotificationsRepository notificationsRepository) {
        module._notificationsRepo = notificationsRepository;
    }

    public static void inject_userManager(PromoSystemNotificationModule module,
            UserManager userManager) {
        module._userManager = userManager;
    }
}
