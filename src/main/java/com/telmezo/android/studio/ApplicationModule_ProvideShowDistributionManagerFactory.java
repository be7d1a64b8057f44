/*
 * Builds a ShowDistributionManager from an EventBus and a ShowDistributionRepository. get resolves
 * both Providers, bus first, and passes them to the static provideShowDistributionManager, which
 * calls the module and rejects a null result. No instance is kept, so each get runs both lookups
 * and the module method again.
 */
package com.telmezo.android.studio;

import com.telmezo.data.bus.EventBus;
import com.telmezo.recording.managers.ShowDistributionManager;
import com.telmezo.recording.repositories.ShowDistributionRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideShowDistributionManagerFactory implements Factory<ShowDistributionManager> {
  private final ApplicationModule module;

  private final Provider<EventBus> busProvider;

  private final Provider<ShowDistributionRepository> repositoryProvider;

  /**
   * Arguments are stored without checks; a null module or provider shows up only when get runs, as
   * a NullPointerException.
   */
  public ApplicationModule_ProvideShowDistributionManagerFactory(ApplicationModule module,
      Provider<EventBus> busProvider, Provider<ShowDistributionRepository> repositoryProvider) {
    this.module = module;
    this.busProvider = busProvider;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public ShowDistributionManager get() {
    return provideShowDistributionManager(module, busProvider.get(), repositoryProvider.get());
  }

  public static ApplicationModule_ProvideShowDistributionManagerFactory create(
      ApplicationModule module, Provider<EventBus> busProvider,
      Provider<ShowDistributionRepository> repositoryProvider) {
    return new ApplicationModule_ProvideShowDistributionManagerFactory(module, busProvider, repositoryProvider);
  }

  public static ShowDistributionManager provideShowDistributionManager(ApplicationModule instance,
      EventBus bus, ShowDistributionRepository repository) {
    // A null from the module is turned into a NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideShowDistributionManager(bus, repository), "Cannot return null from a non-@Nullable @Provides method");
  }
}
