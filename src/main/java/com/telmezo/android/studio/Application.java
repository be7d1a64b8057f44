/*
 * Sets up the process in two phases. attachBaseContext creates the logs directory and builds the
 * Dagger component. onCreate then injects the fields, starts crash reporting and the transcoder,
 * registers the review prompt's conditions, starts the notification service, settles the install
 * timestamp and publishes the start event. The component lives in a static field read through
 * injector(), so all code in the process shares one graph. The component must exist before inject
 * runs, and the install timestamp must be settled before the event carries it.
 */
package com.telmezo.android.studio;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.telmezo.android.studio.amplitude.AmplitudeAnalyticsManager;
import com.telmezo.android.studio.background.BackgroundFetchManager;
import com.telmezo.android.studio.config.StudioAppConfig;
import com.telmezo.android.studio.facebook.FacebookEventsManager;
import com.telmezo.android.studio.firebase.analytics.FirebaseAnalyticsManager;
import com.telmezo.android.studio.firebase.crashlytics.FirebaseCrashlyticsClient;
import com.telmezo.android.studio.intercom.IntercomManager;
import com.telmezo.android.studio.launch.QuickActionsManager;
import com.telmezo.android.studio.notifications.LocalNotificationsManager;
import com.telmezo.android.studio.system.SystemNotificationService;
import com.telmezo.android.studio.tutorial.WalkthroughManager;
import com.telmezo.android.studio.usage.ConsoleUsageTrackingUpdater;
import com.telmezo.android.studio.usage.UserStatisticsTrackingUpdater;
import com.telmezo.data.appstate.AppStateManager;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.database.DatabaseManager;
import com.telmezo.data.events.ApplicationStartedEvent;
import com.telmezo.data.events.EventQueues;
import com.telmezo.data.fcm.FcmManager;
import com.telmezo.data.managers.PreferencesManager;
import com.telmezo.data.notifications.NotificationsManager;
import com.telmezo.data.remoteconfig.RemoteConfigManager;
import com.telmezo.data.storage.StorageManager;
import com.telmezo.lib.audio.console.ConsoleManager;
import com.telmezo.lib.rateapp.AppReviewManager;
import com.telmezo.lib.rateapp.conditions.DraftPublishedConditionObserver;
import com.telmezo.lib.rateapp.conditions.EpisodePlaybackConditionObserver;
import com.telmezo.lib.util.TimerManager;
import com.telmezo.recording.audio.transcoder.AudioTranscoderManager;
import com.telmezo.recording.draft.DraftManager;

import java.io.File;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The application: builds the object graph, injects the long-lived managers (building them starts
 * their work: queues replayed, event subscriptions) and starts what runs for the whole process.
 * Its fields stay package-visible for Application_MembersInjector.
 */
public class Application extends android.app.Application {

    private static final Logger LOGGER = LoggerFactory.getLogger(Application.class);

    /**
     * Written in attachBaseContext and null before that, so callers of injector() must run after
     * the context is attached.
     */
    private static ApplicationComponent _injector;

    /**
     * Several of these fields are never read in this class; declaring them makes inject create
     * their singletons at startup.
     */
    @Inject StudioAppConfig _appConfig;
    @Inject EventBus _bus;
    @Inject StorageManager _storageManager;
    @Inject PreferencesManager _preferencesManager;
    @Inject WalkthroughManager _tutorialManager;
    @Inject AppReviewManager _appReviewManager;
    @Inject TimerManager _timerManager;
    @Inject ConsoleManager _consoleManager;
    @Inject AudioTranscoderManager _transcoderManager;
    @Inject FirebaseCrashlyticsClient _crashReporter;
    @Inject DatabaseManager _database;
    @Inject AppStateManager _appStateManager;
    @Inject FcmManager _fcmManager;
    @Inject LocalNotificationsManager _localNotificationsManager;
    @Inject FirebaseAnalyticsManager _firebaseAnalyticsManager;
    @Inject AmplitudeAnalyticsManager _amplitudeAnalyticsManager;
    @Inject FacebookEventsManager _facebookEventsManager;
    @Inject BackgroundFetchManager _backgroundFetchManager;
    @Inject QuickActionsManager _quickActions;
    @Inject DraftManager _draftManager;
    @Inject ConsoleUsageTrackingUpdater _consoleUsageTracker;
    @Inject UserStatisticsTrackingUpdater _statisticsUsageTracker;
    @Inject IntercomManager _intercomManager;
    @Inject RemoteConfigManager _remoteConfigManager;
    @Inject NotificationsManager _notificationsManager;

    /**
     * The object graph; set in onCreate, before any activity, service or receiver runs.
     */
    public static ApplicationComponent injector() {
        return _injector;
    }

    /**
     * Where the app keeps its log files.
     */
    static File getLogsDir(Context context) {
        // A directory named logs under the app's private files directory; attachBaseContext
        // creates it and places console.log inside it.
        return new File(context.getFilesDir(), "logs");
    }

    /**
     * The graph is built as soon as the context is attached: a manifest receiver may be created
     * (and inject itself in its constructor) before onCreate runs.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        final File logsDir = getLogsDir(this);
        // The return value is ignored; mkdirs also returns false when the directory already exists
        // from an earlier run.
        logsDir.mkdirs();

        // Each module receives this application, and the deprecating module receives the path of
        // console.log inside logsDir.
        _injector = DaggerApplicationComponent.builder()
            .contextModule(new ContextModule(this))
            .applicationModule(new ApplicationModule(this))
            .deprecatingModule(new DeprecatingModule(new File(logsDir, "console.log")))
            .debugModule(new DebugModule(this))
            .build();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        final long startTime = SystemClock.elapsedRealtime();

        // Fills every @Inject field from the component built in attachBaseContext, creating those
        // singletons now if they do not exist yet.
        _injector.inject(this);

        _crashReporter.start();
        _transcoderManager.init();

        // The rate-app prompt follows published drafts and listening time
        _appReviewManager.addConditionObserver(new DraftPublishedConditionObserver(_bus));
        _appReviewManager.addConditionObserver(new EpisodePlaybackConditionObserver(_timerManager.getSwissTimer(), _bus));

        // System notifications (recording, uploads, playback, local and promo ones)
        try {
            // On Android 8 and later, startService throws IllegalStateException when the app is
            // considered in the background. The catch logs this and lets startup go on without the
            // service.
            startService(new Intent(this, SystemNotificationService.class));
        } catch (IllegalStateException e) {
            LOGGER.warn("System notification service not started while in background", e);
        }

        // First start: remember when the app was installed
        long installTimestamp = _preferencesManager.getInstallTimestamp();
        // A stored timestamp of zero or less counts as never saved. For example, the first run
        // reads 0, so newInstall is true and the current time is stored; later runs read that
        // value back and report false.
        final boolean newInstall = installTimestamp <= 0;
        if (newInstall) {
            // Wall-clock time is stored here because elapsedRealtime restarts at every boot and
            // could not date the install.
            installTimestamp = System.currentTimeMillis();
            _preferencesManager.setInstallTimestamp(installTimestamp);
        }
        _preferencesManager.refreshInstallUUIDIfNeeded();

        LOGGER.info("Application started (new install: {})", newInstall);
        // The last argument is the startup duration in milliseconds, measured from the start of
        // onCreate. For example, startTime 5000 and a current reading of 5320 give 320.
        _bus.publish(EventQueues.APPLICATION_STARTED,
            ApplicationStartedEvent.started(newInstall, installTimestamp, SystemClock.elapsedRealtime() - startTime));
    }
}
