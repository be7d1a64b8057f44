package com.telmezo.android.studio.console.chat;

import com.telmezo.data.managers.UserManager;
import com.telmezo.imageloader.ImageLoader;

import dagger.MembersInjector;

/**
 * Static setters that assign ChatMessagesAdapter's injected fields one at a time; the fields must stay
 * non-private. Written by hand in the form of the other injectors (no annotation processor runs).
 */
public abstract class ChatMessagesAdapter_MembersInjector implements MembersInjector<ChatMessagesAdapter> {
  public static void inject_imageLoader(ChatMessagesAdapter instance, ImageLoader _imageLoader) {
    instance._imageLoader = _imageLoader;
  }

  public static void inject_userManager(ChatMessagesAdapter instance, UserManager _userManager) {
    instance._userManager = _userManager;
  }
}
