/*
 * Supplies a PreferencesManager by passing an event bus and two SharedPreferences instances to
 * ContextModule.providePreferencesManager. Both preference sources have the same type, so they sit
 * in separate fields. Their position in the constructor, in create and in the module call decides
 * which one the module receives as clear and which as encrypted. Each get() resolves all three
 * providers afresh and delegates to the static helper.
 */
package com.telmezo.android.studio;

import android.content.SharedPreferences;

import com.telmezo.data.bus.EventBus;
import com.telmezo.data.managers.PreferencesManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ContextModule_ProvidePreferencesManagerFactory implements Factory<PreferencesManager> {
  private final ContextModule module;

  private final Provider<EventBus> busProvider;

  /**
   * Swapping this with the encrypted provider still compiles because the types match, but the
   * module would then receive the wrong store.
   */
  private final Provider<SharedPreferences> clearPreferencesProvider;

  private final Provider<SharedPreferences> encryptedPreferencesProvider;

  public ContextModule_ProvidePreferencesManagerFactory(ContextModule module,
      Provider<EventBus> busProvider, Provider<SharedPreferences> clearPreferencesProvider,
      Provider<SharedPreferences> encryptedPreferencesProvider) {
    this.module = module;
    this.busProvider = busProvider;
    this.clearPreferencesProvider = clearPreferencesProvider;
    this.encryptedPreferencesProvider = encryptedPreferencesProvider;
  }

  @Override
  public PreferencesManager get() {
    return providePreferencesManager(module, busProvider.get(), clearPreferencesProvider.get(), encryptedPreferencesProvider.get());
  }

  public static ContextModule_ProvidePreferencesManagerFactory create(ContextModule module,
      Provider<EventBus> busProvider, Provider<SharedPreferences> clearPreferencesProvider,
      Provider<SharedPreferences> encryptedPreferencesProvider) {
    return new ContextModule_ProvidePreferencesManagerFactory(module, busProvider, clearPreferencesProvider, encryptedPreferencesProvider);
  }

  public static PreferencesManager providePreferencesManager(ContextModule instance, EventBus bus,
      SharedPreferences clearPreferences, SharedPreferences encryptedPreferences) {
    // A null return from the module raises NullPointerException here instead of reaching the
    // caller.
    return Preconditions.checkNotNullFromProvides(instance.providePreferencesManager(bus, clearPreferences, encryptedPreferences));
  }
}
