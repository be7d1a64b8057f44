/*
 * Supplies an ImageLoader from ApplicationModule with no other dependencies. get() goes through
 * the static provideImageLoader, which throws NullPointerException if the module returns null.
 */
package com.telmezo.android.studio;

import com.telmezo.imageloader.ImageLoader;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_ProvideImageLoaderFactory implements Factory<ImageLoader> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideImageLoaderFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public ImageLoader get() {
    // Every call reaches the module again; this class keeps no instance.
    return provideImageLoader(module);
  }

  public static ApplicationModule_ProvideImageLoaderFactory create(ApplicationModule module) {
    return new ApplicationModule_ProvideImageLoaderFactory(module);
  }

  public static ImageLoader provideImageLoader(ApplicationModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideImageLoader());
  }
}
