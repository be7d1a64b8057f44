package com.telmezo.android.studio.system;

import com.telmezo.imageloader.ImageLoader;

import dagger.MembersInjector;

/**
 * Static setters that assign SystemNotificationImageLoader's injected fields one at a time; the fields must stay
 * non-private. Written by hand in the form of the other injectors (no annotation processor runs).
 */
public abstract class SystemNotificationImageLoader_MembersInjector implements MembersInjector<SystemNotificationImageLoader> {
  public static void inject_imageLoader(SystemNotificationImageLoader instance, ImageLoader _imageLoader) {
    instance._imageLoader = _imageLoader;
  }
}
