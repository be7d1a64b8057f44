/*
 * Static setters that put each dependency into the matching package-private @Inject field of
 * UserFragment, one method per field. They only assign, so the caller must invoke them before the
 * fragment reads those fields in onAttach.
 */
package com.telmezo.android.studio.user;

import com.telmezo.data.bus.EventBus;
import com.telmezo.data.managers.UserManager;
import com.telmezo.data.statistics.StatisticsRepository;
import com.telmezo.imageloader.ImageLoader;

import dagger.MembersInjector;

public abstract class UserFragment_MembersInjector implements MembersInjector<UserFragment> {
  public static void inject_bus(UserFragment instance, EventBus _bus) {
    instance._bus = _bus;
  }

  public static void inject_statisticsRepository(UserFragment instance, StatisticsRepository _statisticsRepository) {
    instance._statisticsRepository = _statisticsRepository;
  }

  public static void inject_imageLoader(UserFragment instance, ImageLoader _imageLoader) {
    instance._imageLoader = _imageLoader;
  }

  public static void inject_userManager(UserFragment instance, UserManager _userManager) {
    instance._userManager = _userManager;
  }
}
