/*
 * Supplies the system AlarmManager by taking a Context from its provider and calling
 * ContextModule.provideAlarmManager, which looks the service up from that context.
 */
package com.telmezo.android.studio;

import android.app.AlarmManager;
import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class ContextModule_ProvideAlarmManagerFactory implements Factory<AlarmManager> {
  private final ContextModule module;

  private final Provider<Context> contextProvider;

  public ContextModule_ProvideAlarmManagerFactory(ContextModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public AlarmManager get() {
    // The Context provider is asked on every get(), and the module performs a fresh system-service
    // lookup each time.
    return provideAlarmManager(module, contextProvider.get());
  }

  public static ContextModule_ProvideAlarmManagerFactory create(ContextModule module,
      Provider<Context> contextProvider) {
    return new ContextModule_ProvideAlarmManagerFactory(module, contextProvider);
  }

  public static AlarmManager provideAlarmManager(ContextModule instance, Context context) {
    // The module casts getSystemService's result, which may be null. checkNotNullFromProvides
    // turns that case into a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(instance.provideAlarmManager(context));
  }
}
