/*
 * Sets PodcastAdapter's image loader by direct assignment on the given instance, for the
 * dependency injector to call.
 */
package com.telmezo.android.studio.feedimporter;

import com.telmezo.imageloader.ImageLoader;

import dagger.MembersInjector;

/**
 * Dagger member injector for PodcastAdapter's package-private fields.
 */
public abstract class PodcastAdapter_MembersInjector
    implements MembersInjector<PodcastAdapter> {
  public static void inject_imageLoader(PodcastAdapter instance, ImageLoader _imageLoader) {
    instance._imageLoader = _imageLoader;
  }
}
