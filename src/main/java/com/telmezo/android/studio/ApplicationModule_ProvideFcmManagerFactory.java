/*
 * Supplies an FcmManager that ApplicationModule builds from a Context, an EventBus and a
 * UserManager. The constructor and create only store the providers. get() resolves all three and
 * hands them to the static provideFcmManager, which calls the module and throws if the result is
 * null.
 */
package com.telmezo.android.studio;

import android.content.Context;

import com.telmezo.data.bus.EventBus;
import com.telmezo.data.fcm.FcmManager;
import com.telmezo.data.managers.UserManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideFcmManagerFactory implements Factory<FcmManager> {
  private final ApplicationModule module;

  private final Provider<Context> contextProvider;

  private final Provider<EventBus> busProvider;

  private final Provider<UserManager> userManagerProvider;

  public ApplicationModule_ProvideFcmManagerFactory(ApplicationModule module,
      Provider<Context> contextProvider, Provider<EventBus> busProvider,
      Provider<UserManager> userManagerProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.busProvider = busProvider;
    this.userManagerProvider = userManagerProvider;
  }

  @Override
  public FcmManager get() {
    // Resolution order is Context, bus, user manager. A provider that throws stops the call before
    // the module is reached.
    return provideFcmManager(module, contextProvider.get(), busProvider.get(), userManagerProvider.get());
  }

  public static ApplicationModule_ProvideFcmManagerFactory create(ApplicationModule module,
      Provider<Context> contextProvider, Provider<EventBus> busProvider,
      Provider<UserManager> userManagerProvider) {
    return new ApplicationModule_ProvideFcmManagerFactory(module, contextProvider, busProvider, userManagerProvider);
  }

  public static FcmManager provideFcmManager(ApplicationModule instance, Context context,
      EventBus bus, UserManager userManager) {
    // This method can be called directly with ready instances, which skips the providers but keeps
    // the null check.
    return Preconditions.checkNotNullFromProvides(instance.provideFcmManager(context, bus, userManager));
  }
}
