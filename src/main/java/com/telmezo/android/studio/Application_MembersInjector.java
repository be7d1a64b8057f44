/*
 * Assigns already-built dependencies straight into fields of Application, one static method per
 * field, as Dagger's MembersInjector contract uses them. Each method does a single assignment with
 * no null check and no ordering between methods. A field therefore keeps its previous value until
 * its matching method runs. The class is abstract and declares no instance members, so it is used
 * only through these static methods. Because the assignments reach the fields directly, each
 * target field in Application must be visible within this package, and renaming one or making it
 * private breaks the matching method.
 */
package com.telmezo.android.studio;

import com.telmezo.android.studio.amplitude.AmplitudeAnalyticsManager;
import com.telmezo.android.studio.background.BackgroundFetchManager;
import com.telmezo.android.studio.config.StudioAppConfig;
import com.telmezo.android.studio.facebook.FacebookEventsManager;
import com.telmezo.android.studio.firebase.analytics.FirebaseAnalyticsManager;
import com.telmezo.android.studio.firebase.crashlytics.FirebaseCrashlyticsClient;
import com.telmezo.android.studio.intercom.IntercomManager;
import com.telmezo.android.studio.launch.QuickActionsManager;
import com.telmezo.android.studio.notifications.LocalNotificationsManager;
import com.telmezo.android.studio.tutorial.WalkthroughManager;
import com.telmezo.android.studio.usage.ConsoleUsageTrackingUpdater;
import com.telmezo.android.studio.usage.UserStatisticsTrackingUpdater;
import com.telmezo.data.appstate.AppStateManager;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.database.DatabaseManager;
import com.telmezo.data.fcm.FcmManager;
import com.telmezo.data.managers.PreferencesManager;
import com.telmezo.data.notifications.NotificationsManager;
import com.telmezo.data.remoteconfig.RemoteConfigManager;
import com.telmezo.data.storage.StorageManager;
import com.telmezo.lib.audio.console.ConsoleManager;
import com.telmezo.lib.rateapp.AppReviewManager;
import com.telmezo.lib.util.TimerManager;
import com.telmezo.recording.audio.transcoder.AudioTranscoderManager;
import com.telmezo.recording.draft.DraftManager;

import dagger.MembersInjector;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public abstract class Application_MembersInjector implements MembersInjector<Application> {
  // Overwrites any earlier value: calling this twice leaves the second DatabaseManager in place.
  public static void inject_database(Application instance, DatabaseManager _database) {
    instance._database = _database;
  }

  public static void inject_appStateManager(Application instance, AppStateManager _appStateManager) {
    instance._appStateManager = _appStateManager;
  }

  public static void inject_quickActions(Application instance,
      QuickActionsManager _quickActions) {
    instance._quickActions = _quickActions;
  }

  public static void inject_backgroundFetchManager(Application instance,
      BackgroundFetchManager _backgroundFetchManager) {
    instance._backgroundFetchManager = _backgroundFetchManager;
  }

  // EventBus is the same type the module factories pass to several managers. Whether this is the
  // same instance depends on the component's binding.
  public static void inject_bus(Application instance, EventBus _bus) {
    instance._bus = _bus;
  }

  public static void inject_localNotificationsManager(Application instance,
      LocalNotificationsManager _localNotificationsManager) {
    instance._localNotificationsManager = _localNotificationsManager;
  }

  public static void inject_notificationsManager(Application instance,
      NotificationsManager _notificationsManager) {
    instance._notificationsManager = _notificationsManager;
  }

  public static void inject_remoteConfigManager(Application instance,
      RemoteConfigManager _remoteConfigManager) {
    instance._remoteConfigManager = _remoteConfigManager;
  }

  // The field name _crashReporter differs from its type, FirebaseCrashlyticsClient, so search by
  // field name when tracing where it is used.
  public static void inject_crashReporter(Application instance, FirebaseCrashlyticsClient _crashReporter) {
    instance._crashReporter = _crashReporter;
  }

  public static void inject_firebaseAnalyticsManager(Application instance,
      FirebaseAnalyticsManager _firebaseAnalyticsManager) {
    instance._firebaseAnalyticsManager = _firebaseAnalyticsManager;
  }

  public static void inject_amplitudeAnalyticsManager(Application instance,
      AmplitudeAnalyticsManager _amplitudeAnalyticsManager) {
    instance._amplitudeAnalyticsManager = _amplitudeAnalyticsManager;
  }

  public static void inject_facebookEventsManager(Application instance,
      FacebookEventsManager _facebookEventsManager) {
    instance._facebookEventsManager = _facebookEventsManager;
  }

  public static void inject_intercomManager(Application instance,
      IntercomManager _intercomManager) {
    instance._intercomManager = _intercomManager;
  }

  public static void inject_fcmManager(Application instance, FcmManager _fcmManager) {
    instance._fcmManager = _fcmManager;
  }

  public static void inject_appReviewManager(Application instance,
      AppReviewManager _appReviewManager) {
    instance._appReviewManager = _appReviewManager;
  }

  public static void inject_transcoderManager(Application instance,
      AudioTranscoderManager _transcoderManager) {
    instance._transcoderManager = _transcoderManager;
  }

  public static void inject_consoleManager(Application instance,
      ConsoleManager _consoleManager) {
    instance._consoleManager = _consoleManager;
  }

  // TimerManager is the type that ApplicationModule_ProvideTimerManagerFactory returns.
  public static void inject_timerManager(Application instance, TimerManager _timerManager) {
    instance._timerManager = _timerManager;
  }

  public static void inject_draftManager(Application instance, DraftManager _draftManager) {
    instance._draftManager = _draftManager;
  }

  // The two usage trackers have different types and go into separate fields. This one holds the
  // console tracker.
  public static void inject_consoleUsageTracker(Application instance,
      ConsoleUsageTrackingUpdater _consoleUsageTracker) {
    instance._consoleUsageTracker = _consoleUsageTracker;
  }

  // UserStatisticsTrackingUpdater is the type built by
  // ApplicationModule_ProvideUserStatisticsTrackingUpdaterFactory from the usage tracking manager,
  // bus, user manager and statistics repository.
  public static void inject_statisticsUsageTracker(Application instance,
      UserStatisticsTrackingUpdater _statisticsUsageTracker) {
    instance._statisticsUsageTracker = _statisticsUsageTracker;
  }

  // PreferencesManager is the type ContextModule builds from the bus and two SharedPreferences
  // stores.
  public static void inject_preferencesManager(Application instance,
      PreferencesManager _preferencesManager) {
    instance._preferencesManager = _preferencesManager;
  }

  // The field is named _tutorialManager although it holds a WalkthroughManager, the type supplied
  // by ApplicationModule_ProvideWalkthroughManagerFactory.
  public static void inject_tutorialManager(Application instance,
      WalkthroughManager _tutorialManager) {
    instance._tutorialManager = _tutorialManager;
  }

  public static void inject_storageManager(Application instance,
      StorageManager _storageManager) {
    instance._storageManager = _storageManager;
  }

  // StudioAppConfig is the same type several ApplicationModule factories take as input, such as
  // those for the support manager and the user repository.
  public static void inject_appConfig(Application instance, StudioAppConfig _appConfig) {
    instance._appConfig = _appConfig;
  }
}
