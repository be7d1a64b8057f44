/*
 * Supplies a DraftRepository that ApplicationModule builds from a DatabaseManager. get() pulls the
 * DatabaseManager from its provider and passes it, with the module, to the static
 * provideDraftRepository. A caller that already holds a DatabaseManager can call that static
 * method directly.
 */
package com.telmezo.android.studio;

import com.telmezo.data.database.DatabaseManager;
import com.telmezo.recording.draft.DraftRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideDraftRepositoryFactory implements Factory<DraftRepository> {
  private final ApplicationModule module;

  private final Provider<DatabaseManager> dbProvider;

  public ApplicationModule_ProvideDraftRepositoryFactory(ApplicationModule module,
      Provider<DatabaseManager> dbProvider) {
    this.module = module;
    this.dbProvider = dbProvider;
  }

  @Override
  public DraftRepository get() {
    return provideDraftRepository(module, dbProvider.get());
  }

  public static ApplicationModule_ProvideDraftRepositoryFactory create(ApplicationModule module,
      Provider<DatabaseManager> dbProvider) {
    return new ApplicationModule_ProvideDraftRepositoryFactory(module, dbProvider);
  }

  public static DraftRepository provideDraftRepository(ApplicationModule instance,
      DatabaseManager db) {
    // If the module method returns null, checkNotNullFromProvides throws a NullPointerException
    // instead of returning null.
    return Preconditions.checkNotNullFromProvides(instance.provideDraftRepository(db));
  }
}
