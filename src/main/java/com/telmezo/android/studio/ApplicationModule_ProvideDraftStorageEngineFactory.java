/*
 * Supplies a DraftStorageEngine from ApplicationModule, which needs a Context, a DraftRepository
 * and a StudioUserConfig. The constructor and create only store the three providers. They are
 * resolved only when get() runs, so building this factory does not build any of its dependencies.
 */
package com.telmezo.android.studio;

import android.content.Context;

import com.telmezo.android.studio.config.StudioUserConfig;
import com.telmezo.recording.draft.DraftRepository;
import com.telmezo.recording.draft.DraftStorageEngine;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideDraftStorageEngineFactory implements Factory<DraftStorageEngine> {
  private final ApplicationModule module;

  private final Provider<Context> contextProvider;

  private final Provider<DraftRepository> repositoryProvider;

  private final Provider<StudioUserConfig> userConfigProvider;

  public ApplicationModule_ProvideDraftStorageEngineFactory(ApplicationModule module,
      Provider<Context> contextProvider, Provider<DraftRepository> repositoryProvider,
      Provider<StudioUserConfig> userConfigProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.repositoryProvider = repositoryProvider;
    this.userConfigProvider = userConfigProvider;
  }

  @Override
  public DraftStorageEngine get() {
    // Java evaluates arguments left to right, so the Context, the repository and the user config
    // are obtained in that order before the module method runs. If any provider throws, the engine
    // is never built.
    return provideDraftStorageEngine(module, contextProvider.get(), repositoryProvider.get(), userConfigProvider.get());
  }

  public static ApplicationModule_ProvideDraftStorageEngineFactory create(ApplicationModule module,
      Provider<Context> contextProvider, Provider<DraftRepository> repositoryProvider,
      Provider<StudioUserConfig> userConfigProvider) {
    return new ApplicationModule_ProvideDraftStorageEngineFactory(module, contextProvider, repositoryProvider, userConfigProvider);
  }

  public static DraftStorageEngine provideDraftStorageEngine(ApplicationModule instance,
      Context context, DraftRepository repository, StudioUserConfig userConfig) {
    // Throws NullPointerException if the module returns null, so a non-null engine is the only
    // normal result.
    return Preconditions.checkNotNullFromProvides(instance.provideDraftStorageEngine(context, repository, userConfig));
  }
}
