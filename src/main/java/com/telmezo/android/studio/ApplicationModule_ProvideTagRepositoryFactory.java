/*
 * Supplies a TagRepository by taking a SearchClient from its provider and handing it to the
 * module's provideTagRepository method, with the static helper rejecting a null result.
 */
package com.telmezo.android.studio;

import com.telmezo.lib.search.SearchClient;
import com.telmezo.recording.repositories.TagRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideTagRepositoryFactory implements Factory<TagRepository> {
  private final ApplicationModule module;

  private final Provider<SearchClient> clientProvider;

  public ApplicationModule_ProvideTagRepositoryFactory(ApplicationModule module,
      Provider<SearchClient> clientProvider) {
    this.module = module;
    this.clientProvider = clientProvider;
  }

  @Override
  public TagRepository get() {
    // Each call fetches a SearchClient and calls the module method anew; no instance is kept in
    // this class.
    return provideTagRepository(module, clientProvider.get());
  }

  public static ApplicationModule_ProvideTagRepositoryFactory create(ApplicationModule module,
      Provider<SearchClient> clientProvider) {
    return new ApplicationModule_ProvideTagRepositoryFactory(module, clientProvider);
  }

  public static TagRepository provideTagRepository(ApplicationModule module,
      SearchClient client) {
    // A null from the module becomes a NullPointerException instead of being passed on.
    return Preconditions.checkNotNullFromProvides(module.provideTagRepository(client));
  }
}
