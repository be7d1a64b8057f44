/*
 * Supplies the application-wide objects to the Dagger graph. The constructor loads the properties
 * file once, and getSetting resolves every key against it after checking for an override. Config
 * providers turn the settings into an AppEnvironment and a StudioAppConfig, and most other
 * providers take keys, flags and URLs from that config or read a setting directly. Each @Singleton
 * provider runs at most once per component, so any value passed into a constructor is fixed when
 * that object is first requested. Examples are the logged-in user, enable flags and network state.
 * ApiClient, ItunesClient, SearchClient, NetworkService, SharedPreferences and AlarmManager are
 * not built here.
 */
package com.telmezo.android.studio;

import android.app.AlarmManager;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.apple.itunes.ItunesClient;
import com.telmezo.android.studio.amplitude.AmplitudeAnalyticsManager;
import com.telmezo.android.studio.appstate.EpisodePlaybackStateSource;
import com.telmezo.android.studio.appstate.RecordingStateSource;
import com.telmezo.android.studio.assets.BuiltinEffectRepository;
import com.telmezo.android.studio.background.BackgroundFetchManager;
import com.telmezo.android.studio.config.StudioAppConfig;
import com.telmezo.android.studio.config.StudioUserConfig;
import com.telmezo.android.studio.dialogs.DialogPresentationManager;
import com.telmezo.android.studio.dialogs.DialogTriggerManager;
import com.telmezo.android.studio.facebook.FacebookEventsManager;
import com.telmezo.android.studio.firebase.analytics.FirebaseAnalyticsManager;
import com.telmezo.android.studio.firebase.crashlytics.FirebaseCrashlyticsClient;
import com.telmezo.android.studio.intercom.IntercomManager;
import com.telmezo.android.studio.launch.IncomingIntentManager;
import com.telmezo.android.studio.launch.QuickActionsManager;
import com.telmezo.android.studio.notifications.LocalNotificationsManager;
import com.telmezo.android.studio.support.StudioSupportManager;
import com.telmezo.android.studio.tos.TosManager;
import com.telmezo.android.studio.tutorial.WalkthroughManager;
import com.telmezo.android.studio.upgrade.UpgradePlanManager;
import com.telmezo.android.studio.usage.ConsoleUsageTrackingUpdater;
import com.telmezo.android.studio.usage.UsageTrackingManager;
import com.telmezo.android.studio.usage.UserStatisticsTrackingUpdater;
import com.telmezo.chat.managers.ChatManager;
import com.telmezo.chat.managers.EpisodeMessagesManager;
import com.telmezo.chat.realtime.RealtimeClient;
import com.telmezo.data.api.ApiClient;
import com.telmezo.data.appstate.AppStateManager;
import com.telmezo.data.appstate.sources.VisibleActivityStateSource;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.config.AppEnvironment;
import com.telmezo.data.database.DatabaseManager;
import com.telmezo.data.fcm.FcmManager;
import com.telmezo.data.http.HttpHost;
import com.telmezo.data.managers.EpisodeManager;
import com.telmezo.data.managers.PreferencesManager;
import com.telmezo.data.managers.ShowManager;
import com.telmezo.data.managers.UserManager;
import com.telmezo.data.models.ApiApplication;
import com.telmezo.data.network.NetworkService;
import com.telmezo.data.notifications.NotificationsManager;
import com.telmezo.data.notifications.NotificationsRepository;
import com.telmezo.data.queues.QueuesManager;
import com.telmezo.data.remoteconfig.FirebaseRemoteConfigEngine;
import com.telmezo.data.remoteconfig.RemoteConfigManager;
import com.telmezo.data.repositories.AppCheckRepository;
import com.telmezo.data.repositories.EpisodeRepository;
import com.telmezo.data.repositories.ImageRepository;
import com.telmezo.data.repositories.ShowRepository;
import com.telmezo.data.repositories.SupportRepository;
import com.telmezo.data.repositories.UserRepository;
import com.telmezo.data.statistics.StatisticsRepository;
import com.telmezo.data.storage.StorageManager;
import com.telmezo.imageloader.ImageLoader;
import com.telmezo.lib.async.AsyncManager;
import com.telmezo.lib.audio.console.ConsoleManager;
import com.telmezo.lib.audio.player.PlayerManager;
import com.telmezo.lib.drafts.DraftPlayerManager;
import com.telmezo.lib.rateapp.AppReviewManager;
import com.telmezo.lib.search.SearchClient;
import com.telmezo.lib.util.TimerManager;
import com.telmezo.recording.audio.transcoder.AudioTranscoderManager;
import com.telmezo.recording.draft.DraftImportEngine;
import com.telmezo.recording.draft.DraftManager;
import com.telmezo.recording.draft.DraftRepository;
import com.telmezo.recording.draft.DraftSamplesEngine;
import com.telmezo.recording.draft.DraftStorageEngine;
import com.telmezo.recording.draft.DraftUploadEngine;
import com.telmezo.recording.managers.AutosharesManager;
import com.telmezo.recording.managers.ShowDistributionManager;
import com.telmezo.recording.repositories.AutosharingRepository;
import com.telmezo.recording.repositories.PodcastRepository;
import com.telmezo.recording.repositories.RecordingRepository;
import com.telmezo.recording.repositories.ShowDistributionRepository;
import com.telmezo.recording.repositories.TagRepository;

import dagger.Module;
import dagger.Provides;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.inject.Singleton;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Builds the application-wide objects. The configuration comes from the settings shipped in
 * assets/settings.properties; a system property "studio.<name>" overrides the setting of that name.
 */
@Module
public class ApplicationModule {

    private static final Logger LOGGER = LoggerFactory.getLogger(ApplicationModule.class);

    /**
     * Opened through AssetManager.open, so the name is relative to the assets root.
     */
    private static final String SETTINGS_FILE = "settings.properties";
    /**
     * Prefix of the system property that overrides a setting; for example, the setting
     * api.base_url is overridden by studio.api.base_url.
     */
    private static final String SETTINGS_OVERRIDE_PREFIX = "studio.";

    private final Application _application;
    /**
     * Filled once by the constructor. If the file cannot be read, it stays empty and every setting
     * resolves to null unless overridden.
     */
    private final Properties _settings = new Properties();

    public ApplicationModule(Application application) {
        _application = application;

        // A read failure is only logged, so construction does not fail here; the failure shows up
        // later as null settings.
        try (InputStream input = application.getAssets().open(SETTINGS_FILE)) {
            _settings.load(input);
        } catch (IOException e) {
            LOGGER.error("Unable to read the settings " + SETTINGS_FILE, e);
        }
    }

    /**
     * The setting of that name, null when it is empty.
     */
    String getSetting(String name) {
        // System.getProperty falls back to the file's value when no override property exists. For
        // example, a file value of "  x " with no override gives "x", while a value of only spaces
        // or a missing key gives null.
        final String value = System.getProperty(SETTINGS_OVERRIDE_PREFIX + name, _settings.getProperty(name));
        return (value == null || value.trim().isEmpty()) ? null : value.trim();
    }

    private boolean _isSettingEnabled(String name) {
        // Boolean.parseBoolean returns true only for "true" in any letter case. Null, and anything
        // else such as "yes" or "1", reads as false.
        return Boolean.parseBoolean(getSetting(name));
    }

    /***** CONFIG *****/

    @Provides
    AppEnvironment provideAppEnvironment() {
        // This provider is not @Singleton, so the setting is read again for each injection. The
        // trimmed value must match an enum constant name exactly. A missing setting passes null,
        // and valueOf throws NullPointerException; an unknown name throws
        // IllegalArgumentException.
        return AppEnvironment.valueOf(getSetting("environment"));
    }

    @Provides @Singleton
    StudioAppConfig provideStudioAppConfig(Context context, AppEnvironment environment) {
        final StudioAppConfig config = new StudioAppConfig();
        // Version name and code come from the installed package. If the package cannot be found,
        // they stay unset on the config and only an error is logged.
        try {
            final android.content.pm.PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            config.setAppVersion(info.versionName).setAppBuildNumber(Integer.toString(info.versionCode));
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            LOGGER.error("Unable to read the package version", e);
        }
        // The codename is the environment's constant name in lower case, and the scheme comes from
        // a string resource. Every other value is a setting copied as is, so it is null when
        // absent or blank. The four enabled flags are false unless their setting reads true.
        config.setAppPackageName(context.getPackageName())
            .setAppCodename(environment.name().toLowerCase())
            .setAppScheme(context.getString(R.string.android_custom_scheme))
            .setApiBaseUrl(getSetting("api.base_url"))
            .setSearchBaseUrl(getSetting("search.base_url"))
            .setWwwBaseUrl(getSetting("www.base_url"))
            .setApiAppId(getSetting("api.app_id"))
            .setApiAppSecret(getSetting("api.app_secret"))
            .setPusherAppKey(getSetting("pusher.app_key"))
            .setGoogleClientId(getSetting("google.client_id"))
            .setFacebookAppId(getSetting("facebook.app_id"))
            .setAmplitudeApiKey(getSetting("amplitude.api_key"))
            .setIntercomApiKey(getSetting("intercom.api_key"))
            .setIntercomAppId(getSetting("intercom.app_id"))
            .setIntercomVerificationSecret(getSetting("intercom.verification_secret"))
            .setTwitterConsumer(getSetting("twitter.consumer_key"), getSetting("twitter.consumer_secret"))
            .setTwitterCallbackURL(getSetting("twitter.callback_url"))
            .setCrashReportingEnabled(_isSettingEnabled("crash_reporting.enabled"))
            .setFirebaseEventsEnabled(_isSettingEnabled("firebase_events.enabled"))
            .setAmplitudeEventsEnabled(_isSettingEnabled("amplitude_events.enabled"))
            .setIntercomEnabled(_isSettingEnabled("intercom.enabled"));
        // Integer.parseInt makes tube.port required. A missing, blank or non-numeric value throws
        // NumberFormatException, and the config cannot be built.
        config.setTubeHost(new HttpHost(getSetting("tube.host"), Integer.parseInt(getSetting("tube.port")), getSetting("tube.scheme")))
            .setItunesBaseUrl(getSetting("itunes.base_url"))
            .setRealtimeUrl(getSetting("realtime.url"));
        return config;
    }

    @Provides @Singleton
    StudioUserConfig provideUserConfig(SharedPreferences preferences) {
        // Wraps the injected SharedPreferences. WalkthroughManager, UpgradePlanManager,
        // AppReviewManager and DraftStorageEngine all receive this one instance.
        return new StudioUserConfig(preferences);
    }

    /***** CORE *****/

    @Provides @Singleton
    EventBus provideEventBus() {
        // The single EventBus instance that most providers below receive.
        return new EventBus();
    }

    @Provides @Singleton
    TimerManager provideTimerManager() {
        return new TimerManager();
    }

    @Provides @Singleton
    AsyncManager provideAsyncManager() {
        return new AsyncManager();
    }

    @Provides @Singleton
    StorageManager provideStorageManager(Context context) {
        return new StorageManager(context);
    }

    @Provides @Singleton
    DatabaseManager provideDatabaseManager(Context context, EventBus bus) {
        return new DatabaseManager(context, bus);
    }

    @Provides @Singleton
    AppStateManager provideAppStateManager(EventBus bus, DraftPlayerManager draftPlayerManager) {
        // Foreground while an activity is visible; background while recording or playing.
        final AppStateManager manager = new AppStateManager(bus);
        manager.addForegroundSource(new VisibleActivityStateSource(_application));
        // The visible-activity source gets the Application itself. The recording source is built
        // with a constant false, and the playback source with draftPlayerManager.isPlaying() as
        // read at build time. Requesting AppStateManager therefore also builds the
        // DraftPlayerManager singleton.
        manager.addBackgroundSource(new RecordingStateSource(bus, false));
        manager.addBackgroundSource(new EpisodePlaybackStateSource(bus, draftPlayerManager.isPlaying()));
        return manager;
    }

    @Provides @Singleton
    QueuesManager provideQueuesManager(EventBus bus, DatabaseManager databaseManager, NetworkService networkService, AppStateManager appStateManager) {
        // Depends on AppStateManager, so building the queues also builds the state sources set up
        // above.
        return new QueuesManager(bus, databaseManager, networkService, appStateManager);
    }

    @Provides @Singleton
    ImageLoader provideImageLoader() {
        return new ImageLoader();
    }

    /***** USER *****/

    @Provides @Singleton
    UserRepository provideUserRepository(ApiClient client, StudioAppConfig config) {
        // The API app id and secret are read from the config and wrapped in one ApiApplication
        // when this repository is built.
        return new UserRepository(client, new ApiApplication(config.getApiAppId(), config.getApiAppSecret()));
    }

    @Provides @Singleton
    AppCheckRepository provideFirebaseAppCheckRepository(Context context) {
        return new AppCheckRepository(context);
    }

    @Provides @Singleton
    UserManager provideUserManager(UserRepository repository, EventBus bus, ApiClient api, SharedPreferences preferences, PreferencesManager preferencesManager, QueuesManager queues, AppCheckRepository appCheckRepository) {
        // UserManager needs QueuesManager, so requesting it also pulls in the database, network
        // service and app state parts of the graph.
        return new UserManager(repository, bus, api, preferences, preferencesManager, queues, appCheckRepository);
    }

    @Provides @Singleton
    StatisticsRepository provideStatisticsRepository(ApiClient api) {
        return new StatisticsRepository(api);
    }

    @Provides @Singleton
    SupportRepository provideSupportRepository(ApiClient apiClient) {
        return new SupportRepository(apiClient);
    }

    @Provides @Singleton
    StudioSupportManager provideSupportManager(Context context, AppEnvironment appEnv, StudioAppConfig appConfig, UserManager userManager, EventBus bus, SupportRepository repository) {
        // Receives AppEnvironment, which is not a singleton, so the environment setting is parsed
        // again for this call.
        return new StudioSupportManager(context, appEnv, appConfig, userManager, bus, repository);
    }

    @Provides @Singleton
    TosManager provideTosManager(EventBus bus, UserManager userManager) {
        return new TosManager(bus, userManager);
    }

    @Provides @Singleton
    UpgradePlanManager provideUpgradePlanManager(EventBus bus, UserManager userManager, StudioUserConfig userConfig) {
        // The upgrade prompt flag comes straight from the upgrade_prompt.enabled setting, not from
        // StudioAppConfig. It is false unless that setting reads true.
        return new UpgradePlanManager(bus, userManager, userConfig, _isSettingEnabled("upgrade_prompt.enabled"));
    }

    /***** NOTIFICATIONS *****/

    @Provides @Singleton
    FcmManager provideFcmManager(Context context, EventBus bus, UserManager userManager) {
        return new FcmManager(context, bus, userManager);
    }

    @Provides @Singleton
    NotificationsRepository provideNotificationsRepository(ApiClient api, DatabaseManager databaseManager) {
        return new NotificationsRepository(api, databaseManager);
    }

    @Provides @Singleton
    NotificationsManager provideNotificationsManager(EventBus bus, NotificationsRepository repository, UserManager userManager, QueuesManager queuesManager, PreferencesManager preferencesManager) {
        return new NotificationsManager(bus, repository, userManager, queuesManager, preferencesManager);
    }

    @Provides @Singleton
    LocalNotificationsManager provideLocalNotificationsManager(Context context, AlarmManager alarmManager, EventBus bus) {
        return new LocalNotificationsManager(context, alarmManager, bus);
    }

    @Provides @Singleton
    BackgroundFetchManager provideBackgroundFetchManager(Context context, EventBus bus, PreferencesManager preferences) {
        return new BackgroundFetchManager(context, bus, preferences);
    }

    /***** ANALYTICS *****/

    @Provides @Singleton
    FirebaseCrashlyticsClient provideCrashlyticsClient(EventBus bus, UserManager userManager, StudioAppConfig appConfig) {
        // The enabled flag is copied from the config once, when this singleton is created.
        return new FirebaseCrashlyticsClient(bus, userManager, appConfig.isCrashReportingEnabled());
    }

    @Provides @Singleton
    FirebaseAnalyticsManager provideFirebaseAnalyticsManager(Context context, EventBus bus, StudioAppConfig appConfig, UserManager userManager) {
        // userManager.getLoggedUser() is evaluated only once, when this singleton is first
        // created, so the manager receives the user logged in at that moment.
        return new FirebaseAnalyticsManager(context, bus, appConfig.isFirebaseEventsEnabled(), userManager.getLoggedUser());
    }

    @Provides @Singleton
    AmplitudeAnalyticsManager provideAmplitudeAnalyticsManager(EventBus bus, StudioAppConfig appConfig, UserManager userManager) {
        // Gets the Application rather than the injected Context, along with the API key and flag
        // from the config and the logged user as of creation.
        return new AmplitudeAnalyticsManager(_application, bus, appConfig.getAmplitudeApiKey(), appConfig.isAmplitudeEventsEnabled(), userManager.getLoggedUser());
    }

    @Provides @Singleton
    FacebookEventsManager provideFacebookEventsManager(Context context, EventBus bus, StudioAppConfig appConfig) {
        // The events flag comes directly from the facebook_events.enabled setting, while the app
        // id comes from the config.
        return new FacebookEventsManager(context, bus, _isSettingEnabled("facebook_events.enabled"), appConfig.getFacebookAppId());
    }

    @Provides @Singleton
    IntercomManager provideIntercomManager(StudioAppConfig appConfig, EventBus bus, UserManager userManager) {
        // Key, app id, verification secret and flag all come from the config. Like the analytics
        // managers, it receives the logged user as of creation.
        return new IntercomManager(appConfig.getIntercomApiKey(), appConfig.getIntercomAppId(), appConfig.getIntercomVerificationSecret(),
            appConfig.isIntercomEnabled(), _application, bus, userManager.getLoggedUser());
    }

    @Provides @Singleton
    RemoteConfigManager provideFirebaseRemoteConfigManager(EventBus bus) {
        // The engine is created here and goes only to this manager; no other provider receives it.
        return new RemoteConfigManager(new FirebaseRemoteConfigEngine(), bus);
    }

    @Provides @Singleton
    AppReviewManager provideAppReviewManager(StudioAppConfig appConfig, StudioUserConfig userConfig, Context context) {
        // Receives both the app config and the user config. Application.onCreate adds its
        // condition observers after injection.
        return new AppReviewManager(appConfig, userConfig, context);
    }

    @Provides @Singleton
    UsageTrackingManager provideUsageTrackingManager(Context context) {
        // Reads the context's default SharedPreferences itself instead of taking the
        // SharedPreferences injected into other providers here.
        return new UsageTrackingManager(PreferenceManager.getDefaultSharedPreferences(context));
    }

    @Provides @Singleton
    ConsoleUsageTrackingUpdater provideConsoleUsageTrackingUpdater(UsageTrackingManager usageTrackingManager, EventBus bus, WalkthroughManager walkthroughManager, ConsoleManager consoleManager) {
        // Receives consoleManager.getEffects() as returned when this updater is built, not the
        // ConsoleManager itself.
        return new ConsoleUsageTrackingUpdater(usageTrackingManager, bus, walkthroughManager, consoleManager.getEffects());
    }

    @Provides @Singleton
    UserStatisticsTrackingUpdater provideUserStatisticsTrackingUpdater(UsageTrackingManager usageTrackingManager, EventBus bus, UserManager userManager, StatisticsRepository statisticsRepository) {
        return new UserStatisticsTrackingUpdater(usageTrackingManager, bus, userManager, statisticsRepository);
    }

    /***** SCREENS *****/

    @Provides @Singleton
    WalkthroughManager provideWalkthroughManager(StudioUserConfig config) {
        return new WalkthroughManager(config);
    }

    @Provides @Singleton
    QuickActionsManager provideQuickActionsManager(Context context) {
        return new QuickActionsManager(context);
    }

    @Provides @Singleton
    IncomingIntentManager provideIncomingIntentManager(UserManager userManager, ConsoleManager consoleManager) {
        return new IncomingIntentManager(userManager, consoleManager);
    }

    @Provides @Singleton
    DialogPresentationManager provideDialogPresentationManager() {
        return new DialogPresentationManager();
    }

    @Provides @Singleton
    DialogTriggerManager provideDialogTriggerManager(DialogPresentationManager presentationManager, UsageTrackingManager usageTrackingManager) {
        return new DialogTriggerManager(presentationManager, usageTrackingManager);
    }

    @Provides @Singleton
    BuiltinEffectRepository provideAssetsRepository() {
        return new BuiltinEffectRepository();
    }

    /***** CONTENT *****/

    @Provides @Singleton
    ShowRepository provideShowRepository(ApiClient api, DatabaseManager databaseManager, UserManager currentUserManager) {
        return new ShowRepository(api, databaseManager, currentUserManager);
    }

    @Provides @Singleton
    ShowManager provideShowManager(EventBus bus, ShowRepository repository) {
        // ShowManager here, and EpisodeManager below, each pair their repository singleton with
        // the bus.
        return new ShowManager(bus, repository);
    }

    @Provides @Singleton
    EpisodeRepository provideEpisodeRepository(ApiClient client, DatabaseManager databaseManager, UserManager userManager, ShowRepository showRepository) {
        // Takes the ShowRepository singleton, so shows and episodes share one show repository.
        return new EpisodeRepository(client, databaseManager, userManager, showRepository);
    }

    @Provides @Singleton
    EpisodeManager provideEpisodeManager(EventBus bus, EpisodeRepository repository) {
        return new EpisodeManager(bus, repository);
    }

    @Provides @Singleton
    ImageRepository provideImageRepository(ApiClient apiClient) {
        return new ImageRepository(apiClient);
    }

    @Provides @Singleton
    PodcastRepository providePodcastRepository(ItunesClient client) {
        // The only provider in this module that uses ItunesClient.
        return new PodcastRepository(client);
    }

    @Provides @Singleton
    TagRepository provideTagRepository(SearchClient client) {
        return new TagRepository(client);
    }

    @Provides @Singleton
    PlayerManager providePlayerManager(Context context) {
        return new PlayerManager(context);
    }

    /***** CHAT *****/

    @Provides @Singleton
    RealtimeClient provideRealtimeClient(StudioAppConfig appConfig, EventBus bus, NetworkService networkService) {
        // Takes networkService.getState() as returned at creation, not the NetworkService itself.
        return new RealtimeClient(appConfig.getPusherAppKey(), appConfig.getRealtimeUrl(), bus, networkService.getState());
    }

    @Provides @Singleton
    EpisodeMessagesManager provideEpisodeMessagesManager(EventBus bus, EpisodeRepository repository, RealtimeClient realtime, UserManager userManager) {
        return new EpisodeMessagesManager(bus, repository, realtime, userManager);
    }

    @Provides @Singleton
    ChatManager provideChatManager(EpisodeMessagesManager episodeManager, UserManager userManager) {
        // ChatManager depends on EpisodeMessagesManager, which needs RealtimeClient, so requesting
        // ChatManager builds RealtimeClient as well.
        return new ChatManager(episodeManager, userManager);
    }

    /***** DRAFTS *****/

    @Provides @Singleton
    DraftRepository provideDraftRepository(DatabaseManager db) {
        return new DraftRepository(db);
    }

    @Provides @Singleton
    DraftStorageEngine provideDraftStorageEngine(Context context, DraftRepository repository, StudioUserConfig userConfig) {
        // Builds its own lib.storage StorageManager, a different class from the StorageManager
        // singleton provided above; no other provider shares it.
        return new DraftStorageEngine(repository, new com.telmezo.lib.storage.StorageManager(context), userConfig);
    }

    @Provides @Singleton
    AudioTranscoderManager provideAudioTranscoderManager() {
        return new AudioTranscoderManager();
    }

    @Provides @Singleton
    DraftManager provideDraftManager(DraftStorageEngine storage, Context context, EventBus bus, EpisodeRepository episodeRepository,
                                     DraftRepository draftRepository, AudioTranscoderManager transcoder, QueuesManager queues, UserManager userManager) {
        // The upload, import and samples engines are created inline and belong only to this
        // DraftManager. All three share the bus, the draft repository and the queues. Import also
        // uses the transcoder singleton that Application.onCreate initialises.
        return new DraftManager(bus, storage,
            new DraftUploadEngine(bus, episodeRepository, draftRepository, queues, userManager),
            new DraftImportEngine(bus, draftRepository, transcoder, queues, context),
            new DraftSamplesEngine(bus, draftRepository, queues));
    }

    @Provides @Singleton
    DraftPlayerManager provideDraftPlayerManager(Context context) {
        // The same instance is injected into provideAppStateManager, where its playing state seeds
        // the playback source.
        return new DraftPlayerManager(context);
    }

    @Provides @Singleton
    RecordingRepository provideRecordingRepository(ApiClient client) {
        // This repository, like the autosharing and show distribution repositories, takes only the
        // API client.
        return new RecordingRepository(client);
    }

    @Provides @Singleton
    AutosharingRepository provideAutosharingRepository(ApiClient client) {
        return new AutosharingRepository(client);
    }

    @Provides @Singleton
    AutosharesManager provideAutosharesManager(UserManager userManager, AutosharingRepository repository, EventBus bus) {
        return new AutosharesManager(userManager, repository, bus);
    }

    @Provides @Singleton
    ShowDistributionRepository provideShowDistributionRepository(ApiClient api) {
        return new ShowDistributionRepository(api);
    }

    @Provides @Singleton
    ShowDistributionManager provideShowDistributionManager(EventBus bus, ShowDistributionRepository repository) {
        return new ShowDistributionManager(bus, repository);
    }
}
