/*
 * Supplies a DialogTriggerManager that ApplicationModule builds from a DialogPresentationManager
 * and a UsageTrackingManager. The factory keeps a provider for each. get pulls both values and
 * passes them through the static provide method, which calls the module and throws when it returns
 * null. The presentation manager it needs is the same type that
 * ApplicationModule_ProvideDialogPresentationManagerFactory returns.
 */
package com.telmezo.android.studio;

import com.telmezo.android.studio.dialogs.DialogPresentationManager;
import com.telmezo.android.studio.dialogs.DialogTriggerManager;
import com.telmezo.android.studio.usage.UsageTrackingManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideDialogTriggerManagerFactory implements Factory<DialogTriggerManager> {
  private final ApplicationModule module;

  private final Provider<DialogPresentationManager> presentationProvider;

  private final Provider<UsageTrackingManager> usageTrackingManagerProvider;

  public ApplicationModule_ProvideDialogTriggerManagerFactory(ApplicationModule module,
      Provider<DialogPresentationManager> presentationProvider,
      Provider<UsageTrackingManager> usageTrackingManagerProvider) {
    this.module = module;
    this.presentationProvider = presentationProvider;
    this.usageTrackingManagerProvider = usageTrackingManagerProvider;
  }

  public static ApplicationModule_ProvideDialogTriggerManagerFactory create(
      ApplicationModule module, Provider<DialogPresentationManager> presentationProvider,
      Provider<UsageTrackingManager> usageTrackingManagerProvider) {
    return new ApplicationModule_ProvideDialogTriggerManagerFactory(module, presentationProvider, usageTrackingManagerProvider);
  }

  public static DialogTriggerManager provideDialogTriggerManager(ApplicationModule module,
      DialogPresentationManager presentationManager,
      UsageTrackingManager usageTrackingManager) {
    // Returns the module's value unchanged unless it is null, in which case NullPointerException
    // is thrown.
    return Preconditions.checkNotNullFromProvides(module.provideDialogTriggerManager(presentationManager, usageTrackingManager));
  }

  @Override
  public DialogTriggerManager get() {
    // The presentation provider is read first, then the usage tracking provider, on every call.
    return provideDialogTriggerManager(module, presentationProvider.get(), usageTrackingManagerProvider.get());
  }
}
