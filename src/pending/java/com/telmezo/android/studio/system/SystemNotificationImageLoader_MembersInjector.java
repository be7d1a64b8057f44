package com.telmezo.android.studio.system;

import com.telmezo.imageloader.ImageLoader;

import dagger.MembersInjector;

public abstract class SystemNotificationImageLoader_MembersInjector implements MembersInjector<SystemNotificationImageLoader> {
  public static void inject_imageLoader(SystemNotificationImageLoader instance, ImageLoader _imageLoader) {
    instance._imageLoader = _imageLoader;
  }
}
