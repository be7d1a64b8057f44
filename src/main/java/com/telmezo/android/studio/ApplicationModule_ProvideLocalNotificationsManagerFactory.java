/*
 * Supplies a LocalNotificationsManager that ApplicationModule builds from a Context, an
 * AlarmManager and an EventBus. get() resolves the three providers, Context first and bus last,
 * and hands them to the static provideLocalNotificationsManager. That method calls the module and
 * throws if the result is null.
 */
package com.telmezo.android.studio;

import android.app.AlarmManager;
import android.content.Context;

import com.telmezo.android.studio.notifications.LocalNotificationsManager;
import com.telmezo.data.bus.EventBus;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideLocalNotificationsManagerFactory implements Factory<LocalNotificationsManager> {
  private final ApplicationModule module;

  private final Provider<Context> contextProvider;

  private final Provider<AlarmManager> alarmManagerProvider;

  private final Provider<EventBus> busProvider;

  public ApplicationModule_ProvideLocalNotificationsManagerFactory(ApplicationModule module,
      Provider<Context> contextProvider, Provider<AlarmManager> alarmManagerProvider,
      Provider<EventBus> busProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.alarmManagerProvider = alarmManagerProvider;
    this.busProvider = busProvider;
  }

  @Override
  public LocalNotificationsManager get() {
    // The AlarmManager comes from its own provider rather than being derived from the Context, so
    // that provider's binding decides which instance the module receives.
    return provideLocalNotificationsManager(module, contextProvider.get(), alarmManagerProvider.get(), busProvider.get());
  }

  public static ApplicationModule_ProvideLocalNotificationsManagerFactory create(
      ApplicationModule module, Provider<Context> contextProvider,
      Provider<AlarmManager> alarmManagerProvider, Provider<EventBus> busProvider) {
    return new ApplicationModule_ProvideLocalNotificationsManagerFactory(module, contextProvider, alarmManagerProvider, busProvider);
  }

  public static LocalNotificationsManager provideLocalNotificationsManager(ApplicationModule instance,
      Context context, AlarmManager alarmManager, EventBus bus) {
    // A null result from the module becomes a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(instance.provideLocalNotificationsManager(context, alarmManager, bus));
  }
}
