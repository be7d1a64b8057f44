package com.telmezo.android.studio.feedimporter;

import com.telmezo.imageloader.ImageLoader;

import dagger.MembersInjector;

/**
 * Static setters that assign PodcastAdapter's injected fields one at a time; the fields must stay
 * non-private. Written by hand in the form of the other injectors (no annotation processor runs).
 */
public abstract class PodcastAdapter_MembersInjector implements MembersInjector<PodcastAdapter> {
  public static void inject_imageLoader(PodcastAdapter instance, ImageLoader _imageLoader) {
    instance._imageLoader = _imageLoader;
  }
}
