/*
 * Dagger factory that hands out the Context from a ContextModule, asking the module again on every
 * get rather than caching the result.
 */
package com.telmezo.android.studio;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ContextModule_ProvideContextFactory implements Factory<Context> {
  private final ContextModule module;

  public ContextModule_ProvideContextFactory(ContextModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    return provideContext(module);
  }

  public static ContextModule_ProvideContextFactory create(ContextModule module) {
    return new ContextModule_ProvideContextFactory(module);
  }

  public static Context provideContext(ContextModule instance) {
    // A null from the module becomes a NullPointerException, so callers never get a null Context.
    return Preconditions.checkNotNullFromProvides(instance.provideContext());
  }
}
