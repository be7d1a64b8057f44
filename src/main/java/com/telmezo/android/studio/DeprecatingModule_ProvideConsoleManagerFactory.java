/*
 * Supplies ConsoleManager instances by forwarding the DeprecatingModule and nine dependencies to
 * DeprecatingModule.provideConsoleManager. The constructor, create and the static helper all take
 * their parameters in the module method's order. get() resolves every provider on each call, so it
 * builds a new ConsoleManager each time, and the module's synchronous wait for the builtin effects
 * repeats with it. A null from the module surfaces as NullPointerException from the static helper.
 */
package com.telmezo.android.studio;

import android.content.Context;

import com.telmezo.android.studio.assets.BuiltinEffectRepository;
import com.telmezo.android.studio.config.StudioAppConfig;
import com.telmezo.android.studio.config.StudioUserConfig;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.managers.UserManager;
import com.telmezo.lib.async.AsyncManager;
import com.telmezo.lib.audio.console.ConsoleManager;
import com.telmezo.lib.util.TimerManager;
import com.telmezo.recording.draft.DraftManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DeprecatingModule_ProvideConsoleManagerFactory implements Factory<ConsoleManager> {
  /**
   * The module's log file field is final, so every ConsoleManager built through this factory
   * receives the same log file.
   */
  private final DeprecatingModule module;

  private final Provider<Context> contextProvider;

  private final Provider<EventBus> busProvider;

  private final Provider<StudioAppConfig> appConfigProvider;

  private final Provider<TimerManager> timerManagerProvider;

  /**
   * Supplies the value passed as the module's draftManager parameter.
   */
  private final Provider<DraftManager> draftStorageManagerProvider;

  private final Provider<UserManager> userManagerProvider;

  private final Provider<StudioUserConfig> userConfigProvider;

  private final Provider<AsyncManager> asyncManagerProvider;

  /**
   * Resolved last; the module reads all of its effects before the ConsoleManager is constructed.
   */
  private final Provider<BuiltinEffectRepository> assetsRepositoryProvider;

  public DeprecatingModule_ProvideConsoleManagerFactory(DeprecatingModule module,
      Provider<Context> contextProvider, Provider<EventBus> busProvider,
      Provider<StudioAppConfig> appConfigProvider, Provider<TimerManager> timerManagerProvider,
      Provider<DraftManager> draftStorageManagerProvider, Provider<UserManager> userManagerProvider,
      Provider<StudioUserConfig> userConfigProvider, Provider<AsyncManager> asyncManagerProvider,
      Provider<BuiltinEffectRepository> assetsRepositoryProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.busProvider = busProvider;
    this.appConfigProvider = appConfigProvider;
    this.timerManagerProvider = timerManagerProvider;
    this.draftStorageManagerProvider = draftStorageManagerProvider;
    this.userManagerProvider = userManagerProvider;
    this.userConfigProvider = userConfigProvider;
    this.asyncManagerProvider = asyncManagerProvider;
    this.assetsRepositoryProvider = assetsRepositoryProvider;
  }

  @Override
  public ConsoleManager get() {
    // Java evaluates these arguments left to right, so any side effects of resolving a provider
    // happen in parameter order, before the module method starts.
    return provideConsoleManager(module, contextProvider.get(), busProvider.get(), appConfigProvider.get(), timerManagerProvider.get(), draftStorageManagerProvider.get(), userManagerProvider.get(), userConfigProvider.get(), asyncManagerProvider.get(), assetsRepositoryProvider.get());
  }

  /**
   * Static alternative to the constructor; it stores the providers as given and performs no checks
   * on them.
   */
  public static DeprecatingModule_ProvideConsoleManagerFactory create(DeprecatingModule module,
      Provider<Context> contextProvider, Provider<EventBus> busProvider,
      Provider<StudioAppConfig> appConfigProvider, Provider<TimerManager> timerManagerProvider,
      Provider<DraftManager> draftStorageManagerProvider, Provider<UserManager> userManagerProvider,
      Provider<StudioUserConfig> userConfigProvider, Provider<AsyncManager> asyncManagerProvider,
      Provider<BuiltinEffectRepository> assetsRepositoryProvider) {
    return new DeprecatingModule_ProvideConsoleManagerFactory(module, contextProvider, busProvider, appConfigProvider, timerManagerProvider, draftStorageManagerProvider, userManagerProvider, userConfigProvider, asyncManagerProvider, assetsRepositoryProvider);
  }

  public static ConsoleManager provideConsoleManager(DeprecatingModule instance, Context context,
      EventBus bus, StudioAppConfig appConfig, TimerManager timerManager,
      DraftManager draftManager, UserManager userManager, StudioUserConfig userConfig,
      AsyncManager asyncManager, BuiltinEffectRepository assetsRepository) {
    // Calls the module directly without providers, so a caller can build a ConsoleManager from
    // values it already holds. checkNotNullFromProvides turns a null result into a
    // NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideConsoleManager(context, bus, appConfig, timerManager, draftManager, userManager, userConfig, asyncManager, assetsRepository));
  }
}
