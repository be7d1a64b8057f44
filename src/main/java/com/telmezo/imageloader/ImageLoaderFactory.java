/*
 * Builds the Glide model loader that turns an ImageModel into an InputStream. The first build call
 * creates the ImageModelLoader, and every later call returns that same loader. The loader
 * downloads through Glide's own GlideUrl loader and keeps its URL cache in a file under the app
 * cache directory.
 */
package com.telmezo.imageloader;

import android.content.Context;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.telmezo.data.network.NetworkService;
import com.telmezo.imageloader.models.ImageModel;

import java.io.File;
import java.io.InputStream;

public class ImageLoaderFactory implements ModelLoaderFactory<ImageModel, InputStream> {
  NetworkService networkService;
  private final Context context;
  private ImageModelLoader imageModelLoader;

  public ImageLoaderFactory(Context context) {
    this.context = context;
  }

  @Override
  public void teardown() {
  }

  @Override public ModelLoader build(MultiModelLoaderFactory multiFactory) {
    // Built lazily once; later calls reuse it and ignore the multiFactory they pass.
    if (imageModelLoader == null) {
      ModelLoader glideLoader = multiFactory.build(GlideUrl.class, InputStream.class);

      File cacheFile = new File(context.getCacheDir(), "image_loader_cache.dat");
      imageModelLoader = new ImageModelLoader(glideLoader, networkService, cacheFile);
    }

    return imageModelLoader;
  }
}
