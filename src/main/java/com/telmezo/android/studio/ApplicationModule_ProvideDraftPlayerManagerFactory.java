/*
 * Supplies a DraftPlayerManager by asking ApplicationModule to build one from a Context. get()
 * resolves the Context provider and passes the result to the static provideDraftPlayerManager.
 * That method rejects a null result, so callers receive either a non-null manager or an exception.
 */
package com.telmezo.android.studio;

import android.content.Context;

import com.telmezo.lib.drafts.DraftPlayerManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideDraftPlayerManagerFactory implements Factory<DraftPlayerManager> {
  private final ApplicationModule module;

  private final Provider<Context> contextProvider;

  public ApplicationModule_ProvideDraftPlayerManagerFactory(ApplicationModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public DraftPlayerManager get() {
    // The Context is fetched from its provider on every call. Nothing is cached here, so each
    // get() reaches the module method again.
    return provideDraftPlayerManager(module, contextProvider.get());
  }

  public static ApplicationModule_ProvideDraftPlayerManagerFactory create(ApplicationModule module,
      Provider<Context> contextProvider) {
    return new ApplicationModule_ProvideDraftPlayerManagerFactory(module, contextProvider);
  }

  public static DraftPlayerManager provideDraftPlayerManager(ApplicationModule instance,
      Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideDraftPlayerManager(context));
  }
}
