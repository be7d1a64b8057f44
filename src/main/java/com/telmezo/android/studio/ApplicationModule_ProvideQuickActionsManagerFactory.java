/*
 * get resolves the Context Provider and passes the Context to the static
 * provideQuickActionsManager, which calls the module and turns a null result into a
 * NullPointerException. Each get call repeats this, so the factory keeps no QuickActionsManager of
 * its own.
 */
package com.telmezo.android.studio;

import android.content.Context;

import com.telmezo.android.studio.launch.QuickActionsManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Quick actions manager definition
 */
public final class ApplicationModule_ProvideQuickActionsManagerFactory implements Factory<QuickActionsManager> {
  private final ApplicationModule module;

  private final Provider<Context> contextProvider;

  public ApplicationModule_ProvideQuickActionsManagerFactory(ApplicationModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public QuickActionsManager get() {
    return provideQuickActionsManager(module, contextProvider.get());
  }

  public static ApplicationModule_ProvideQuickActionsManagerFactory create(
      ApplicationModule module, Provider<Context> contextProvider) {
    return new ApplicationModule_ProvideQuickActionsManagerFactory(module, contextProvider);
  }

  /**
   * Lets a caller that already holds a Context get the same null-checked result without building a
   * factory.
   */
  public static QuickActionsManager provideQuickActionsManager(ApplicationModule instance,
      Context context) {
    return Preconditions.checkNotNull(instance.provideQuickActionsManager(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
