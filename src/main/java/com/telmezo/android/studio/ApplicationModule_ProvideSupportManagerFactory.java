/*
 * Builds a StudioSupportManager for Dagger by resolving six dependencies from their providers and
 * handing them, with the ApplicationModule, to that module's provideSupportManager method. The
 * constructor and create only store the module and the providers, and nothing is fetched until
 * get() runs. get() and the static provideSupportManager share one path to the module. Code that
 * already holds the six values can therefore call the static method directly and still gets the
 * same non-null check.
 */
package com.telmezo.android.studio;

import android.content.Context;

import com.telmezo.android.studio.config.StudioAppConfig;
import com.telmezo.android.studio.support.StudioSupportManager;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.config.AppEnvironment;
import com.telmezo.data.managers.UserManager;
import com.telmezo.data.repositories.SupportRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class ApplicationModule_ProvideSupportManagerFactory implements Factory<StudioSupportManager> {
  private final ApplicationModule module;

  private final Provider<Context> contextProvider;

  private final Provider<AppEnvironment> appEnvProvider;

  private final Provider<StudioAppConfig> appConfigProvider;

  private final Provider<UserManager> userManagerProvider;

  private final Provider<EventBus> busProvider;

  private final Provider<SupportRepository> repositoryProvider;

  public ApplicationModule_ProvideSupportManagerFactory(ApplicationModule module,
      Provider<Context> contextProvider, Provider<AppEnvironment> appEnvProvider,
      Provider<StudioAppConfig> appConfigProvider, Provider<UserManager> userManagerProvider,
      Provider<EventBus> busProvider, Provider<SupportRepository> repositoryProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.appEnvProvider = appEnvProvider;
    this.appConfigProvider = appConfigProvider;
    this.userManagerProvider = userManagerProvider;
    this.busProvider = busProvider;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public StudioSupportManager get() {
    // Java evaluates the arguments left to right, so the providers are called in parameter order:
    // context first and repository last. Each get() asks them all again and calls the module
    // method again. Whether the same manager comes back each time therefore depends on the
    // providers and the module method, not on this class.
    return provideSupportManager(module, contextProvider.get(), appEnvProvider.get(), appConfigProvider.get(), userManagerProvider.get(), busProvider.get(), repositoryProvider.get());
  }

  public static ApplicationModule_ProvideSupportManagerFactory create(ApplicationModule module,
      Provider<Context> contextProvider, Provider<AppEnvironment> appEnvProvider,
      Provider<StudioAppConfig> appConfigProvider, Provider<UserManager> userManagerProvider,
      Provider<EventBus> busProvider, Provider<SupportRepository> repositoryProvider) {
    return new ApplicationModule_ProvideSupportManagerFactory(module, contextProvider, appEnvProvider, appConfigProvider, userManagerProvider, busProvider, repositoryProvider);
  }

  public static StudioSupportManager provideSupportManager(ApplicationModule instance,
      Context context, AppEnvironment appEnv, StudioAppConfig appConfig,
      UserManager userManager, EventBus bus, SupportRepository repository) {
    // checkNotNullFromProvides throws NullPointerException if the module method returns null, so
    // callers never receive a null manager from here.
    return Preconditions.checkNotNullFromProvides(instance.provideSupportManager(context, appEnv, appConfig, userManager, bus, repository));
  }
}
