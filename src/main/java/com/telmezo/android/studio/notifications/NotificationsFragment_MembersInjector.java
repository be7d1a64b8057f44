/*
 * Three static setters supply a NotificationsFragment with its user manager, notifications manager
 * and notifications repository. Each writes its argument straight into the fragment field of the
 * same name, so a repeated call keeps the last value and a null argument clears the field.
 */
package com.telmezo.android.studio.notifications;

import com.telmezo.data.managers.UserManager;
import com.telmezo.data.notifications.NotificationsManager;
import com.telmezo.data.notifications.NotificationsRepository;

import dagger.MembersInjector;

public abstract class NotificationsFragment_MembersInjector implements MembersInjector<NotificationsFragment> {

    public static void inject_userManager(NotificationsFragment instance, UserManager _userManager) {
        instance._userManager = _userManager;
    }

    public static void inject_notificationsManager(NotificationsFragment instance, NotificationsManager _notificationsManager) {
        instance._notificationsManager = _notificationsManager;
    }

    public static void inject_notificationsRepo(NotificationsFragment instance, NotificationsRepository _notificationsRepo) {
        instance._notificationsRepo = _notificationsRepo;
    }
}
