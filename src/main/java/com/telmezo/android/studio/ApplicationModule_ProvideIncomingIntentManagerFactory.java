/*
 * Supplies an IncomingIntentManager that ApplicationModule builds from a UserManager and a
 * ConsoleManager. The constructor and create store the two providers without resolving them. On
 * each get() the providers are resolved and passed to the static provideIncomingIntentManager,
 * which calls the module and requires a non-null result.
 */
package com.telmezo.android.studio;

import com.telmezo.android.studio.launch.IncomingIntentManager;
import com.telmezo.data.managers.UserManager;
import com.telmezo.lib.audio.console.ConsoleManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideIncomingIntentManagerFactory implements Factory<IncomingIntentManager> {
  private final ApplicationModule module;

  private final Provider<UserManager> userManagerProvider;

  private final Provider<ConsoleManager> consoleManagerProvider;

  public ApplicationModule_ProvideIncomingIntentManagerFactory(ApplicationModule module,
      Provider<UserManager> userManagerProvider,
      Provider<ConsoleManager> consoleManagerProvider) {
    this.module = module;
    this.userManagerProvider = userManagerProvider;
    this.consoleManagerProvider = consoleManagerProvider;
  }

  @Override
  public IncomingIntentManager get() {
    // The user manager is resolved before the console manager. If either provider throws, the
    // module method is not called.
    return provideIncomingIntentManager(module, userManagerProvider.get(), consoleManagerProvider.get());
  }

  public static ApplicationModule_ProvideIncomingIntentManagerFactory create(
      ApplicationModule module, Provider<UserManager> userManagerProvider,
      Provider<ConsoleManager> consoleManagerProvider) {
    return new ApplicationModule_ProvideIncomingIntentManagerFactory(module, userManagerProvider, consoleManagerProvider);
  }

  public static IncomingIntentManager provideIncomingIntentManager(ApplicationModule instance,
      UserManager userManager, ConsoleManager consoleManager) {
    // A null from the module becomes a NullPointerException, so no injection site receives null.
    return Preconditions.checkNotNullFromProvides(instance.provideIncomingIntentManager(userManager, consoleManager));
  }
}
