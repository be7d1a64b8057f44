/*
 * Produces a PlayerManager from an Android Context. get resolves the Context Provider and hands it
 * to the static providePlayerManager, which calls the module and throws a NullPointerException if
 * the module returns null. Each get repeats this and keeps no instance.
 */
package com.telmezo.android.studio;

import android.content.Context;

import com.telmezo.lib.audio.player.PlayerManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger definition of the player manager.
 */
public final class ApplicationModule_ProvidePlayerManagerFactory implements Factory<PlayerManager> {
  private final ApplicationModule module;

  private final Provider<Context> contextProvider;

  public ApplicationModule_ProvidePlayerManagerFactory(ApplicationModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public PlayerManager get() {
    return providePlayerManager(module, contextProvider.get());
  }

  public static ApplicationModule_ProvidePlayerManagerFactory create(ApplicationModule module,
      Provider<Context> contextProvider) {
    return new ApplicationModule_ProvidePlayerManagerFactory(module, contextProvider);
  }

  /**
   * Can be called directly with a resolved Context when no factory object is at hand; the null
   * check still applies.
   */
  public static PlayerManager providePlayerManager(ApplicationModule instance, Context context) {
    return Preconditions.checkNotNull(instance.providePlayerManager(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
