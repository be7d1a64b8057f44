/*
 * Lets Dagger set the image loader on a ShowsDropdownAdapter by direct assignment.
 */
package com.telmezo.android.studio.editing;

import com.telmezo.imageloader.ImageLoader;

import dagger.MembersInjector;

/**
 * Dagger member injector for ShowsDropdownAdapter's package-private fields.
 */
public abstract class ShowsDropdownAdapter_MembersInjector
    implements MembersInjector<ShowsDropdownAdapter> {
  /**
   * Replaces any earlier value, and the field must be package-visible.
   */
  public static void inject_imageLoader(ShowsDropdownAdapter instance, ImageLoader _imageLoader) {
    instance._imageLoader = _imageLoader;
  }
}
