/*
 * Produces a StorageManager from an Android Context. get resolves the Context Provider and passes
 * it to the static provideStorageManager, which calls the module and throws a NullPointerException
 * if it returns null. Each get call repeats the lookup and the module call.
 */
package com.telmezo.android.studio;

import android.content.Context;

import com.telmezo.data.storage.StorageManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideStorageManagerFactory implements Factory<StorageManager> {
  private final ApplicationModule module;

  private final Provider<Context> contextProvider;

  public ApplicationModule_ProvideStorageManagerFactory(ApplicationModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public StorageManager get() {
    return provideStorageManager(module, contextProvider.get());
  }

  public static ApplicationModule_ProvideStorageManagerFactory create(ApplicationModule module,
      Provider<Context> contextProvider) {
    return new ApplicationModule_ProvideStorageManagerFactory(module, contextProvider);
  }

  public static StorageManager provideStorageManager(ApplicationModule instance, Context context) {
    // The message states the rule being enforced: the module method may not return null.
    return Preconditions.checkNotNull(instance.provideStorageManager(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
