/*
 * Supplies the EventBus from ApplicationModule. It takes no dependencies, so get() simply calls
 * the static provideEventBus, which refuses a null result.
 */
package com.telmezo.android.studio;

import com.telmezo.data.bus.EventBus;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_ProvideEventBusFactory implements Factory<EventBus> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideEventBusFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public EventBus get() {
    return provideEventBus(module);
  }

  public static ApplicationModule_ProvideEventBusFactory create(ApplicationModule module) {
    return new ApplicationModule_ProvideEventBusFactory(module);
  }

  public static EventBus provideEventBus(ApplicationModule instance) {
    // Each call asks the module again; whether every caller shares one bus depends on the module,
    // not on this class.
    return Preconditions.checkNotNullFromProvides(instance.provideEventBus());
  }
}
