/*
 * Hands out the DialogPresentationManager from ApplicationModule.provideDialogPresentationManager.
 * That method takes no arguments, so the factory needs only the module, and get forwards to the
 * static provide method.
 */
package com.telmezo.android.studio;

import com.telmezo.android.studio.dialogs.DialogPresentationManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_ProvideDialogPresentationManagerFactory implements Factory<DialogPresentationManager> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideDialogPresentationManagerFactory(ApplicationModule module) {
    this.module = module;
  }

  public static ApplicationModule_ProvideDialogPresentationManagerFactory create(
      ApplicationModule module) {
    return new ApplicationModule_ProvideDialogPresentationManagerFactory(module);
  }

  public static DialogPresentationManager provideDialogPresentationManager(ApplicationModule module) {
    // The module result passes through a null check that throws NullPointerException on null.
    return Preconditions.checkNotNullFromProvides(module.provideDialogPresentationManager());
  }

  @Override
  public DialogPresentationManager get() {
    // No caching: each get calls the module method again.
    return provideDialogPresentationManager(module);
  }
}
