package com.telmezo.android.studio.editing;

import com.telmezo.imageloader.ImageLoader;

import dagger.MembersInjector;

/**
 * Static setters that assign ShowsDropdownAdapter's injected fields one at a time; the fields must stay
 * non-private. Written by hand in the form of the other injectors (no annotation processor runs).
 */
public abstract class ShowsDropdownAdapter_MembersInjector implements MembersInjector<ShowsDropdownAdapter> {
  public static void inject_imageLoader(ShowsDropdownAdapter instance, ImageLoader _imageLoader) {
    instance._imageLoader = _imageLoader;
  }
}
