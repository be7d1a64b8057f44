/*
 * Registers ImageLoaderFactory with Glide, so an ImageModel passed to load() is read as an
 * InputStream by ImageModelLoader.
 */
package com.telmezo.imageloader.modules;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.module.AppGlideModule;
import com.telmezo.imageloader.ImageLoaderFactory;
import com.telmezo.imageloader.models.ImageModel;

import java.io.InputStream;

/**
 * App global module.
 */
public class AppModule extends AppGlideModule {

  @SuppressWarnings("unchecked")
  @Override public void registerComponents(Context context, Glide glide, Registry registry) {
    // prepend places this factory ahead of any existing loader for the same model and data types,
    // so it is tried first.
    registry.prepend(
        ImageModel.class,
        InputStream.class,
        new ImageLoaderFactory(context)
    );
  }
}
