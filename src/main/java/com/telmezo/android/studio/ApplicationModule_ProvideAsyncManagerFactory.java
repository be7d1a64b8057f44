/*
 * Hands out the AsyncManager that ApplicationModule creates, with no dependencies besides the
 * module itself; get and the static provide method share one path.
 */
package com.telmezo.android.studio;

import com.telmezo.lib.async.AsyncManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_ProvideAsyncManagerFactory implements Factory<AsyncManager> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideAsyncManagerFactory(ApplicationModule module) {
    this.module = module;
  }

  public static ApplicationModule_ProvideAsyncManagerFactory create(ApplicationModule module) {
    return new ApplicationModule_ProvideAsyncManagerFactory(module);
  }

  public static AsyncManager provideAsyncManager(ApplicationModule module) {
    return Preconditions.checkNotNullFromProvides(module.provideAsyncManager());
  }

  @Override
  public AsyncManager get() {
    // Asks the module anew on every call; whether the same AsyncManager comes back depends only on
    // provideAsyncManager.
    return provideAsyncManager(module);
  }
}
