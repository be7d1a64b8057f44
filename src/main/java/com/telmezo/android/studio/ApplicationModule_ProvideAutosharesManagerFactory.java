/*
 * Creates an AutosharesManager through ApplicationModule from a UserManager, an
 * AutosharingRepository and an EventBus. Each dependency comes from its own provider, held in a
 * final field. get resolves them in that order and passes them to the static provide method. That
 * static method makes the actual module call and the null check, so code already holding the three
 * objects can skip the providers.
 */
package com.telmezo.android.studio;

import com.telmezo.data.bus.EventBus;
import com.telmezo.data.managers.UserManager;
import com.telmezo.recording.managers.AutosharesManager;
import com.telmezo.recording.repositories.AutosharingRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideAutosharesManagerFactory implements Factory<AutosharesManager> {
  private final ApplicationModule module;

  private final Provider<UserManager> userManagerProvider;

  private final Provider<AutosharingRepository> repositoryProvider;

  private final Provider<EventBus> busProvider;

  public ApplicationModule_ProvideAutosharesManagerFactory(ApplicationModule module,
      Provider<UserManager> userManagerProvider, Provider<AutosharingRepository> repositoryProvider,
      Provider<EventBus> busProvider) {
    this.module = module;
    this.userManagerProvider = userManagerProvider;
    this.repositoryProvider = repositoryProvider;
    this.busProvider = busProvider;
  }

  public static ApplicationModule_ProvideAutosharesManagerFactory create(ApplicationModule module,
      Provider<UserManager> userManagerProvider, Provider<AutosharingRepository> repositoryProvider,
      Provider<EventBus> busProvider) {
    return new ApplicationModule_ProvideAutosharesManagerFactory(module, userManagerProvider, repositoryProvider, busProvider);
  }

  public static AutosharesManager provideAutosharesManager(ApplicationModule module,
      UserManager userManager, AutosharingRepository repository, EventBus bus) {
    // The module's result is checked for null; a null makes this throw NullPointerException
    // instead of returning.
    return Preconditions.checkNotNullFromProvides(module.provideAutosharesManager(userManager, repository, bus));
  }

  @Override
  public AutosharesManager get() {
    // Every call triggers three provider lookups and one module call, with no caching in this
    // class.
    return provideAutosharesManager(module, userManagerProvider.get(), repositoryProvider.get(), busProvider.get());
  }
}
