/*
 * Supplies a UsageTrackingManager by taking a Context from its provider on each get() and passing
 * it to ApplicationModule.provideUsageTrackingManager.
 */
package com.telmezo.android.studio;

import android.content.Context;

import com.telmezo.android.studio.usage.UsageTrackingManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class ApplicationModule_ProvideUsageTrackingManagerFactory implements Factory<UsageTrackingManager> {
  private final ApplicationModule module;

  private final Provider<Context> contextProvider;

  public ApplicationModule_ProvideUsageTrackingManagerFactory(ApplicationModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public UsageTrackingManager get() {
    // The Context is fetched anew on every call, and the factory keeps no reference to the manager
    // it returns.
    return provideUsageTrackingManager(module, contextProvider.get());
  }

  public static ApplicationModule_ProvideUsageTrackingManagerFactory create(ApplicationModule module,
      Provider<Context> contextProvider) {
    return new ApplicationModule_ProvideUsageTrackingManagerFactory(module, contextProvider);
  }

  public static UsageTrackingManager provideUsageTrackingManager(ApplicationModule instance,
      Context context) {
    // Both get() and direct callers pass through this method, so the same non-null check applies
    // whichever route builds the manager.
    return Preconditions.checkNotNullFromProvides(instance.provideUsageTrackingManager(context));
  }
}
