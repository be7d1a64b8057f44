/*
 * Gives ShowHeaderPresenter its image loader by writing the _imageLoader field. A second call
 * replaces the earlier loader.
 */
package com.telmezo.android.studio.show.header;

import com.telmezo.imageloader.ImageLoader;

import dagger.MembersInjector;

/**
 * Dagger member injector for ShowHeaderPresenter's package-private fields.
 */
public abstract class ShowHeaderPresenter_MembersInjector
    implements MembersInjector<ShowHeaderPresenter> {
  public static void inject_imageLoader(ShowHeaderPresenter instance, ImageLoader _imageLoader) {
    instance._imageLoader = _imageLoader;
  }
}
