/*
 * Supplies a LocaleService to the dependency graph by delegating to
 * ContextModule.provideLocaleService. The constructor stores the module and three providers. Each
 * call to get() resolves the context, event bus and preferences manager from those providers, in
 * that order, and passes them to the static helper. The helper calls the module and rejects a null
 * result. Nothing is cached here, so every get() invokes the module method again.
 */
package com.telmezo.android.studio;

import android.content.Context;

import com.telmezo.data.bus.EventBus;
import com.telmezo.data.locale.LocaleService;
import com.telmezo.data.managers.PreferencesManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ContextModule_ProvideLocaleServiceFactory implements Factory<LocaleService> {
  private final ContextModule module;

  private final Provider<Context> contextProvider;

  private final Provider<EventBus> busProvider;

  private final Provider<PreferencesManager> preferencesProvider;

  public ContextModule_ProvideLocaleServiceFactory(ContextModule module,
      Provider<Context> contextProvider, Provider<EventBus> busProvider,
      Provider<PreferencesManager> preferencesProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.busProvider = busProvider;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public LocaleService get() {
    return provideLocaleService(module, contextProvider.get(), busProvider.get(), preferencesProvider.get());
  }

  public static ContextModule_ProvideLocaleServiceFactory create(ContextModule module,
      Provider<Context> contextProvider, Provider<EventBus> busProvider,
      Provider<PreferencesManager> preferencesProvider) {
    return new ContextModule_ProvideLocaleServiceFactory(module, contextProvider, busProvider, preferencesProvider);
  }

  public static LocaleService provideLocaleService(ContextModule instance, Context context,
      EventBus bus, PreferencesManager preferencesManager) {
    // Throws NullPointerException if the module method returns null, so callers never receive a
    // null LocaleService.
    return Preconditions.checkNotNullFromProvides(instance.provideLocaleService(context, bus, preferencesManager));
  }
}
