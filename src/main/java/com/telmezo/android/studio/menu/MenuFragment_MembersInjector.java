/*
 * Static setters that Dagger's member injection uses to write each of MenuFragment's four @Inject
 * fields directly: event bus, image loader, user manager and draft manager.
 */
package com.telmezo.android.studio.menu;

import com.telmezo.data.bus.EventBus;
import com.telmezo.data.managers.UserManager;
import com.telmezo.imageloader.ImageLoader;
import com.telmezo.recording.draft.DraftManager;

import dagger.MembersInjector;

public abstract class MenuFragment_MembersInjector implements MembersInjector<MenuFragment> {
  public static void inject_bus(MenuFragment instance, EventBus _bus) {
    instance._bus = _bus;
  }

  public static void inject_imageLoader(MenuFragment instance, ImageLoader _imageLoader) {
    instance._imageLoader = _imageLoader;
  }

  public static void inject_userManager(MenuFragment instance, UserManager _userManager) {
    instance._userManager = _userManager;
  }

  /**
   * The DraftManager is stored in the field named _uploadManager.
   */
  public static void inject_uploadManager(MenuFragment instance, DraftManager _uploadManager) {
    instance._uploadManager = _uploadManager;
  }
}
