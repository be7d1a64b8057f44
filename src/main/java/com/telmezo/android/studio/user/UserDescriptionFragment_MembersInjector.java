/*
 * Static setters for Dagger member injection of UserDescriptionFragment, each writing one
 * dependency straight into a field, so those fields cannot be private.
 */
package com.telmezo.android.studio.user;

import com.telmezo.data.bus.EventBus;
import com.telmezo.data.managers.UserManager;

import dagger.MembersInjector;

public abstract class UserDescriptionFragment_MembersInjector implements MembersInjector<UserDescriptionFragment> {

    public static void inject_userManager(UserDescriptionFragment instance, UserManager _userManager) {
        instance._userManager = _userManager;
    }


    public static void inject_bus(UserDescriptionFragment instance, EventBus _bus) {
        instance._bus = _bus;
    }
}
