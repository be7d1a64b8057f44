/*
 * Supplies the SharedPreferences returned by ContextModule.provideEncryptedSharedPreferences,
 * passing it the Context taken from the provider on each get().
 */
package com.telmezo.android.studio;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class ContextModule_ProvideEncryptedSharedPreferencesFactory implements Factory<SharedPreferences> {
  private final ContextModule module;

  private final Provider<Context> contextProvider;

  public ContextModule_ProvideEncryptedSharedPreferencesFactory(ContextModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public SharedPreferences get() {
    return provideEncryptedSharedPreferences(module, contextProvider.get());
  }

  public static ContextModule_ProvideEncryptedSharedPreferencesFactory create(ContextModule module,
      Provider<Context> contextProvider) {
    return new ContextModule_ProvideEncryptedSharedPreferencesFactory(module, contextProvider);
  }

  public static SharedPreferences provideEncryptedSharedPreferences(ContextModule instance,
      Context context) {
    // The module method catches its own failures and falls back to a plain preferences file, so
    // the object returned here may be unencrypted. The non-null check guards only against a null
    // return.
    return Preconditions.checkNotNullFromProvides(instance.provideEncryptedSharedPreferences(context));
  }
}
