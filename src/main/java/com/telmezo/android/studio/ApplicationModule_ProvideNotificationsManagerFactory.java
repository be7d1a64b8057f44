/*
 * Builds a NotificationsManager on demand by handing the module's provideNotificationsManager five
 * dependencies. The constructor or create stores the module and one Provider per dependency. get
 * then resolves each Provider and passes the results through the static
 * provideNotificationsManager, which calls the module and rejects a null result. No result is
 * kept, so each get call resolves all five providers again and runs the module method again.
 */
package com.telmezo.android.studio;

import com.telmezo.data.bus.EventBus;
import com.telmezo.data.managers.PreferencesManager;
import com.telmezo.data.managers.UserManager;
import com.telmezo.data.notifications.NotificationsManager;
import com.telmezo.data.notifications.NotificationsRepository;
import com.telmezo.data.queues.QueuesManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideNotificationsManagerFactory implements Factory<NotificationsManager> {
  /**
   * The module is not null-checked here, so a null module only fails once get runs, as a
   * NullPointerException.
   */
  private final ApplicationModule module;

  private final Provider<EventBus> busProvider;

  private final Provider<NotificationsRepository> repositoryProvider;

  private final Provider<UserManager> userManagerProvider;

  private final Provider<QueuesManager> queuesProvider;

  private final Provider<PreferencesManager> preferencesProvider;

  public ApplicationModule_ProvideNotificationsManagerFactory(ApplicationModule module,
      Provider<EventBus> busProvider, Provider<NotificationsRepository> repositoryProvider,
      Provider<UserManager> userManagerProvider, Provider<QueuesManager> queuesProvider,
      Provider<PreferencesManager> preferencesProvider) {
    this.module = module;
    this.busProvider = busProvider;
    this.repositoryProvider = repositoryProvider;
    this.userManagerProvider = userManagerProvider;
    this.queuesProvider = queuesProvider;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public NotificationsManager get() {
    // Java evaluates arguments left to right, so the providers are asked in the order bus,
    // repository, user manager, queues, preferences. If one throws, the later ones are never
    // called and nothing is built.
    return provideNotificationsManager(module, busProvider.get(), repositoryProvider.get(), userManagerProvider.get(), queuesProvider.get(), preferencesProvider.get());
  }

  public static ApplicationModule_ProvideNotificationsManagerFactory create(
      ApplicationModule module, Provider<EventBus> busProvider,
      Provider<NotificationsRepository> repositoryProvider,
      Provider<UserManager> userManagerProvider, Provider<QueuesManager> queuesProvider,
      Provider<PreferencesManager> preferencesProvider) {
    return new ApplicationModule_ProvideNotificationsManagerFactory(module, busProvider, repositoryProvider, userManagerProvider, queuesProvider, preferencesProvider);
  }

  public static NotificationsManager provideNotificationsManager(ApplicationModule instance,
      EventBus bus, NotificationsRepository repository, UserManager userManager,
      QueuesManager queuesManager, PreferencesManager preferencesManager) {
    // checkNotNull returns the module's result unchanged, or throws a NullPointerException with
    // this message when it is null, so callers never receive null.
    return Preconditions.checkNotNull(instance.provideNotificationsManager(bus, repository, userManager, queuesManager, preferencesManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}
