/*
 * Static setters for LoginBaseFragment's event bus, user manager and image loader; each only
 * stores its argument on the instance, so the three may run in any order.
 */
package com.telmezo.android.studio.login;

import com.telmezo.data.bus.EventBus;
import com.telmezo.data.managers.UserManager;
import com.telmezo.imageloader.ImageLoader;

import dagger.MembersInjector;

public abstract class LoginBaseFragment_MembersInjector implements MembersInjector<LoginBaseFragment> {
  public static void inject_bus(LoginBaseFragment instance, EventBus _bus) {
    instance._bus = _bus;
  }

  public static void inject_userManager(LoginBaseFragment instance, UserManager _userManager) {
    instance._userManager = _userManager;
  }

  public static void inject_imageLoader(LoginBaseFragment instance, ImageLoader _imageLoader) {
    instance._imageLoader = _imageLoader;
  }
}
