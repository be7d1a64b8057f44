package com.telmezo.android.studio.show.header;

import com.telmezo.imageloader.ImageLoader;

import dagger.MembersInjector;

/**
 * Static setters that assign ShowHeaderPresenter's injected fields one at a time; the fields must stay
 * non-private. Written by hand in the form of the other injectors (no annotation processor runs).
 */
public abstract class ShowHeaderPresenter_MembersInjector implements MembersInjector<ShowHeaderPresenter> {
  public static void inject_imageLoader(ShowHeaderPresenter instance, ImageLoader _imageLoader) {
    instance._imageLoader = _imageLoader;
  }
}
