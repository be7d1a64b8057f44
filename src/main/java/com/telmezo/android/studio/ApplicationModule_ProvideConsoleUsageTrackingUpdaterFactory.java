/*
 * Builds the ConsoleUsageTrackingUpdater from four dependencies, all handed to ApplicationModule:
 * a UsageTrackingManager, an EventBus, a WalkthroughManager and a ConsoleManager. The factory
 * stores the module plus one provider for each. get draws a value from every provider and routes
 * them through the static provide method, which calls the module and throws on a null result. The
 * WalkthroughManager provider field is named tutorialManagerProvider, while the static method's
 * parameter is walkthroughManager; both carry the same WalkthroughManager value.
 */
package com.telmezo.android.studio;

import com.telmezo.android.studio.tutorial.WalkthroughManager;
import com.telmezo.android.studio.usage.ConsoleUsageTrackingUpdater;
import com.telmezo.android.studio.usage.UsageTrackingManager;
import com.telmezo.data.bus.EventBus;
import com.telmezo.lib.audio.console.ConsoleManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideConsoleUsageTrackingUpdaterFactory implements Factory<ConsoleUsageTrackingUpdater> {
  private final ApplicationModule module;

  private final Provider<UsageTrackingManager> usageTrackingManagerProvider;

  private final Provider<EventBus> busProvider;

  /**
   * Supplies the WalkthroughManager passed as the third module argument.
   */
  private final Provider<WalkthroughManager> tutorialManagerProvider;

  private final Provider<ConsoleManager> consoleManagerProvider;

  public ApplicationModule_ProvideConsoleUsageTrackingUpdaterFactory(ApplicationModule module,
      Provider<UsageTrackingManager> usageTrackingManagerProvider,
      Provider<EventBus> busProvider, Provider<WalkthroughManager> tutorialManagerProvider,
      Provider<ConsoleManager> consoleManagerProvider) {
    this.module = module;
    this.usageTrackingManagerProvider = usageTrackingManagerProvider;
    this.busProvider = busProvider;
    this.tutorialManagerProvider = tutorialManagerProvider;
    this.consoleManagerProvider = consoleManagerProvider;
  }

  public static ApplicationModule_ProvideConsoleUsageTrackingUpdaterFactory create(
      ApplicationModule module, Provider<UsageTrackingManager> usageTrackingManagerProvider,
      Provider<EventBus> busProvider, Provider<WalkthroughManager> tutorialManagerProvider,
      Provider<ConsoleManager> consoleManagerProvider) {
    return new ApplicationModule_ProvideConsoleUsageTrackingUpdaterFactory(module, usageTrackingManagerProvider, busProvider, tutorialManagerProvider, consoleManagerProvider);
  }

  public static ConsoleUsageTrackingUpdater provideConsoleUsageTrackingUpdater(
      ApplicationModule module, UsageTrackingManager usageTrackingManager, EventBus bus,
      WalkthroughManager walkthroughManager, ConsoleManager consoleManager) {
    // Arguments reach the module in the same order as this method's parameters; a null return ends
    // in NullPointerException.
    return Preconditions.checkNotNullFromProvides(module.provideConsoleUsageTrackingUpdater(usageTrackingManager, bus, walkthroughManager, consoleManager));
  }

  @Override
  public ConsoleUsageTrackingUpdater get() {
    // Four provider lookups happen in field order on every call; nothing is stored between calls.
    return provideConsoleUsageTrackingUpdater(module, usageTrackingManagerProvider.get(), busProvider.get(), tutorialManagerProvider.get(), consoleManagerProvider.get());
  }
}
