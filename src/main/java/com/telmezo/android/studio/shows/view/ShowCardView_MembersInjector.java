/*
 * Writes the image loader into ShowCardView's _imageLoader field as a plain reference assignment,
 * so the view uses whichever loader the caller passes.
 */
package com.telmezo.android.studio.shows.view;

import com.telmezo.imageloader.ImageLoader;

import dagger.MembersInjector;

/**
 * Dagger member injector for ShowCardView's package-private fields.
 */
public abstract class ShowCardView_MembersInjector
    implements MembersInjector<ShowCardView> {
  public static void inject_imageLoader(ShowCardView instance, ImageLoader _imageLoader) {
    instance._imageLoader = _imageLoader;
  }
}
