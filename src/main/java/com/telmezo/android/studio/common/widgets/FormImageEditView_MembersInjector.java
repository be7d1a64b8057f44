package com.telmezo.android.studio.common.widgets;

import com.telmezo.imageloader.ImageLoader;

import dagger.MembersInjector;

/**
 * Dagger member injector: each method assigns one field directly, so those fields stay
 * non-private.
 */
public abstract class FormImageEditView_MembersInjector implements MembersInjector<FormImageEditView> {
  public static void inject_imageLoader(FormImageEditView instance, ImageLoader _imageLoader) {
    instance._imageLoader = _imageLoader;
  }
}
