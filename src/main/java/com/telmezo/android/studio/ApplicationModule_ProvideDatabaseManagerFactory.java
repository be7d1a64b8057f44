/*
 * Creates a DatabaseManager through ApplicationModule from an Android Context and an EventBus. get
 * resolves the two providers and delegates to the static provide method, which calls the module
 * and rejects a null return. create is a static shortcut for the constructor.
 */
package com.telmezo.android.studio;

import android.content.Context;

import com.telmezo.data.bus.EventBus;
import com.telmezo.data.database.DatabaseManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideDatabaseManagerFactory implements Factory<DatabaseManager> {
  private final ApplicationModule module;

  private final Provider<Context> contextProvider;

  private final Provider<EventBus> busProvider;

  public ApplicationModule_ProvideDatabaseManagerFactory(ApplicationModule module,
      Provider<Context> contextProvider, Provider<EventBus> busProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.busProvider = busProvider;
  }

  public static ApplicationModule_ProvideDatabaseManagerFactory create(ApplicationModule module,
      Provider<Context> contextProvider, Provider<EventBus> busProvider) {
    return new ApplicationModule_ProvideDatabaseManagerFactory(module, contextProvider, busProvider);
  }

  public static DatabaseManager provideDatabaseManager(ApplicationModule module, Context context,
      EventBus bus) {
    // A null DatabaseManager from the module results in a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(module.provideDatabaseManager(context, bus));
  }

  @Override
  public DatabaseManager get() {
    // Context is fetched before the bus; both are looked up again on every call.
    return provideDatabaseManager(module, contextProvider.get(), busProvider.get());
  }
}
