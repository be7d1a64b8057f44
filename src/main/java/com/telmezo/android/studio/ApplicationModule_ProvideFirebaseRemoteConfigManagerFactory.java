/*
 * Supplies a RemoteConfigManager that ApplicationModule builds from an EventBus. get() resolves
 * the bus and passes it to the static provideFirebaseRemoteConfigManager, which checks the
 * module's result for null before returning it.
 */
package com.telmezo.android.studio;

import com.telmezo.data.bus.EventBus;
import com.telmezo.data.remoteconfig.RemoteConfigManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideFirebaseRemoteConfigManagerFactory implements Factory<RemoteConfigManager> {
  private final ApplicationModule module;

  private final Provider<EventBus> busProvider;

  public ApplicationModule_ProvideFirebaseRemoteConfigManagerFactory(ApplicationModule module,
      Provider<EventBus> busProvider) {
    this.module = module;
    this.busProvider = busProvider;
  }

  @Override
  public RemoteConfigManager get() {
    // The bus is obtained from its provider when get() is called, not at construction, so creating
    // this factory does not create a bus.
    return provideFirebaseRemoteConfigManager(module, busProvider.get());
  }

  public static ApplicationModule_ProvideFirebaseRemoteConfigManagerFactory create(
      ApplicationModule module, Provider<EventBus> busProvider) {
    return new ApplicationModule_ProvideFirebaseRemoteConfigManagerFactory(module, busProvider);
  }

  public static RemoteConfigManager provideFirebaseRemoteConfigManager(ApplicationModule instance,
      EventBus bus) {
    // A null manager from the module is turned into a NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideFirebaseRemoteConfigManager(bus));
  }
}
