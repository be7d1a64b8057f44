/*
 * Supplies a TimerManager by calling ApplicationModule.provideTimerManager with no other inputs,
 * so the module instance is the only state this factory holds.
 */
package com.telmezo.android.studio;

import com.telmezo.lib.util.TimerManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class ApplicationModule_ProvideTimerManagerFactory implements Factory<TimerManager> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideTimerManagerFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public TimerManager get() {
    return provideTimerManager(module);
  }

  public static ApplicationModule_ProvideTimerManagerFactory create(ApplicationModule module) {
    return new ApplicationModule_ProvideTimerManagerFactory(module);
  }

  public static TimerManager provideTimerManager(ApplicationModule instance) {
    // A null result from the module method raises NullPointerException here instead of reaching
    // the caller.
    return Preconditions.checkNotNullFromProvides(instance.provideTimerManager());
  }
}
