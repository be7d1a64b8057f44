package com.telmezo.android.studio.shows.view;

import com.telmezo.imageloader.ImageLoader;

import dagger.MembersInjector;

/**
 * Static setters that assign ShowCardView's injected fields one at a time; the fields must stay
 * non-private. Written by hand in the form of the other injectors (no annotation processor runs).
 */
public abstract class ShowCardView_MembersInjector implements MembersInjector<ShowCardView> {
  public static void inject_imageLoader(ShowCardView instance, ImageLoader _imageLoader) {
    instance._imageLoader = _imageLoader;
  }
}
