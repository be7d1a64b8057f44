/*
 * Static setters for Dagger member injection of UserInfoFragment. Each one assigns one dependency
 * (user manager, event bus or image loader) directly to the matching field, which is why those
 * fields are package-visible.
 */
package com.telmezo.android.studio.user;

import com.telmezo.data.bus.EventBus;
import com.telmezo.data.managers.UserManager;
import com.telmezo.imageloader.ImageLoader;

import dagger.MembersInjector;

public abstract class UserInfoFragment_MembersInjector implements MembersInjector<UserInfoFragment> {

    public static void inject_userManager(UserInfoFragment instance, UserManager _userManager) {
        instance._userManager = _userManager;
    }


    public static void inject_bus(UserInfoFragment instance, EventBus _bus) {
        instance._bus = _bus;
    }


    public static void inject_imageLoader(UserInfoFragment instance, ImageLoader _imageLoader) {
        instance._imageLoader = _imageLoader;
    }
}
