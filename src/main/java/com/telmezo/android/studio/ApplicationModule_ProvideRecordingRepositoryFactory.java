/*
 * Supplies a RecordingRepository backed by an ApiClient. get resolves the client Provider and
 * passes it to the static provideRecordingRepository, which calls the module and throws a
 * NullPointerException if the module returns null. Every get call repeats the lookup and the
 * module call.
 */
package com.telmezo.android.studio;

import com.telmezo.data.api.ApiClient;
import com.telmezo.recording.repositories.RecordingRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideRecordingRepositoryFactory implements Factory<RecordingRepository> {
  private final ApplicationModule module;

  private final Provider<ApiClient> clientProvider;

  public ApplicationModule_ProvideRecordingRepositoryFactory(ApplicationModule module,
      Provider<ApiClient> clientProvider) {
    this.module = module;
    this.clientProvider = clientProvider;
  }

  @Override
  public RecordingRepository get() {
    return provideRecordingRepository(module, clientProvider.get());
  }

  public static ApplicationModule_ProvideRecordingRepositoryFactory create(
      ApplicationModule module, Provider<ApiClient> clientProvider) {
    return new ApplicationModule_ProvideRecordingRepositoryFactory(module, clientProvider);
  }

  /**
   * Usable directly with an already resolved ApiClient; the module's result is still null-checked.
   */
  public static RecordingRepository provideRecordingRepository(ApplicationModule instance,
      ApiClient client) {
    return Preconditions.checkNotNull(instance.provideRecordingRepository(client), "Cannot return null from a non-@Nullable @Provides method");
  }
}
