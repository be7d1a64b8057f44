/*
 * Builds and holds the app's object graph. A builder collects four modules and rejects missing
 * required ones. It hands them to one component implementation that turns every module binding
 * into a Provider field. Most of those providers are wrapped so that the first request creates the
 * object and later requests return that same object, and each provider is assembled from providers
 * assigned before it. The inject methods then push these shared objects into activities,
 * fragments, presenters, adapters, views, services and receivers through per-class member
 * injectors, setting superclass fields before subclass fields. Every build produces a fresh,
 * independent set of shared objects, so the app should build one component and keep it.
 */
package com.telmezo.android.studio;

import com.telmezo.android.studio.amplitude.AmplitudeAnalyticsManager;
import com.telmezo.android.studio.analytics.Analytics;
import com.telmezo.android.studio.analytics.Analytics_MembersInjector;
import com.telmezo.android.studio.assets.AssetsBrowserActivity;
import com.telmezo.android.studio.assets.AssetsBrowserActivity_MembersInjector;
import com.telmezo.android.studio.assets.AssetsProvider;
import com.telmezo.android.studio.assets.AssetsProvider_MembersInjector;
import com.telmezo.android.studio.assets.BuiltinEffectRepository;
import com.telmezo.android.studio.background.BackgroundFetchManager;
import com.telmezo.android.studio.background.BackgroundFetchReceiver;
import com.telmezo.android.studio.background.BackgroundFetchReceiver_MembersInjector;
import com.telmezo.android.studio.common.BaseActivity;
import com.telmezo.android.studio.common.BaseFragment;
import com.telmezo.android.studio.common.BaseFragment_MembersInjector;
import com.telmezo.android.studio.common.widgets.FormImageEditView;
import com.telmezo.android.studio.common.widgets.FormImageEditView_MembersInjector;
import com.telmezo.android.studio.config.StudioAppConfig;
import com.telmezo.android.studio.config.StudioUserConfig;
import com.telmezo.android.studio.console.ConsoleFragment;
import com.telmezo.android.studio.console.ConsoleFragment_MembersInjector;
import com.telmezo.android.studio.console.chat.ChatFragment;
import com.telmezo.android.studio.console.chat.ChatFragment_MembersInjector;
import com.telmezo.android.studio.console.chat.ChatMessagesAdapter;
import com.telmezo.android.studio.console.chat.ChatMessagesAdapter_MembersInjector;
import com.telmezo.android.studio.console.chat.ChatPresenter;
import com.telmezo.android.studio.console.chat.ChatPresenter_MembersInjector;
import com.telmezo.android.studio.console.decks.DecksFragment;
import com.telmezo.android.studio.console.decks.DecksFragment_MembersInjector;
import com.telmezo.android.studio.console.dialog.BroadcastSummaryDialog;
import com.telmezo.android.studio.console.dialog.BroadcastSummaryDialog_MembersInjector;
import com.telmezo.android.studio.console.dialog.RecordingChooseDialog;
import com.telmezo.android.studio.console.dialog.RecordingChooseDialog_MembersInjector;
import com.telmezo.android.studio.console.effects.EffectsFragment;
import com.telmezo.android.studio.console.effects.EffectsFragment_MembersInjector;
import com.telmezo.android.studio.console.microphone.AutoduckingSettingsPresenter;
import com.telmezo.android.studio.console.microphone.AutoduckingSettingsPresenter_MembersInjector;
import com.telmezo.android.studio.console.microphone.MicrophoneFragment;
import com.telmezo.android.studio.console.microphone.MicrophoneFragment_MembersInjector;
import com.telmezo.android.studio.console.microphone.MicrophoneVolumePresenter;
import com.telmezo.android.studio.console.microphone.MicrophoneVolumePresenter_MembersInjector;
import com.telmezo.android.studio.console.playlist.PlaylistFragment;
import com.telmezo.android.studio.console.playlist.PlaylistFragment_MembersInjector;
import com.telmezo.android.studio.console.playlist.PlaylistMediaAdapter;
import com.telmezo.android.studio.console.playlist.PlaylistMediaAdapter_MembersInjector;
import com.telmezo.android.studio.console.postrecording.PostRecordingPresenter;
import com.telmezo.android.studio.console.postrecording.PostRecordingPresenter_MembersInjector;
import com.telmezo.android.studio.console.postrecording.PostRecordingSummaryActivity;
import com.telmezo.android.studio.console.postrecording.PostRecordingSummaryActivity_MembersInjector;
import com.telmezo.android.studio.dialogs.DialogTriggerManager;
import com.telmezo.android.studio.distribution.status.DistributionStatusPresenter;
import com.telmezo.android.studio.distribution.status.DistributionStatusPresenter_MembersInjector;
import com.telmezo.android.studio.distribution.submission.DistributionAgreementPresenter;
import com.telmezo.android.studio.distribution.submission.DistributionAgreementPresenter_MembersInjector;
import com.telmezo.android.studio.distribution.submission.DistributionErrorPresenter;
import com.telmezo.android.studio.distribution.submission.DistributionErrorPresenter_MembersInjector;
import com.telmezo.android.studio.distribution.submission.DistributionManualPresenter;
import com.telmezo.android.studio.distribution.submission.DistributionManualPresenter_MembersInjector;
import com.telmezo.android.studio.distribution.submission.DistributionSubmitPresenter;
import com.telmezo.android.studio.distribution.submission.DistributionSubmitPresenter_MembersInjector;
import com.telmezo.android.studio.distribution.submission.DistributionWarningPresenter;
import com.telmezo.android.studio.distribution.submission.DistributionWarningPresenter_MembersInjector;
import com.telmezo.android.studio.drafts.DraftFileItemView;
import com.telmezo.android.studio.drafts.DraftImportItemView;
import com.telmezo.android.studio.drafts.DraftImportItemView_MembersInjector;
import com.telmezo.android.studio.drafts.DraftUploadItemView;
import com.telmezo.android.studio.drafts.DraftUploadItemView_MembersInjector;
import com.telmezo.android.studio.drafts.DraftsAdapter;
import com.telmezo.android.studio.drafts.DraftsAdapter_MembersInjector;
import com.telmezo.android.studio.drafts.DraftsFragment;
import com.telmezo.android.studio.drafts.DraftsFragment_MembersInjector;
import com.telmezo.android.studio.drafts.DraftsListPresenter;
import com.telmezo.android.studio.drafts.DraftsListPresenter_MembersInjector;
import com.telmezo.android.studio.drafts.dialog.UpgradePlanDialog;
import com.telmezo.android.studio.drafts.dialog.UpgradePlanDialog_MembersInjector;
import com.telmezo.android.studio.drafts.editor.DraftEditorActivity;
import com.telmezo.android.studio.drafts.editor.DraftEditorActivity_MembersInjector;
import com.telmezo.android.studio.drafts.editor.DraftEditorPresenter;
import com.telmezo.android.studio.drafts.editor.DraftEditorPresenter_MembersInjector;
import com.telmezo.android.studio.editing.EditingActivity;
import com.telmezo.android.studio.editing.EditingActivity_MembersInjector;
import com.telmezo.android.studio.editing.EpisodeEditingFragment;
import com.telmezo.android.studio.editing.EpisodeEditingFragment_MembersInjector;
import com.telmezo.android.studio.editing.ShowEditingFragment;
import com.telmezo.android.studio.editing.ShowEditingFragment_MembersInjector;
import com.telmezo.android.studio.editing.ShowsDropdownAdapter;
import com.telmezo.android.studio.editing.ShowsDropdownAdapter_MembersInjector;
import com.telmezo.android.studio.editing.UserEditingFragment;
import com.telmezo.android.studio.editing.UserEditingFragment_MembersInjector;
import com.telmezo.android.studio.editing.tags.TagsPickerDialog;
import com.telmezo.android.studio.facebook.FacebookEventsManager;
import com.telmezo.android.studio.facebook.FacebookPagePickerDialogFragment;
import com.telmezo.android.studio.facebook.FacebookPagePickerDialogFragment_MembersInjector;
import com.telmezo.android.studio.feedimporter.PodcastAdapter;
import com.telmezo.android.studio.feedimporter.PodcastAdapter_MembersInjector;
import com.telmezo.android.studio.feedimporter.PodcastPickerDialog;
import com.telmezo.android.studio.feedimporter.PodcastPickerDialog_MembersInjector;
import com.telmezo.android.studio.firebase.analytics.FirebaseAnalyticsManager;
import com.telmezo.android.studio.firebase.crashlytics.FirebaseCrashlyticsClient;
import com.telmezo.android.studio.firebase.messaging.AppFcmReceiverService;
import com.telmezo.android.studio.firebase.messaging.AppFcmReceiverService_MembersInjector;
import com.telmezo.android.studio.firebase.messaging.AppFcmTokenService;
import com.telmezo.android.studio.firebase.messaging.AppFcmTokenService_MembersInjector;
import com.telmezo.android.studio.firebase.messaging.AppFirebaseMessagingService;
import com.telmezo.android.studio.firebase.messaging.AppFirebaseMessagingService_MembersInjector;
import com.telmezo.android.studio.helpers.DialogTriggerHelper;
import com.telmezo.android.studio.helpers.DialogTriggerHelper_MembersInjector;
import com.telmezo.android.studio.intercom.IntercomManager;
import com.telmezo.android.studio.launch.IncomingIntentManager;
import com.telmezo.android.studio.launch.QuickActionsManager;
import com.telmezo.android.studio.login.ConnectActivity;
import com.telmezo.android.studio.login.ConnectActivity_MembersInjector;
import com.telmezo.android.studio.login.LoginActivity;
import com.telmezo.android.studio.login.LoginActivity_MembersInjector;
import com.telmezo.android.studio.login.LoginBaseFragment;
import com.telmezo.android.studio.login.LoginBaseFragment_MembersInjector;
import com.telmezo.android.studio.login.LoginGoogleFragment;
import com.telmezo.android.studio.login.LoginGoogleFragment_MembersInjector;
import com.telmezo.android.studio.login.LoginTwitterFragment;
import com.telmezo.android.studio.login.LoginTwitterFragment_MembersInjector;
import com.telmezo.android.studio.login.LoginYoutubeFragment;
import com.telmezo.android.studio.login.LoginYoutubeFragment_MembersInjector;
import com.telmezo.android.studio.menu.MenuFragment;
import com.telmezo.android.studio.menu.MenuFragment_MembersInjector;
import com.telmezo.android.studio.notifications.LocalNotificationsManager;
import com.telmezo.android.studio.notifications.LocalNotificationsReceiver;
import com.telmezo.android.studio.notifications.LocalNotificationsReceiver_MembersInjector;
import com.telmezo.android.studio.player.StudioPlayerService;
import com.telmezo.android.studio.player.StudioPlayerService_MembersInjector;
import com.telmezo.android.studio.publish.PublishFragment;
import com.telmezo.android.studio.publish.PublishFragment_MembersInjector;
import com.telmezo.android.studio.settings.AccountSettingsFragment;
import com.telmezo.android.studio.settings.AccountSettingsFragment_MembersInjector;
import com.telmezo.android.studio.settings.SettingsFragment;
import com.telmezo.android.studio.settings.SettingsFragment_MembersInjector;
import com.telmezo.android.studio.settings.FaqFragment;
import com.telmezo.android.studio.settings.FaqFragment_MembersInjector;
import com.telmezo.android.studio.settings.blocked.BlockedUsersAdapter;
import com.telmezo.android.studio.settings.blocked.BlockedUsersAdapter_MembersInjector;
import com.telmezo.android.studio.settings.blocked.BlockedUsersPager;
import com.telmezo.android.studio.settings.blocked.BlockedUsersPager_MembersInjector;
import com.telmezo.android.studio.settings.blocked.BlockedUsersPresenter;
import com.telmezo.android.studio.settings.blocked.BlockedUsersPresenter_MembersInjector;
import com.telmezo.android.studio.share.ShareClickBuilder;
import com.telmezo.android.studio.share.ShareClickBuilder_ShareRouteBuilder_MembersInjector;
import com.telmezo.android.studio.show.ShowFragment;
import com.telmezo.android.studio.show.ShowFragment_MembersInjector;
import com.telmezo.android.studio.show.ShowPresenter;
import com.telmezo.android.studio.show.ShowPresenter_MembersInjector;
import com.telmezo.android.studio.show.distributions.DistributionsListPresenter;
import com.telmezo.android.studio.show.distributions.DistributionsListPresenter_MembersInjector;
import com.telmezo.android.studio.show.episodes.EpisodeBaseView;
import com.telmezo.android.studio.show.episodes.EpisodeBaseView_MembersInjector;
import com.telmezo.android.studio.show.episodes.EpisodesAdapter;
import com.telmezo.android.studio.show.episodes.EpisodesAdapter_MembersInjector;
import com.telmezo.android.studio.show.episodes.ShowAllEpisodesListPresenter;
import com.telmezo.android.studio.show.episodes.ShowAllEpisodesListPresenter_MembersInjector;
import com.telmezo.android.studio.show.episodes.ShowEpisodesFragment;
import com.telmezo.android.studio.show.episodes.ShowEpisodesFragment_MembersInjector;
import com.telmezo.android.studio.show.episodes.ShowRecentEpisodesListPresenter;
import com.telmezo.android.studio.show.episodes.ShowRecentEpisodesListPresenter_MembersInjector;
import com.telmezo.android.studio.show.header.ShowHeaderPresenter;
import com.telmezo.android.studio.show.header.ShowHeaderPresenter_MembersInjector;
import com.telmezo.android.studio.shows.ShowsAdapter;
import com.telmezo.android.studio.shows.ShowsAdapter_MembersInjector;
import com.telmezo.android.studio.shows.ShowsFragment;
import com.telmezo.android.studio.shows.ShowsFragment_MembersInjector;
import com.telmezo.android.studio.shows.ShowsListPresenter;
import com.telmezo.android.studio.shows.ShowsListPresenter_MembersInjector;
import com.telmezo.android.studio.shows.view.ShowCardView;
import com.telmezo.android.studio.shows.view.ShowCardView_MembersInjector;
import com.telmezo.android.studio.statistics.StatisticsBaseFragment;
import com.telmezo.android.studio.statistics.StatisticsBaseFragment_MembersInjector;
import com.telmezo.android.studio.statistics.StatisticsOverviewFragment;
import com.telmezo.android.studio.statistics.StatisticsOverviewFragment_MembersInjector;
import com.telmezo.android.studio.support.ReportIssuePresenter;
import com.telmezo.android.studio.support.ReportIssuePresenter_MembersInjector;
import com.telmezo.android.studio.support.StudioSupportManager;
import com.telmezo.android.studio.system.BaseSystemRangeNotificationModule;
import com.telmezo.android.studio.system.SystemNotificationImageLoader;
import com.telmezo.android.studio.system.SystemNotificationImageLoader_MembersInjector;
import com.telmezo.android.studio.system.console.ConsoleSystemNotificationModule;
import com.telmezo.android.studio.system.console.ConsoleSystemNotificationModule_MembersInjector;
import com.telmezo.android.studio.system.draft.ImportedSystemNotificationModule;
import com.telmezo.android.studio.system.draft.ImportedSystemNotificationModule_MembersInjector;
import com.telmezo.android.studio.system.draft.PublishedSystemNotificationModule;
import com.telmezo.android.studio.system.draft.PublishedSystemNotificationModule_MembersInjector;
import com.telmezo.android.studio.system.draft.UploadingSystemNotificationModule;
import com.telmezo.android.studio.system.draft.UploadingSystemNotificationModule_MembersInjector;
import com.telmezo.android.studio.system.local.LocalSystemNotificationModule;
import com.telmezo.android.studio.system.local.LocalSystemNotificationModule_MembersInjector;
import com.telmezo.android.studio.system.playback.DraftPlaybackSystemNotificationModule;
import com.telmezo.android.studio.system.playback.DraftPlaybackSystemNotificationModule_MembersInjector;
import com.telmezo.android.studio.system.promo.PromoDeeplinkActivity;
import com.telmezo.android.studio.system.promo.PromoDeeplinkActivity_MembersInjector;
import com.telmezo.android.studio.system.promo.PromoSystemNotificationModule;
import com.telmezo.android.studio.system.promo.PromoSystemNotificationModule_MembersInjector;
import com.telmezo.android.studio.system.receivers.AppUpgradeBroadcastReceiver;
import com.telmezo.android.studio.tos.AcceptTosUpdateActivity;
import com.telmezo.android.studio.tos.AcceptTosUpdateActivity_MembersInjector;
import com.telmezo.android.studio.system.receivers.AppUpgradeBroadcastReceiver_MembersInjector;
import com.telmezo.android.studio.trimming.TrimPresenter;
import com.telmezo.android.studio.trimming.TrimPresenter_MembersInjector;
import com.telmezo.android.studio.tutorial.Walkthrough;
import com.telmezo.android.studio.tutorial.WalkthroughManager;
import com.telmezo.android.studio.tutorial.Walkthrough_MembersInjector;
import com.telmezo.android.studio.tutorial.console.ConsoleWalkthrough;
import com.telmezo.android.studio.tutorial.console.ConsoleWalkthrough_MembersInjector;
import com.telmezo.android.studio.tutorial.welcome.WelcomeActivity;
import com.telmezo.android.studio.tutorial.welcome.WelcomeActivity_MembersInjector;
import com.telmezo.android.studio.usage.ConsoleUsageTrackingUpdater;
import com.telmezo.android.studio.usage.UsageTrackingManager;
import com.telmezo.android.studio.usage.UserStatisticsTrackingUpdater;
import com.telmezo.android.studio.notifications.NotificationsFragment;
import com.telmezo.android.studio.notifications.NotificationsFragment_MembersInjector;
import com.telmezo.android.studio.user.UserDescriptionFragment;
import com.telmezo.android.studio.user.UserDescriptionFragment_MembersInjector;
import com.telmezo.android.studio.user.UserFragment;
import com.telmezo.android.studio.user.UserInfoFragment;
import com.telmezo.android.studio.user.UserInfoFragment_MembersInjector;
import com.telmezo.android.studio.user.UserFragment_MembersInjector;
import com.telmezo.chat.managers.ChatManager;
import com.telmezo.chat.managers.EpisodeMessagesManager;
import com.telmezo.data.api.ApiClient;
import com.telmezo.data.appstate.AppStateManager;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.database.DatabaseManager;
import com.telmezo.data.fcm.FcmManager;
import com.telmezo.data.locale.LocaleService;
import com.telmezo.data.managers.EpisodeManager;
import com.telmezo.data.managers.PreferencesManager;
import com.telmezo.data.managers.ShowManager;
import com.telmezo.data.managers.UserManager;
import com.telmezo.data.notifications.NotificationsManager;
import com.telmezo.data.notifications.NotificationsRepository;
import com.telmezo.data.remoteconfig.RemoteConfigManager;
import com.telmezo.data.repositories.EpisodeRepository;
import com.telmezo.data.repositories.ImageRepository;
import com.telmezo.data.repositories.ShowRepository;
import com.telmezo.data.repositories.UserRepository;
import com.telmezo.data.statistics.StatisticsRepository;
import com.telmezo.data.storage.StorageManager;
import com.telmezo.imageloader.ImageLoader;
import com.telmezo.lib.audio.console.ConsoleManager;
import com.telmezo.lib.audio.player.PlayerManager;
import com.telmezo.lib.drafts.DraftPlayerManager;
import com.telmezo.lib.rateapp.AppReviewManager;
import com.telmezo.lib.util.TimerManager;
import com.telmezo.recording.audio.transcoder.AudioTranscoderManager;
import com.telmezo.recording.draft.DraftManager;
import com.telmezo.recording.draft.DraftRepository;
import com.telmezo.recording.managers.AutosharesManager;
import com.telmezo.recording.managers.ShowDistributionManager;
import com.telmezo.recording.repositories.AutosharingRepository;
import com.telmezo.recording.repositories.PodcastRepository;
import com.telmezo.recording.repositories.RecordingRepository;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * The provider fields are raw Provider types, and every get() result is cast to the needed class,
 * so unchecked and raw-type warnings are suppressed for the whole class. The outer class is
 * abstract and exposes only the static builder() factory. Callers reach the component through
 * builder() followed by build() and never instantiate this class.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public abstract class DaggerApplicationComponent {
  // Each call returns a new, empty Builder. Two builders share no module references, so
  // configuring one cannot affect a component built from the other.
  public static Builder builder() {
    return new Builder();
  }

  // Holds module instances until build(). Every setter passes its argument through
  // Preconditions.checkNotNull, which throws NullPointerException on null, so a null module is
  // rejected at the setter rather than at build(). Calling a setter twice keeps only the later
  // module. Each setter returns this so calls can be chained.
  public static final class Builder {
    /**
     * Required module. It stays null until applicationModule(...) is called, and build() fails
     * with IllegalStateException if it is still null then.
     */
    private ApplicationModule applicationModule;

    /**
     * Required module and the first one build() checks. If several modules are missing, the error
     * names ContextModule before the others.
     */
    private ContextModule contextModule;

    /**
     * The only optional module. When build() finds it null, it fills it with a new NetworkModule
     * built from the no-argument constructor.
     */
    private NetworkModule networkModule;

    /**
     * Required module. It supplies the console manager binding in initialize, so a component
     * cannot exist without it.
     */
    private DeprecatingModule deprecatingModule;

    /**
     * Private so that builders come only from DaggerApplicationComponent.builder().
     */
    private Builder() {
    }

    /**
     * Stores the module after the null check. A later call replaces it, and the component uses
     * whichever instance is held when build() runs.
     */
    public Builder applicationModule(final ApplicationModule applicationModule) {
      this.applicationModule = Preconditions.checkNotNull(applicationModule);
      return this;
    }

    // The debug module is only null-checked; nothing is kept from it.
    public Builder debugModule(final DebugModule debugModule) {
      Preconditions.checkNotNull(debugModule);
      return this;
    }

    /**
     * The context module feeds the context, shared-preferences, encrypted shared-preferences,
     * alarm manager, preferences manager, locale service and network service providers.
     */
    public Builder contextModule(final ContextModule contextModule) {
      this.contextModule = Preconditions.checkNotNull(contextModule);
      return this;
    }

    /**
     * Optional. If this is never called, build() substitutes a default NetworkModule. Calling it
     * lets the caller supply the module that creates the HTTP, API and iTunes clients.
     */
    public Builder networkModule(final NetworkModule networkModule) {
      this.networkModule = Preconditions.checkNotNull(networkModule);
      return this;
    }

    /**
     * The deprecating module is the source of the console manager binding. Even though only that
     * one provider comes from it, build() still requires it.
     */
    public Builder deprecatingModule(final DeprecatingModule deprecatingModule) {
      this.deprecatingModule = Preconditions.checkNotNull(deprecatingModule);
      return this;
    }

    public ApplicationComponent build() {
      Preconditions.checkBuilderRequirement(contextModule, ContextModule.class);
      // The default is written back into the builder field, so a second build() on the same
      // builder reuses that NetworkModule. Each build() still returns a new
      // ApplicationComponentImpl with its own providers, so two components built this way hold two
      // separate event buses, user managers and so on.
      if (networkModule == null) {
        this.networkModule = new NetworkModule();
      }
      Preconditions.checkBuilderRequirement(deprecatingModule, DeprecatingModule.class);
      Preconditions.checkBuilderRequirement(applicationModule, ApplicationModule.class);
      // The arguments follow the constructor's parameter order (context, network, deprecating,
      // application), not the order in which the setters appear.
      return new ApplicationComponentImpl(contextModule, networkModule, deprecatingModule, applicationModule);
    }
  }

  // The only implementation of ApplicationComponent. Its state is the set of provider fields,
  // assigned once during construction and then only read by the inject methods and appConfig().
  // Constructing it creates none of the managers. Each object comes into being at the first get()
  // on its provider, pulling in whatever it depends on at that moment.
  private static final class ApplicationComponentImpl implements ApplicationComponent {
    private final ApplicationComponentImpl applicationComponentImpl = this;

    /**
     * Not wrapped in DoubleCheck, so the component caches nothing here and every get() goes back
     * to the context module's factory. It is never read by an inject method directly, only passed
     * into other providers as their context input.
     */
    private Provider provideContextProvider;

    /**
     * Not wrapped in DoubleCheck. It is read only as an input to the app config provider and the
     * support manager provider, never by an inject method.
     */
    private Provider provideAppEnvironmentProvider;

    /**
     * Wrapped, so the StudioAppConfig is created once per component, from the context and app
     * environment, at the first get(). appConfig() and many inject methods return or set that
     * single instance.
     */
    private Provider provideStudioAppConfigProvider;

    /**
     * Wrapped. It is the single event bus per component that nearly every manager and injected
     * class receives. Because it has no provider inputs, its first get() creates nothing else.
     */
    private Provider provideEventBusProvider;

    /**
     * Wrapped. It is read only by injectApplication, and creating it needs only the context.
     */
    private Provider provideStorageManagerProvider;

    /**
     * Not wrapped, so each get() asks the context module again. It is used only as an input by the
     * preferences manager, user config and user manager providers.
     */
    private Provider provideSharedPreferencesProvider;

    /**
     * Not wrapped. Its sole consumer is the preferences manager provider, and no inject method
     * reads it.
     */
    private Provider provideEncryptedSharedPreferencesProvider;

    /**
     * Wrapped. Built from the event bus and both shared-preferences providers. The locale service,
     * background fetch manager, user manager and notifications manager providers also take it.
     */
    private Provider providePreferencesManagerProvider;

    /**
     * Wrapped. Built from the user config provider. It is set into the Application, MainActivity,
     * ConsoleFragment, SettingsFragment and WelcomeActivity, and it is also an input to the
     * console usage tracking updater.
     */
    private Provider provideWalkthroughManagerProvider;

    private Provider provideAppReviewManagerProvider;

    /**
     * Wrapped. It has no provider inputs, so whichever class first requests it creates it on its
     * own. Many views, presenters and fragments share this one instance.
     */
    private Provider provideTimerManagerProvider;

    /**
     * Declared before the database and draft repository fields it depends on but assigned after
     * them in initialize: declaration order is irrelevant, assignment order is what counts. Its
     * only reader is the draft manager provider.
     */
    private Provider provideDraftStorageEngineProvider;

    /**
     * Wrapped. Built from the database manager provider. It is used by the draft storage engine
     * and draft manager providers and injected into AssetsBrowserActivity and DraftsListPresenter.
     */
    private Provider provideDraftRepositoryProvider;

    /**
     * Wrapped. Built from context and event bus. The draft, show, episode and notifications
     * repositories, the queues manager and injectApplication all receive this one database
     * manager.
     */
    private Provider provideDatabaseManagerProvider;

    /**
     * Wrapped, so the API client and the iTunes client, its only two readers, share one HTTP
     * client instance.
     */
    private Provider provideHttpClientProvider;

    private Provider provideLocaleServiceProvider;

    /**
     * Wrapped. Built from the shared-preferences provider, which itself is not cached. The user
     * config is therefore created once, but from whatever preferences object the module returned
     * at that first call.
     */
    private Provider provideUserConfigProvider;

    /**
     * Wrapped. Built from the HTTP client, app config, locale service and event bus. It is the
     * network entry point for several repositories, and some presenters and fragments also receive
     * it directly.
     */
    private Provider provideApiClientProvider;

    private Provider provideUserRepositoryProvider;

    /**
     * Wrapped. Read only by the queues manager and realtime client providers.
     */
    private Provider provideNetworkServiceProvider;

    private Provider provideDraftPlayerManagerProvider;

    private Provider provideAppStateManagerProvider;

    /**
     * Wrapped. No inject method receives it. It reaches the app only through the user manager,
     * draft manager and notifications manager providers, which all share this single instance.
     */
    private Provider provideQueuesManagerProvider;

    /**
     * Wrapped. Its sole consumer is the user manager provider.
     */
    private Provider provideFirebaseAppCheckRepositoryProvider;

    /**
     * Wrapped. It has the most readers of any provider in this component, both as an input to
     * other providers and as a field set by most inject methods.
     */
    private Provider provideUserManagerProvider;

    private Provider provideEpisodeRepositoryProvider;

    private Provider provideShowRepositoryProvider;

    private Provider provideAudioTranscoderManagerProvider;

    private Provider provideDraftManagerProvider;

    /**
     * Wrapped. Read only by the console manager provider.
     */
    private Provider provideAsyncManagerProvider;

    /**
     * Wrapped. Typed by injection sites as BuiltinEffectRepository. The console manager provider,
     * AssetsBrowserActivity and AssetsProvider all share this one instance.
     */
    private Provider provideAssetsRepositoryProvider;

    private Provider provideConsoleManagerProvider;

    private Provider provideCrashlyticsClientProvider;

    private Provider provideFcmManagerProvider;

    /**
     * Not wrapped, so each get() asks the context module again. Its only consumer is the local
     * notifications manager provider.
     */
    private Provider provideAlarmManagerProvider;

    private Provider provideLocalNotificationsManagerProvider;

    private Provider provideFirebaseAnalyticsManagerProvider;

    private Provider provideAmplitudeAnalyticsManagerProvider;

    private Provider provideFacebookEventsManagerProvider;

    private Provider provideBackgroundFetchManagerProvider;

    private Provider provideQuickActionsManagerProvider;

    private Provider provideUsageTrackingManagerProvider;

    private Provider provideConsoleUsageTrackingUpdaterProvider;

    private Provider provideStatisticsRepositoryProvider;

    private Provider provideUserStatisticsTrackingUpdaterProvider;

    private Provider provideIntercomManagerProvider;

    private Provider provideFirebaseRemoteConfigManagerProvider;

    private Provider provideNotificationsRepositoryProvider;

    private Provider provideNotificationsManagerProvider;

    private Provider providePlayerManagerProvider;

    private Provider provideIncomingIntentManagerProvider;

    private Provider provideAutosharingRepositoryProvider;

    /**
     * Wrapped. Read only by the episode messages manager provider, so a realtime client comes into
     * being only when that manager is first needed.
     */
    private Provider provideRealtimeClientProvider;

    private Provider provideEpisodeMessagesManagerProvider;

    private Provider provideChatManagerProvider;

    /**
     * Wrapped. Its sole consumer is the support manager provider.
     */
    private Provider provideSupportRepositoryProvider;

    private Provider provideSupportManagerProvider;

    private Provider provideEpisodeManagerProvider;

    private Provider provideImageLoaderProvider;

    private Provider provideRecordingRepositoryProvider;

    private Provider provideImageRepositoryProvider;

    private Provider provideShowManagerProvider;

    /**
     * Wrapped. Read only by the dialog trigger manager provider.
     */
    private Provider provideDialogPresentationManagerProvider;

    private Provider provideDialogTriggerManagerProvider;

    /**
     * Wrapped. Read only by the podcast repository provider. It shares the HTTP client with the
     * API client.
     */
    private Provider provideItunesClientProvider;

    private Provider providePodcastRepositoryProvider;

    private Provider provideAutosharesManagerProvider;

    /**
     * Wrapped. Its sole consumer is the show distribution manager provider.
     */
    private Provider provideShowDistributionRepositoryProvider;

    private Provider provideShowDistributionManagerProvider;

    /**
     * Delegates to initialize. When the constructor returns, every provider field is set, but no
     * managed object has been created yet.
     */
    private ApplicationComponentImpl(ContextModule contextModuleParam,
        NetworkModule networkModuleParam, DeprecatingModule deprecatingModuleParam,
        ApplicationModule applicationModuleParam) {
      initialize(contextModuleParam, networkModuleParam, deprecatingModuleParam, applicationModuleParam);
    }

    /**
     * Assignment order is a rule here: each factory's create() receives the current value of the
     * provider fields it takes. A field used before its own assignment would hand that factory
     * null, because Java defaults the field to null. Example: the walkthrough (483) and app review
     * (484) providers need provideUserConfigProvider, so user config is assigned at 482 even
     * though its field is declared after theirs.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final ContextModule contextModuleParam,
        final NetworkModule networkModuleParam, final DeprecatingModule deprecatingModuleParam,
        final ApplicationModule applicationModuleParam) {
      // First, because most later providers take the context as an input.
      this.provideContextProvider = ContextModule_ProvideContextFactory.create(contextModuleParam);
      // Not wrapped. The app config and support manager providers read it and do not re-cache it
      // beyond their own single instance.
      this.provideAppEnvironmentProvider = ApplicationModule_ProvideAppEnvironmentFactory.create(applicationModuleParam);
      // DoubleCheck.provider makes the first get() run the factory and store the result, and every
      // later get() return the stored object. The app config is therefore built once, from the
      // context and environment assigned on the two lines above.
      this.provideStudioAppConfigProvider = DoubleCheck.provider(ApplicationModule_ProvideStudioAppConfigFactory.create(applicationModuleParam, provideContextProvider, provideAppEnvironmentProvider));
      this.provideEventBusProvider = DoubleCheck.provider(ApplicationModule_ProvideEventBusFactory.create(applicationModuleParam));
      // Needs only the context, so it can sit anywhere after 474.
      this.provideStorageManagerProvider = DoubleCheck.provider(ApplicationModule_ProvideStorageManagerFactory.create(applicationModuleParam, provideContextProvider));
      // This and the next line are left unwrapped, so each consumer's get() goes to the context
      // module again instead of reusing a stored object.
      this.provideSharedPreferencesProvider = ContextModule_ProvideSharedPreferencesFactory.create(contextModuleParam, provideContextProvider);
      this.provideEncryptedSharedPreferencesProvider = ContextModule_ProvideEncryptedSharedPreferencesFactory.create(contextModuleParam, provideContextProvider);
      // Takes the event bus and both preference providers, so it must follow 477, 479 and 480. The
      // providers are passed, not their values, so no preferences are read until the preferences
      // manager is first requested.
      this.providePreferencesManagerProvider = DoubleCheck.provider(ContextModule_ProvidePreferencesManagerFactory.create(contextModuleParam, provideEventBusProvider, provideSharedPreferencesProvider, provideEncryptedSharedPreferencesProvider));
      // Must precede 483, 484, 488 and 505, which all pass provideUserConfigProvider into their
      // factories.
      this.provideUserConfigProvider = DoubleCheck.provider(ApplicationModule_ProvideUserConfigFactory.create(applicationModuleParam, provideSharedPreferencesProvider));
      this.provideWalkthroughManagerProvider = DoubleCheck.provider(ApplicationModule_ProvideWalkthroughManagerFactory.create(applicationModuleParam, provideUserConfigProvider));
      this.provideAppReviewManagerProvider = DoubleCheck.provider(ApplicationModule_ProvideAppReviewManagerFactory.create(applicationModuleParam, provideStudioAppConfigProvider, provideUserConfigProvider, provideContextProvider));
      this.provideTimerManagerProvider = DoubleCheck.provider(ApplicationModule_ProvideTimerManagerFactory.create(applicationModuleParam));
      // The database manager is assigned before 487 so that the draft repository factory receives
      // a real provider. The chain runs 486 database, 487 draft repository, 488 draft storage
      // engine, and each later line reads the earlier field.
      this.provideDatabaseManagerProvider = DoubleCheck.provider(ApplicationModule_ProvideDatabaseManagerFactory.create(applicationModuleParam, provideContextProvider, provideEventBusProvider));
      this.provideDraftRepositoryProvider = DoubleCheck.provider(ApplicationModule_ProvideDraftRepositoryFactory.create(applicationModuleParam, provideDatabaseManagerProvider));
      // Takes context, draft repository and user config, all assigned above.
      this.provideDraftStorageEngineProvider = DoubleCheck.provider(ApplicationModule_ProvideDraftStorageEngineFactory.create(applicationModuleParam, provideContextProvider, provideDraftRepositoryProvider, provideUserConfigProvider));
      // The HTTP client needs only the network module and the context.
      this.provideHttpClientProvider = DoubleCheck.provider(NetworkModule_ProvideHttpClientFactory.create(networkModuleParam, provideContextProvider));
      // The locale service must come before the API client at 491, which takes it. It reads the
      // preferences manager assigned at 481.
      this.provideLocaleServiceProvider = DoubleCheck.provider(ContextModule_ProvideLocaleServiceFactory.create(contextModuleParam, provideContextProvider, provideEventBusProvider, providePreferencesManagerProvider));
      // Four provider inputs: HTTP client (489), app config (476), locale service (490) and event
      // bus (477). Every repository that talks to the API is assigned after this line.
      this.provideApiClientProvider = DoubleCheck.provider(NetworkModule_ProvideApiClientFactory.create(networkModuleParam, provideHttpClientProvider, provideStudioAppConfigProvider, provideLocaleServiceProvider, provideEventBusProvider));
      this.provideUserRepositoryProvider = DoubleCheck.provider(ApplicationModule_ProvideUserRepositoryFactory.create(applicationModuleParam, provideApiClientProvider, provideStudioAppConfigProvider));
      // The network service must come before 496 and 526, its two readers.
      this.provideNetworkServiceProvider = DoubleCheck.provider(ContextModule_ProvideNetworkServiceFactory.create(contextModuleParam, provideContextProvider, provideEventBusProvider));
      this.provideDraftPlayerManagerProvider = DoubleCheck.provider(ApplicationModule_ProvideDraftPlayerManagerFactory.create(applicationModuleParam, provideContextProvider));
      // The app state manager depends on the draft player manager, so 494 must come first.
      this.provideAppStateManagerProvider = DoubleCheck.provider(ApplicationModule_ProvideAppStateManagerFactory.create(applicationModuleParam, provideEventBusProvider, provideDraftPlayerManagerProvider));
      // Takes the event bus, database manager, network service and app state manager, all assigned
      // above.
      this.provideQueuesManagerProvider = DoubleCheck.provider(ApplicationModule_ProvideQueuesManagerFactory.create(applicationModuleParam, provideEventBusProvider, provideDatabaseManagerProvider, provideNetworkServiceProvider, provideAppStateManagerProvider));
      this.provideFirebaseAppCheckRepositoryProvider = DoubleCheck.provider(ApplicationModule_ProvideFirebaseAppCheckRepositoryFactory.create(applicationModuleParam, provideContextProvider));
      // Seven provider inputs: user repository, event bus, API client, shared preferences,
      // preferences manager, queues manager and app check repository. Many later providers take
      // the user manager, so it is assigned before all of them.
      this.provideUserManagerProvider = DoubleCheck.provider(ApplicationModule_ProvideUserManagerFactory.create(applicationModuleParam, provideUserRepositoryProvider, provideEventBusProvider, provideApiClientProvider, provideSharedPreferencesProvider, providePreferencesManagerProvider, provideQueuesManagerProvider, provideFirebaseAppCheckRepositoryProvider));
      // The show repository precedes the episode repository at 500, which takes it as an input.
      this.provideShowRepositoryProvider = DoubleCheck.provider(ApplicationModule_ProvideShowRepositoryFactory.create(applicationModuleParam, provideApiClientProvider, provideDatabaseManagerProvider, provideUserManagerProvider));
      this.provideEpisodeRepositoryProvider = DoubleCheck.provider(ApplicationModule_ProvideEpisodeRepositoryFactory.create(applicationModuleParam, provideApiClientProvider, provideDatabaseManagerProvider, provideUserManagerProvider, provideShowRepositoryProvider));
      this.provideAudioTranscoderManagerProvider = DoubleCheck.provider(ApplicationModule_ProvideAudioTranscoderManagerFactory.create(applicationModuleParam));
      // Eight provider inputs: storage engine, context, event bus, episode repository, draft
      // repository, transcoder, queues manager and user manager. On first get() each of those not
      // yet created is created too, so a first request for DraftManager can build the database,
      // API client, user manager and their inputs in one go.
      this.provideDraftManagerProvider = DoubleCheck.provider(ApplicationModule_ProvideDraftManagerFactory.create(applicationModuleParam, provideDraftStorageEngineProvider, provideContextProvider, provideEventBusProvider, provideEpisodeRepositoryProvider, provideDraftRepositoryProvider, provideAudioTranscoderManagerProvider, provideQueuesManagerProvider, provideUserManagerProvider));
      this.provideAsyncManagerProvider = DoubleCheck.provider(ApplicationModule_ProvideAsyncManagerFactory.create(applicationModuleParam));
      this.provideAssetsRepositoryProvider = DoubleCheck.provider(ApplicationModule_ProvideAssetsRepositoryFactory.create(applicationModuleParam));
      // The only binding from the deprecating module. It takes nine providers: context, event bus,
      // app config, timer, draft manager, user manager, user config, async and assets. Its first
      // get() therefore creates all of them that do not exist yet, including everything the draft
      // manager needs.
      this.provideConsoleManagerProvider = DoubleCheck.provider(DeprecatingModule_ProvideConsoleManagerFactory.create(deprecatingModuleParam, provideContextProvider, provideEventBusProvider, provideStudioAppConfigProvider, provideTimerManagerProvider, provideDraftManagerProvider, provideUserManagerProvider, provideUserConfigProvider, provideAsyncManagerProvider, provideAssetsRepositoryProvider));
      this.provideCrashlyticsClientProvider = DoubleCheck.provider(ApplicationModule_ProvideCrashlyticsClientFactory.create(applicationModuleParam, provideEventBusProvider, provideUserManagerProvider, provideStudioAppConfigProvider));
      this.provideFcmManagerProvider = DoubleCheck.provider(ApplicationModule_ProvideFcmManagerFactory.create(applicationModuleParam, provideContextProvider, provideEventBusProvider, provideUserManagerProvider));
      // Unwrapped like the other context-module system services, so each get() asks the module
      // again.
      this.provideAlarmManagerProvider = ContextModule_ProvideAlarmManagerFactory.create(contextModuleParam, provideContextProvider);
      this.provideLocalNotificationsManagerProvider = DoubleCheck.provider(ApplicationModule_ProvideLocalNotificationsManagerFactory.create(applicationModuleParam, provideContextProvider, provideAlarmManagerProvider, provideEventBusProvider));
      this.provideFirebaseAnalyticsManagerProvider = DoubleCheck.provider(ApplicationModule_ProvideFirebaseAnalyticsManagerFactory.create(applicationModuleParam, provideContextProvider, provideEventBusProvider, provideStudioAppConfigProvider, provideUserManagerProvider));
      this.provideAmplitudeAnalyticsManagerProvider = DoubleCheck.provider(ApplicationModule_ProvideAmplitudeAnalyticsManagerFactory.create(applicationModuleParam, provideEventBusProvider, provideStudioAppConfigProvider, provideUserManagerProvider));
      this.provideFacebookEventsManagerProvider = DoubleCheck.provider(ApplicationModule_ProvideFacebookEventsManagerFactory.create(applicationModuleParam, provideContextProvider, provideEventBusProvider, provideStudioAppConfigProvider));
      this.provideBackgroundFetchManagerProvider = DoubleCheck.provider(ApplicationModule_ProvideBackgroundFetchManagerFactory.create(applicationModuleParam, provideContextProvider, provideEventBusProvider, providePreferencesManagerProvider));
      this.provideQuickActionsManagerProvider = DoubleCheck.provider(ApplicationModule_ProvideQuickActionsManagerFactory.create(applicationModuleParam, provideContextProvider));
      this.provideUsageTrackingManagerProvider = DoubleCheck.provider(ApplicationModule_ProvideUsageTrackingManagerFactory.create(applicationModuleParam, provideContextProvider));
      // Takes the console manager, so it must follow 505. Its first get() in injectApplication
      // relies on that console manager already existing or being created then.
      this.provideConsoleUsageTrackingUpdaterProvider = DoubleCheck.provider(ApplicationModule_ProvideConsoleUsageTrackingUpdaterFactory.create(applicationModuleParam, provideUsageTrackingManagerProvider, provideEventBusProvider, provideWalkthroughManagerProvider, provideConsoleManagerProvider));
      this.provideStatisticsRepositoryProvider = DoubleCheck.provider(ApplicationModule_ProvideStatisticsRepositoryFactory.create(applicationModuleParam, provideApiClientProvider));
      // The statistics repository at 517 is assigned first because this updater takes it as an
      // input.
      this.provideUserStatisticsTrackingUpdaterProvider = DoubleCheck.provider(ApplicationModule_ProvideUserStatisticsTrackingUpdaterFactory.create(applicationModuleParam, provideUsageTrackingManagerProvider, provideEventBusProvider, provideUserManagerProvider, provideStatisticsRepositoryProvider));
      this.provideIntercomManagerProvider = DoubleCheck.provider(ApplicationModule_ProvideIntercomManagerFactory.create(applicationModuleParam, provideStudioAppConfigProvider, provideEventBusProvider, provideUserManagerProvider));
      this.provideFirebaseRemoteConfigManagerProvider = DoubleCheck.provider(ApplicationModule_ProvideFirebaseRemoteConfigManagerFactory.create(applicationModuleParam, provideEventBusProvider));
      this.provideNotificationsRepositoryProvider = DoubleCheck.provider(ApplicationModule_ProvideNotificationsRepositoryFactory.create(applicationModuleParam, provideApiClientProvider, provideDatabaseManagerProvider));
      // The notifications repository at 521 comes first. The manager and every class injected with
      // the repository share the same repository instance through this one wrapped provider.
      this.provideNotificationsManagerProvider = DoubleCheck.provider(ApplicationModule_ProvideNotificationsManagerFactory.create(applicationModuleParam, provideEventBusProvider, provideNotificationsRepositoryProvider, provideUserManagerProvider, provideQueuesManagerProvider, providePreferencesManagerProvider));
      this.providePlayerManagerProvider = DoubleCheck.provider(ApplicationModule_ProvidePlayerManagerFactory.create(applicationModuleParam, provideContextProvider));
      // Takes both the user manager and the console manager, so creating it can trigger creation
      // of the whole console manager graph.
      this.provideIncomingIntentManagerProvider = DoubleCheck.provider(ApplicationModule_ProvideIncomingIntentManagerFactory.create(applicationModuleParam, provideUserManagerProvider, provideConsoleManagerProvider));
      this.provideAutosharingRepositoryProvider = DoubleCheck.provider(ApplicationModule_ProvideAutosharingRepositoryFactory.create(applicationModuleParam, provideApiClientProvider));
      this.provideRealtimeClientProvider = DoubleCheck.provider(ApplicationModule_ProvideRealtimeClientFactory.create(applicationModuleParam, provideStudioAppConfigProvider, provideEventBusProvider, provideNetworkServiceProvider));
      // Chain: realtime client (526), then episode messages manager here, then chat manager (528).
      // Each line reads the field from the one before.
      this.provideEpisodeMessagesManagerProvider = DoubleCheck.provider(ApplicationModule_ProvideEpisodeMessagesManagerFactory.create(applicationModuleParam, provideEventBusProvider, provideEpisodeRepositoryProvider, provideRealtimeClientProvider, provideUserManagerProvider));
      this.provideChatManagerProvider = DoubleCheck.provider(ApplicationModule_ProvideChatManagerFactory.create(applicationModuleParam, provideEpisodeMessagesManagerProvider, provideUserManagerProvider));
      this.provideSupportRepositoryProvider = DoubleCheck.provider(ApplicationModule_ProvideSupportRepositoryFactory.create(applicationModuleParam, provideApiClientProvider));
      // The support manager takes six providers, including the unwrapped app environment provider
      // and the support repository assigned on the previous line.
      this.provideSupportManagerProvider = DoubleCheck.provider(ApplicationModule_ProvideSupportManagerFactory.create(applicationModuleParam, provideContextProvider, provideAppEnvironmentProvider, provideStudioAppConfigProvider, provideUserManagerProvider, provideEventBusProvider, provideSupportRepositoryProvider));
      this.provideEpisodeManagerProvider = DoubleCheck.provider(ApplicationModule_ProvideEpisodeManagerFactory.create(applicationModuleParam, provideEventBusProvider, provideEpisodeRepositoryProvider));
      this.provideImageLoaderProvider = DoubleCheck.provider(ApplicationModule_ProvideImageLoaderFactory.create(applicationModuleParam));
      this.provideRecordingRepositoryProvider = DoubleCheck.provider(ApplicationModule_ProvideRecordingRepositoryFactory.create(applicationModuleParam, provideApiClientProvider));
      this.provideImageRepositoryProvider = DoubleCheck.provider(ApplicationModule_ProvideImageRepositoryFactory.create(applicationModuleParam, provideApiClientProvider));
      this.provideShowManagerProvider = DoubleCheck.provider(ApplicationModule_ProvideShowManagerFactory.create(applicationModuleParam, provideEventBusProvider, provideShowRepositoryProvider));
      this.provideDialogPresentationManagerProvider = DoubleCheck.provider(ApplicationModule_ProvideDialogPresentationManagerFactory.create(applicationModuleParam));
      // The dialog trigger manager needs the presentation manager (536) and the usage tracking
      // manager (515).
      this.provideDialogTriggerManagerProvider = DoubleCheck.provider(ApplicationModule_ProvideDialogTriggerManagerFactory.create(applicationModuleParam, provideDialogPresentationManagerProvider, provideUsageTrackingManagerProvider));
      // The iTunes client shares the HTTP client from 489 with the API client. The podcast
      // repository on the next line is its sole reader.
      this.provideItunesClientProvider = DoubleCheck.provider(NetworkModule_ProvideItunesClientFactory.create(networkModuleParam, provideHttpClientProvider, provideStudioAppConfigProvider));
      this.providePodcastRepositoryProvider = DoubleCheck.provider(ApplicationModule_ProvidePodcastRepositoryFactory.create(applicationModuleParam, provideItunesClientProvider));
      // The autosharing repository at 525 must already be assigned.
      // FacebookPagePickerDialogFragment receives both that repository and this manager.
      this.provideAutosharesManagerProvider = DoubleCheck.provider(ApplicationModule_ProvideAutosharesManagerFactory.create(applicationModuleParam, provideUserManagerProvider, provideAutosharingRepositoryProvider, provideEventBusProvider));
      this.provideShowDistributionRepositoryProvider = DoubleCheck.provider(ApplicationModule_ProvideShowDistributionRepositoryFactory.create(applicationModuleParam, provideApiClientProvider));
      // The show distribution repository (541) is assigned just before because this manager is its
      // sole reader. All five distribution presenters share this one manager.
      this.provideShowDistributionManagerProvider = DoubleCheck.provider(ApplicationModule_ProvideShowDistributionManagerFactory.create(applicationModuleParam, provideEventBusProvider, provideShowDistributionRepositoryProvider));
    }

    /**
     * The injectApplication helper returns the instance it filled, but this method returns
     * nothing, so that return value is dropped.
     */
    @Override
    public void inject(final Application application) {
      injectApplication(application);
    }

    /**
     * Injected inline rather than through a helper: the activity receives the event bus, the user
     * manager and the Firebase analytics manager, in that order.
     */
    @Override
    public void inject(final AcceptTosUpdateActivity activity) {
      AcceptTosUpdateActivity_MembersInjector.inject_bus(activity, (EventBus) provideEventBusProvider.get());
      AcceptTosUpdateActivity_MembersInjector.inject_userManager(activity, (UserManager) provideUserManagerProvider.get());
      AcceptTosUpdateActivity_MembersInjector.inject_analyticsManager(activity, (FirebaseAnalyticsManager) provideFirebaseAnalyticsManagerProvider.get());
    }

    /**
     * Base fragment fields come first through injectBaseFragment, then the FAQ fragment's own user
     * manager field. The user manager is therefore assigned twice, both times to the same single
     * instance.
     */
    @Override
    public void inject(final FaqFragment fragment) {
      injectBaseFragment(fragment);
      FaqFragment_MembersInjector.inject_userManager(fragment, (UserManager) provideUserManagerProvider.get());
    }

    /**
     * The notifications repository set here comes from the same wrapped provider the notifications
     * manager was built from, so the module and the manager hold one repository instance.
     */
    @Override
    public void inject(final PromoSystemNotificationModule module) {
      PromoSystemNotificationModule_MembersInjector.inject_bus(module, (EventBus) provideEventBusProvider.get());
      PromoSystemNotificationModule_MembersInjector.inject_notificationsManager(module, (NotificationsManager) provideNotificationsManagerProvider.get());
      PromoSystemNotificationModule_MembersInjector.inject_notificationsRepo(module, (NotificationsRepository) provideNotificationsRepositoryProvider.get());
      PromoSystemNotificationModule_MembersInjector.inject_userManager(module, (UserManager) provideUserManagerProvider.get());
    }

    /**
     * This injector uses the camel-case method names injectUserManager and
     * injectNotificationsManager, unlike the underscore names used elsewhere. The fields are the
     * same two singletons.
     */
    @Override
    public void inject(final PromoDeeplinkActivity activity) {
      PromoDeeplinkActivity_MembersInjector.injectUserManager(activity, (UserManager) provideUserManagerProvider.get());
      PromoDeeplinkActivity_MembersInjector.injectNotificationsManager(activity, (NotificationsManager) provideNotificationsManagerProvider.get());
    }

    /**
     * Returns the app config singleton without injecting anything. If this is its first request,
     * the call builds the config from the context and app environment.
     */
    @Override
    public StudioAppConfig appConfig() {
      return (StudioAppConfig) provideStudioAppConfigProvider.get();
    }

    /**
     * The FCM receiver service receives the FCM manager, the user manager and the notifications
     * manager. Requesting the FCM manager first creates it from context, event bus and user
     * manager if needed.
     */
    @Override
    public void inject(final AppFcmReceiverService service) {
      AppFcmReceiverService_MembersInjector.inject_fcmManager(service, (FcmManager) provideFcmManagerProvider.get());
      AppFcmReceiverService_MembersInjector.inject_userManager(service, (UserManager) provideUserManagerProvider.get());
      AppFcmReceiverService_MembersInjector.inject_notificationsManager(service, (NotificationsManager) provideNotificationsManagerProvider.get());
    }

    /**
     * Sets only the FCM manager, shared with the Application and the other messaging services.
     */
    @Override
    public void inject(final AppFcmTokenService service) {
      AppFcmTokenService_MembersInjector.inject_fcmManager(service, (FcmManager) provideFcmManagerProvider.get());
    }

    /**
     * Base fields first, then the fragment's own user manager, event bus and image loader. The bus
     * and user manager are set twice, to the same instances.
     */
    @Override
    public void inject(final UserInfoFragment fragment) {
      injectBaseFragment(fragment);
      UserInfoFragment_MembersInjector.inject_userManager(fragment, (UserManager) provideUserManagerProvider.get());
      UserInfoFragment_MembersInjector.inject_bus(fragment, (EventBus) provideEventBusProvider.get());
      UserInfoFragment_MembersInjector.inject_imageLoader(fragment, (ImageLoader) provideImageLoaderProvider.get());
    }

    @Override
    public void inject(final UserDescriptionFragment fragment) {
      injectBaseFragment(fragment);
      UserDescriptionFragment_MembersInjector.inject_userManager(fragment, (UserManager) provideUserManagerProvider.get());
      UserDescriptionFragment_MembersInjector.inject_bus(fragment, (EventBus) provideEventBusProvider.get());
    }

    /**
     * Base fields, then the user manager, notifications manager and notifications repository. The
     * manager and repository are the same instances that PromoSystemNotificationModule receives.
     */
    @Override
    public void inject(final NotificationsFragment fragment) {
      injectBaseFragment(fragment);
      NotificationsFragment_MembersInjector.inject_userManager(fragment, (UserManager) provideUserManagerProvider.get());
      NotificationsFragment_MembersInjector.inject_notificationsManager(fragment, (NotificationsManager) provideNotificationsManagerProvider.get());
      NotificationsFragment_MembersInjector.inject_notificationsRepo(fragment, (NotificationsRepository) provideNotificationsRepositoryProvider.get());
    }

    /**
     * Delegates to injectMainActivity. The earlier inline methods and these delegating ones differ
     * only in layout, not in what gets set.
     */
    @Override
    public void inject(final MainActivity activity) {
      injectMainActivity(activity);
    }

    @Override
    public void inject(final NavigationHelper.RouteBuilder routeBuilder) {
      injectRouteBuilder(routeBuilder);
    }

    @Override
    public void inject(final Analytics analytics) {
      injectAnalytics(analytics);
    }

    @Override
    public void inject(final AssetsBrowserActivity assetsBrowserActivity) {
      injectAssetsBrowserActivity(assetsBrowserActivity);
    }

    @Override
    public void inject(final AssetsProvider assetsProvider) {
      injectAssetsProvider(assetsProvider);
    }

    @Override
    public void inject(final BackgroundFetchReceiver backgroundFetchReceiver) {
      injectBackgroundFetchReceiver(backgroundFetchReceiver);
    }

    /**
     * Injects nothing: the instance is left unchanged. Activities that need fields, such as
     * MainActivity, have their own inject overloads.
     */
    @Override
    public void inject(final BaseActivity baseActivity) {
    }

    /**
     * For a plain BaseFragment: sets only the three base fields. Subclasses have their own
     * overloads, which Java picks by the argument's static type.
     */
    @Override
    public void inject(final BaseFragment baseFragment) {
      injectBaseFragment(baseFragment);
    }

    @Override
    public void inject(final FormImageEditView formImageEditView) {
      injectFormImageEditView(formImageEditView);
    }

    @Override
    public void inject(final ConsoleFragment consoleFragment) {
      injectConsoleFragment(consoleFragment);
    }

    @Override
    public void inject(final ChatFragment chatFragment) {
      injectChatFragment(chatFragment);
    }

    @Override
    public void inject(final ChatMessagesAdapter chatMessagesAdapter) {
      injectChatMessagesAdapter(chatMessagesAdapter);
    }

    @Override
    public void inject(final ChatPresenter chatPresenter) {
      injectChatPresenter(chatPresenter);
    }

    @Override
    public void inject(final DecksFragment decksFragment) {
      injectDecksFragment(decksFragment);
    }

    @Override
    public void inject(final BroadcastSummaryDialog broadcastSummaryDialog) {
      injectBroadcastSummaryDialog(broadcastSummaryDialog);
    }

    @Override
    public void inject(final RecordingChooseDialog recordingChooseDialog) {
      injectRecordingChooseDialog(recordingChooseDialog);
    }

    @Override
    public void inject(final EffectsFragment effectsFragment) {
      injectEffectsFragment(effectsFragment);
    }

    @Override
    public void inject(final AutoduckingSettingsPresenter autoduckingSettingsPresenter) {
      injectAutoduckingSettingsPresenter(autoduckingSettingsPresenter);
    }

    @Override
    public void inject(final MicrophoneFragment microphoneFragment) {
      injectMicrophoneFragment(microphoneFragment);
    }

    @Override
    public void inject(final MicrophoneVolumePresenter microphoneVolumePresenter) {
      injectMicrophoneVolumePresenter(microphoneVolumePresenter);
    }

    @Override
    public void inject(final PlaylistFragment playlistFragment) {
      injectPlaylistFragment(playlistFragment);
    }

    @Override
    public void inject(final PlaylistMediaAdapter playlistMediaAdapter) {
      injectPlaylistMediaAdapter(playlistMediaAdapter);
    }

    @Override
    public void inject(final PostRecordingPresenter postRecordingPresenter) {
      injectPostRecordingPresenter(postRecordingPresenter);
    }

    @Override
    public void inject(final PostRecordingSummaryActivity postRecordingSummaryActivity) {
      injectPostRecordingSummaryActivity(postRecordingSummaryActivity);
    }

    @Override
    public void inject(final DistributionStatusPresenter distributionStatusPresenter) {
      injectDistributionStatusPresenter(distributionStatusPresenter);
    }

    @Override
    public void inject(final DistributionAgreementPresenter distributionAgreementPresenter) {
      injectDistributionAgreementPresenter(distributionAgreementPresenter);
    }

    @Override
    public void inject(final DistributionErrorPresenter distributionErrorPresenter) {
      injectDistributionErrorPresenter(distributionErrorPresenter);
    }

    @Override
    public void inject(final DistributionManualPresenter distributionManualPresenter) {
      injectDistributionManualPresenter(distributionManualPresenter);
    }

    @Override
    public void inject(final DistributionSubmitPresenter distributionSubmitPresenter) {
      injectDistributionSubmitPresenter(distributionSubmitPresenter);
    }

    @Override
    public void inject(final DistributionWarningPresenter distributionWarningPresenter) {
      injectDistributionWarningPresenter(distributionWarningPresenter);
    }

    /**
     * Injects nothing. The DraftFileItemView instance is left unchanged, unlike the import and
     * upload item views below.
     */
    @Override
    public void inject(final DraftFileItemView draftFileItemView) {
    }

    @Override
    public void inject(final DraftImportItemView draftImportItemView) {
      injectDraftImportItemView(draftImportItemView);
    }

    @Override
    public void inject(final DraftUploadItemView draftUploadItemView) {
      injectDraftUploadItemView(draftUploadItemView);
    }

    @Override
    public void inject(final DraftsAdapter draftsAdapter) {
      injectDraftsAdapter(draftsAdapter);
    }

    @Override
    public void inject(final DraftsFragment draftsFragment) {
      injectDraftsFragment(draftsFragment);
    }

    @Override
    public void inject(final DraftsListPresenter draftsListPresenter) {
      injectDraftsListPresenter(draftsListPresenter);
    }

    @Override
    public void inject(final UpgradePlanDialog upgradePlanDialog) {
      injectUpgradePlanDialog(upgradePlanDialog);
    }

    @Override
    public void inject(final DraftEditorActivity draftEditorActivity) {
      injectDraftEditorActivity(draftEditorActivity);
    }

    @Override
    public void inject(final DraftEditorPresenter draftEditorPresenter) {
      injectDraftEditorPresenter(draftEditorPresenter);
    }

    @Override
    public void inject(final EditingActivity editingActivity) {
      injectEditingActivity(editingActivity);
    }

    @Override
    public void inject(final EpisodeEditingFragment episodeEditingFragment) {
      injectEpisodeEditingFragment(episodeEditingFragment);
    }

    @Override
    public void inject(final ShowEditingFragment showEditingFragment) {
      injectShowEditingFragment(showEditingFragment);
    }

    @Override
    public void inject(final ShowsDropdownAdapter showsDropdownAdapter) {
      injectShowsDropdownAdapter(showsDropdownAdapter);
    }

    @Override
    public void inject(final UserEditingFragment userEditingFragment) {
      injectUserEditingFragment(userEditingFragment);
    }

    /**
     * Injects nothing. The tags picker dialog receives no fields from this component.
     */
    @Override
    public void inject(final TagsPickerDialog tagsPickerDialog) {
    }

    @Override
    public void inject(final FacebookPagePickerDialogFragment facebookPagePickerDialogFragment) {
      injectFacebookPagePickerDialogFragment(facebookPagePickerDialogFragment);
    }

    @Override
    public void inject(final PodcastAdapter podcastAdapter) {
      injectPodcastAdapter(podcastAdapter);
    }

    @Override
    public void inject(final PodcastPickerDialog podcastPickerDialog) {
      injectPodcastPickerDialog(podcastPickerDialog);
    }

    @Override
    public void inject(final AppFirebaseMessagingService appFirebaseMessagingService) {
      injectAppFirebaseMessagingService(appFirebaseMessagingService);
    }

    @Override
    public void inject(final DialogTriggerHelper dialogTriggerHelper) {
      injectDialogTriggerHelper(dialogTriggerHelper);
    }

    @Override
    public void inject(final ConnectActivity connectActivity) {
      injectConnectActivity(connectActivity);
    }

    @Override
    public void inject(final LoginActivity loginActivity) {
      injectLoginActivity(loginActivity);
    }

    @Override
    public void inject(final LoginBaseFragment loginBaseFragment) {
      injectLoginBaseFragment(loginBaseFragment);
    }

    @Override
    public void inject(final LoginGoogleFragment loginGoogleFragment) {
      injectLoginGoogleFragment(loginGoogleFragment);
    }

    @Override
    public void inject(final LoginTwitterFragment loginTwitterFragment) {
      injectLoginTwitterFragment(loginTwitterFragment);
    }

    @Override
    public void inject(final LoginYoutubeFragment loginYoutubeFragment) {
      injectLoginYoutubeFragment(loginYoutubeFragment);
    }

    @Override
    public void inject(final MenuFragment menuFragment) {
      injectMenuFragment(menuFragment);
    }

    @Override
    public void inject(final LocalNotificationsReceiver localNotificationsReceiver) {
      injectLocalNotificationsReceiver(localNotificationsReceiver);
    }

    @Override
    public void inject(final StudioPlayerService studioPlayerService) {
      injectStudioPlayerService(studioPlayerService);
    }

    @Override
    public void inject(final PublishFragment publishFragment) {
      injectPublishFragment(publishFragment);
    }

    @Override
    public void inject(final AccountSettingsFragment accountSettingsFragment) {
      injectAccountSettingsFragment(accountSettingsFragment);
    }

    @Override
    public void inject(final SettingsFragment settingsFragment) {
      injectSettingsFragment(settingsFragment);
    }

    @Override
    public void inject(final BlockedUsersAdapter blockedUsersAdapter) {
      injectBlockedUsersAdapter(blockedUsersAdapter);
    }

    @Override
    public void inject(final BlockedUsersPager blockedUsersPager) {
      injectBlockedUsersPager(blockedUsersPager);
    }

    @Override
    public void inject(final BlockedUsersPresenter blockedUsersPresenter) {
      injectBlockedUsersPresenter(blockedUsersPresenter);
    }

    @Override
    public void inject(final ShareClickBuilder.ShareRouteBuilder shareRouteBuilder) {
      injectShareRouteBuilder(shareRouteBuilder);
    }

    @Override
    public void inject(final ShowFragment showFragment) {
      injectShowFragment(showFragment);
    }

    @Override
    public void inject(final ShowPresenter showPresenter) {
      injectShowPresenter(showPresenter);
    }

    @Override
    public void inject(final DistributionsListPresenter distributionsListPresenter) {
      injectDistributionsListPresenter(distributionsListPresenter);
    }

    @Override
    public void inject(final EpisodeBaseView episodeBaseView) {
      injectEpisodeBaseView(episodeBaseView);
    }

    @Override
    public void inject(final EpisodesAdapter episodesAdapter) {
      injectEpisodesAdapter(episodesAdapter);
    }

    @Override
    public void inject(final ShowAllEpisodesListPresenter showAllEpisodesListPresenter) {
      injectShowAllEpisodesListPresenter(showAllEpisodesListPresenter);
    }

    @Override
    public void inject(final ShowEpisodesFragment showEpisodesFragment) {
      injectShowEpisodesFragment(showEpisodesFragment);
    }

    @Override
    public void inject(final ShowRecentEpisodesListPresenter showRecentEpisodesListPresenter) {
      injectShowRecentEpisodesListPresenter(showRecentEpisodesListPresenter);
    }

    @Override
    public void inject(final ShowHeaderPresenter showHeaderPresenter) {
      injectShowHeaderPresenter(showHeaderPresenter);
    }

    @Override
    public void inject(final ShowsAdapter showsAdapter) {
      injectShowsAdapter(showsAdapter);
    }

    @Override
    public void inject(final ShowsFragment showsFragment) {
      injectShowsFragment(showsFragment);
    }

    @Override
    public void inject(final ShowsListPresenter showsListPresenter) {
      injectShowsListPresenter(showsListPresenter);
    }

    @Override
    public void inject(final ShowCardView showCardView) {
      injectShowCardView(showCardView);
    }

    @Override
    public void inject(final StatisticsBaseFragment statisticsBaseFragment) {
      injectStatisticsBaseFragment(statisticsBaseFragment);
    }

    @Override
    public void inject(final StatisticsOverviewFragment statisticsOverviewFragment) {
      injectStatisticsOverviewFragment(statisticsOverviewFragment);
    }

    @Override
    public void inject(final ReportIssuePresenter reportIssuePresenter) {
      injectReportIssuePresenter(reportIssuePresenter);
    }

    /**
     * Injects nothing. The concrete notification module subclasses below have their own overloads,
     * which set their fields.
     */
    @Override
    public void inject(final BaseSystemRangeNotificationModule baseSystemRangeNotificationModule) {
    }

    @Override
    public void inject(final SystemNotificationImageLoader systemNotificationImageLoader) {
      injectSystemNotificationImageLoader(systemNotificationImageLoader);
    }

    @Override
    public void inject(final ConsoleSystemNotificationModule consoleSystemNotificationModule) {
      injectConsoleSystemNotificationModule(consoleSystemNotificationModule);
    }

    @Override
    public void inject(final ImportedSystemNotificationModule importedSystemNotificationModule) {
      injectImportedSystemNotificationModule(importedSystemNotificationModule);
    }

    @Override
    public void inject(final PublishedSystemNotificationModule publishedSystemNotificationModule) {
      injectPublishedSystemNotificationModule(publishedSystemNotificationModule);
    }

    @Override
    public void inject(final UploadingSystemNotificationModule uploadingSystemNotificationModule) {
      injectUploadingSystemNotificationModule(uploadingSystemNotificationModule);
    }

    @Override
    public void inject(final LocalSystemNotificationModule localSystemNotificationModule) {
      injectLocalSystemNotificationModule(localSystemNotificationModule);
    }

    @Override
    public void inject(final DraftPlaybackSystemNotificationModule draftPlaybackSystemNotificationModule) {
      injectDraftPlaybackSystemNotificationModule(draftPlaybackSystemNotificationModule);
    }

    @Override
    public void inject(final AppUpgradeBroadcastReceiver appUpgradeBroadcastReceiver) {
      injectAppUpgradeBroadcastReceiver(appUpgradeBroadcastReceiver);
    }

    @Override
    public void inject(final TrimPresenter trimPresenter) {
      injectTrimPresenter(trimPresenter);
    }

    @Override
    public void inject(final Walkthrough walkthrough) {
      injectWalkthrough(walkthrough);
    }

    @Override
    public void inject(final ConsoleWalkthrough consoleWalkthrough) {
      injectConsoleWalkthrough(consoleWalkthrough);
    }

    @Override
    public void inject(final WelcomeActivity welcomeActivity) {
      injectWelcomeActivity(welcomeActivity);
    }

    @Override
    public void inject(final UserFragment userFragment) {
      injectUserFragment(userFragment);
    }

    private Application injectApplication(Application instance) {
      Application_MembersInjector.inject_appConfig(instance, (StudioAppConfig) provideStudioAppConfigProvider.get());
      Application_MembersInjector.inject_bus(instance, (EventBus) provideEventBusProvider.get());
      Application_MembersInjector.inject_storageManager(instance, (StorageManager) provideStorageManagerProvider.get());
      Application_MembersInjector.inject_preferencesManager(instance, (PreferencesManager) providePreferencesManagerProvider.get());
      Application_MembersInjector.inject_tutorialManager(instance, (WalkthroughManager) provideWalkthroughManagerProvider.get());
      Application_MembersInjector.inject_appReviewManager(instance, (AppReviewManager) provideAppReviewManagerProvider.get());
      Application_MembersInjector.inject_timerManager(instance, (TimerManager) provideTimerManagerProvider.get());
      // Usually the most expensive get() in this method. The console manager's nine inputs include
      // the draft manager, whose inputs include the episode repository, queues manager and user
      // manager, and each of those is created here if still missing.
      Application_MembersInjector.inject_consoleManager(instance, (ConsoleManager) provideConsoleManagerProvider.get());
      Application_MembersInjector.inject_transcoderManager(instance, (AudioTranscoderManager) provideAudioTranscoderManagerProvider.get());
      Application_MembersInjector.inject_crashReporter(instance, (FirebaseCrashlyticsClient) provideCrashlyticsClientProvider.get());
      Application_MembersInjector.inject_database(instance, (DatabaseManager) provideDatabaseManagerProvider.get());
      Application_MembersInjector.inject_appStateManager(instance, (AppStateManager) provideAppStateManagerProvider.get());
      Application_MembersInjector.inject_fcmManager(instance, (FcmManager) provideFcmManagerProvider.get());
      Application_MembersInjector.inject_localNotificationsManager(instance, (LocalNotificationsManager) provideLocalNotificationsManagerProvider.get());
      Application_MembersInjector.inject_firebaseAnalyticsManager(instance, (FirebaseAnalyticsManager) provideFirebaseAnalyticsManagerProvider.get());
      Application_MembersInjector.inject_amplitudeAnalyticsManager(instance, (AmplitudeAnalyticsManager) provideAmplitudeAnalyticsManagerProvider.get());
      Application_MembersInjector.inject_facebookEventsManager(instance, (FacebookEventsManager) provideFacebookEventsManagerProvider.get());
      Application_MembersInjector.inject_backgroundFetchManager(instance, (BackgroundFetchManager) provideBackgroundFetchManagerProvider.get());
      Application_MembersInjector.inject_quickActions(instance, (QuickActionsManager) provideQuickActionsManagerProvider.get());
      // By this point the draft manager was already created as an input to the console manager at
      // 1101, so this get() returns that stored instance.
      Application_MembersInjector.inject_draftManager(instance, (DraftManager) provideDraftManagerProvider.get());
      // The console usage tracking updater is built from the usage tracking manager, event bus,
      // walkthrough manager and console manager. The last three already exist from earlier lines,
      // so only the usage tracking manager may be new.
      Application_MembersInjector.inject_consoleUsageTracker(instance, (ConsoleUsageTrackingUpdater) provideConsoleUsageTrackingUpdaterProvider.get());
      Application_MembersInjector.inject_statisticsUsageTracker(instance, (UserStatisticsTrackingUpdater) provideUserStatisticsTrackingUpdaterProvider.get());
      Application_MembersInjector.inject_intercomManager(instance, (IntercomManager) provideIntercomManagerProvider.get());
      Application_MembersInjector.inject_remoteConfigManager(instance, (RemoteConfigManager) provideFirebaseRemoteConfigManagerProvider.get());
      // The notifications manager is requested last. It may create the notifications repository at
      // this point if nothing earlier asked for it.
      Application_MembersInjector.inject_notificationsManager(instance, (NotificationsManager) provideNotificationsManagerProvider.get());
      // Returned so that callers can chain, but inject(Application) ignores the value.
      return instance;
    }

    /**
     * Gets two different player managers: PlayerManager from providePlayerManagerProvider and
     * DraftPlayerManager from provideDraftPlayerManagerProvider. They are separate singletons.
     */
    private MainActivity injectMainActivity(MainActivity instance) {
      MainActivity_MembersInjector.inject_consoleManager(instance, (ConsoleManager) provideConsoleManagerProvider.get());
      MainActivity_MembersInjector.inject_appReviewManager(instance, (AppReviewManager) provideAppReviewManagerProvider.get());
      MainActivity_MembersInjector.inject_walkthroughManager(instance, (WalkthroughManager) provideWalkthroughManagerProvider.get());
      MainActivity_MembersInjector.inject_userManager(instance, (UserManager) provideUserManagerProvider.get());
      MainActivity_MembersInjector.inject_episodePlayerManager(instance, (PlayerManager) providePlayerManagerProvider.get());
      MainActivity_MembersInjector.inject_draftPlayerManager(instance, (DraftPlayerManager) provideDraftPlayerManagerProvider.get());
      // The incoming intent manager is built from the user manager and the console manager, both
      // set on earlier lines, so this get() only creates the intent manager itself.
      MainActivity_MembersInjector.inject_intentManager(instance, (IncomingIntentManager) provideIncomingIntentManagerProvider.get());
      MainActivity_MembersInjector.inject_bus(instance, (EventBus) provideEventBusProvider.get());
      MainActivity_MembersInjector.inject_intercom(instance, (IntercomManager) provideIntercomManagerProvider.get());
      return instance;
    }

    /**
     * The route builder receives only the app config. The same config instance is also set into
     * the share route builder and several fragments.
     */
    private NavigationHelper.RouteBuilder injectRouteBuilder(NavigationHelper.RouteBuilder instance) {
      NavigationHelper_RouteBuilder_MembersInjector.inject_appConfig(instance, (StudioAppConfig) provideStudioAppConfigProvider.get());
      return instance;
    }

    /**
     * The Analytics object receives the Firebase analytics manager through the field named
     * inject_manager.
     */
    private Analytics injectAnalytics(Analytics instance) {
      Analytics_MembersInjector.inject_manager(instance, (FirebaseAnalyticsManager) provideFirebaseAnalyticsManagerProvider.get());
      return instance;
    }

    /**
     * The effects field receives the object from provideAssetsRepositoryProvider, cast to
     * BuiltinEffectRepository. The drafts field receives the draft repository singleton.
     */
    private AssetsBrowserActivity injectAssetsBrowserActivity(AssetsBrowserActivity instance) {
      AssetsBrowserActivity_MembersInjector.inject_effects(instance, (BuiltinEffectRepository) provideAssetsRepositoryProvider.get());
      AssetsBrowserActivity_MembersInjector.inject_drafts(instance, (DraftRepository) provideDraftRepositoryProvider.get());
      return instance;
    }

    /**
     * Gets the same assets repository instance as AssetsBrowserActivity and the console manager,
     * because all three read one wrapped provider.
     */
    private AssetsProvider injectAssetsProvider(AssetsProvider instance) {
      AssetsProvider_MembersInjector.inject_repository(instance, (BuiltinEffectRepository) provideAssetsRepositoryProvider.get());
      return instance;
    }

    /**
     * The receiver gets the background fetch manager, which was also set into the Application, so
     * both use one instance.
     */
    private BackgroundFetchReceiver injectBackgroundFetchReceiver(BackgroundFetchReceiver instance) {
      BackgroundFetchReceiver_MembersInjector.inject_manager(instance, (BackgroundFetchManager) provideBackgroundFetchManagerProvider.get());
      return instance;
    }

    /**
     * The three base fields: event bus, user manager and Firebase analytics manager. It is called
     * by inject(BaseFragment) and by the FAQ, user info, user description and notifications
     * fragment overloads. The other fragment helpers repeat these three lines inline instead of
     * calling this.
     */
    private BaseFragment injectBaseFragment(BaseFragment instance) {
      BaseFragment_MembersInjector.inject_bus(instance, (EventBus) provideEventBusProvider.get());
      BaseFragment_MembersInjector.inject_userManager(instance, (UserManager) provideUserManagerProvider.get());
      BaseFragment_MembersInjector.inject_analyticsManager(instance, (FirebaseAnalyticsManager) provideFirebaseAnalyticsManagerProvider.get());
      return instance;
    }

    /**
     * The form image view gets only the shared image loader, which has no provider inputs.
     */
    private FormImageEditView injectFormImageEditView(FormImageEditView instance) {
      FormImageEditView_MembersInjector.inject_imageLoader(instance, (ImageLoader) provideImageLoaderProvider.get());
      return instance;
    }

    /**
     * Base fields first, then the console fragment's own fields. The event bus and user manager
     * are set twice through different injectors, both times to the same singleton because their
     * providers are wrapped.
     */
    private ConsoleFragment injectConsoleFragment(ConsoleFragment instance) {
      BaseFragment_MembersInjector.inject_bus(instance, (EventBus) provideEventBusProvider.get());
      BaseFragment_MembersInjector.inject_userManager(instance, (UserManager) provideUserManagerProvider.get());
      BaseFragment_MembersInjector.inject_analyticsManager(instance, (FirebaseAnalyticsManager) provideFirebaseAnalyticsManagerProvider.get());
      ConsoleFragment_MembersInjector.inject_consoleManager(instance, (ConsoleManager) provideConsoleManagerProvider.get());
      ConsoleFragment_MembersInjector.inject_walkthroughManager(instance, (WalkthroughManager) provideWalkthroughManagerProvider.get());
      // The chat manager's first get() also creates the episode messages manager and realtime
      // client behind it.
      ConsoleFragment_MembersInjector.inject_chatManager(instance, (ChatManager) provideChatManagerProvider.get());
      ConsoleFragment_MembersInjector.inject_bus(instance, (EventBus) provideEventBusProvider.get());
      ConsoleFragment_MembersInjector.inject_timerManager(instance, (TimerManager) provideTimerManagerProvider.get());
      ConsoleFragment_MembersInjector.inject_supportManager(instance, (StudioSupportManager) provideSupportManagerProvider.get());
      ConsoleFragment_MembersInjector.inject_appReviewManager(instance, (AppReviewManager) provideAppReviewManagerProvider.get());
      ConsoleFragment_MembersInjector.inject_userManager(instance, (UserManager) provideUserManagerProvider.get());
      return instance;
    }

    /**
     * Base fields, then the console manager, chat manager and event bus. The bus is set twice,
     * once per injector.
     */
    private ChatFragment injectChatFragment(ChatFragment instance) {
      BaseFragment_MembersInjector.inject_bus(instance, (EventBus) provideEventBusProvider.get());
      BaseFragment_MembersInjector.inject_userManager(instance, (UserManager) provideUserManagerProvider.get());
      BaseFragment_MembersInjector.inject_analyticsManager(instance, (FirebaseAnalyticsManager) provideFirebaseAnalyticsManagerProvider.get());
      ChatFragment_MembersInjector.inject_consoleManager(instance, (ConsoleManager) provideConsoleManagerProvider.get());
      ChatFragment_MembersInjector.inject_chatManager(instance, (ChatManager) provideChatManagerProvider.get());
      ChatFragment_MembersInjector.inject_bus(instance, (EventBus) provideEventBusProvider.get());
      return instance;
    }

    /**
     * The adapter gets the image loader and the user manager.
     */
    private ChatMessagesAdapter injectChatMessagesAdapter(ChatMessagesAdapter instance) {
      ChatMessagesAdapter_MembersInjector.inject_imageLoader(instance, (ImageLoader) provideImageLoaderProvider.get());
      ChatMessagesAdapter_MembersInjector.inject_userManager(instance, (UserManager) provideUserManagerProvider.get());
      return instance;
    }

    private ChatPresenter injectChatPresenter(ChatPresenter instance) {
      ChatPresenter_MembersInjector.inject_bus(instance, (EventBus) provideEventBusProvider.get());
      ChatPresenter_MembersInjector.inject_api(instance, (ApiClient) provideApiClientProvider.get());
      ChatPresenter_MembersInjector.inject_chatManager(instance, (ChatManager) provideChatManagerProvider.get());
      ChatPresenter_MembersInjector.inject_messagesManager(instance, (EpisodeMessagesManager) provideEpisodeMessagesManagerProvider.get());
      ChatPresenter_MembersInjector.inject_episodeRepository(instance, (EpisodeRepository) provideEpisodeRepositoryProvider.get());
      ChatPresenter_MembersInjector.inject_userManager(instance, (UserManager) provideUserManagerProvider.get());
      return instance;
    }

    /**
     * Base fields, then the console manager, timer manager and user config. The user config is the
     * one instance built from shared preferences.
     */
    private DecksFragment injectDecksFragment(DecksFragment instance) {
      BaseFragment_MembersInjector.inject_bus(instance, (EventBus) provideEventBusProvider.get());
      BaseFragment_MembersInjector.inject_userManager(instance, (UserManager) provideUserManagerProvider.get());
      BaseFragment_MembersInjector.inject_analyticsManager(instance, (FirebaseAnalyticsManager) provideFirebaseAnalyticsManagerProvider.get());
      DecksFragment_MembersInjector.inject_consoleManager(instance, (ConsoleManager) provideConsoleManagerProvider.get());
      DecksFragment_MembersInjector.inject_timerManager(instance, (TimerManager) provideTimerManagerProvider.get());
      DecksFragment_MembersInjector.inject_userConfig(instance, (StudioUserConfig) provideUserConfigProvider.get());
      return instance;
    }

    /**
     * The dialog gets only the episode repository. Its first get() can create the show repository,
     * user manager and API client it depends on.
     */
    private BroadcastSummaryDialog injectBroadcastSummaryDialog(BroadcastSummaryDialog instance) {
      BroadcastSummaryDialog_MembersInjector.inject_episodeRepository(instance, (EpisodeRepository) provideEpisodeRepositoryProvider.get());
      return instance;
    }

    /**
     * Sets only the user manager.
     */
    private RecordingChooseDialog injectRecordingChooseDialog(RecordingChooseDialog instance) {
      RecordingChooseDialog_MembersInjector.inject_userManager(instance, (UserManager) provideUserManagerProvider.get());
      return instance;
    }

    /**
     * Base fields, then the console manager and timer manager.
     */
    private EffectsFragment injectEffectsFragment(EffectsFragment instance) {
      BaseFragment_MembersInjector.inject_bus(instance, (EventBus) provideEventBusProvider.get());
      BaseFragment_MembersInjector.inject_userManager(instance, (UserManager) provideUserManagerProvider.get());
      BaseFragment_MembersInjector.inject_analyticsManager(instance, (FirebaseAnalyticsManager) provideFirebaseAnalyticsManagerProvider.get());
      EffectsFragment_MembersInjector.inject_consoleManager(instance, (ConsoleManager) provideConsoleManagerProvider.get());
      EffectsFragment_MembersInjector.inject_timerManager(instance, (TimerManager) provideTimerManagerProvider.get());
      return instance;
    }

    /**
     * The presenter receives only the console manager. That singleton is shared with every console
     * fragment and the console walkthrough.
     */
    private AutoduckingSettingsPresenter injectAutoduckingSettingsPresenter(
        AutoduckingSettingsPresenter instance) {
      AutoduckingSettingsPresenter_MembersInjector.inject_consoleManager(instance, (ConsoleManager) provideConsoleManagerProvider.get());
      return instance;
    }

    /**
     * Base fields, then the console manager.
     */
    private MicrophoneFragment injectMicrophoneFragment(MicrophoneFragment instance) {
      BaseFragment_MembersInjector.inject_bus(instance, (EventBus) provideEventBusProvider.get());
      BaseFragment_MembersInjector.inject_userManager(instance, (UserManager) provideUserManagerProvider.get());
      BaseFragment_MembersInjector.inject_analyticsManager(instance, (FirebaseAnalyticsManager) provideFirebaseAnalyticsManagerProvider.get());
      MicrophoneFragment_MembersInjector.inject_consoleManager(instance, (ConsoleManager) provideConsoleManagerProvider.get());
      return instance;
    }

    /**
     * Like the autoducking presenter, this gets only the console manager.
     */
    private MicrophoneVolumePresenter injectMicrophoneVolumePresenter(MicrophoneVolumePresenter instance) {
      MicrophoneVolumePresenter_MembersInjector.inject_consoleManager(instance, (ConsoleManager) provideConsoleManagerProvider.get());
      return instance;
    }

    /**
     * Base fields, then the console manager.
     */
    private PlaylistFragment injectPlaylistFragment(PlaylistFragment instance) {
      BaseFragment_MembersInjector.inject_bus(instance, (EventBus) provideEventBusProvider.get());
      BaseFragment_MembersInjector.inject_userManager(instance, (UserManager) provideUserManagerProvider.get());
      BaseFragment_MembersInjector.inject_analyticsManager(instance, (FirebaseAnalyticsManager) provideFirebaseAnalyticsManagerProvider.get());
      PlaylistFragment_MembersInjector.inject_consoleManager(instance, (ConsoleManager) provideConsoleManagerProvider.get());
      return instance;
    }

    /**
     * The adapter gets the console manager, timer manager and image loader.
     */
    private PlaylistMediaAdapter injectPlaylistMediaAdapter(PlaylistMediaAdapter instance) {
      PlaylistMediaAdapter_MembersInjector.inject_consoleManager(instance, (ConsoleManager) provideConsoleManagerProvider.get());
      PlaylistMediaAdapter_MembersInjector.inject_timerManager(instance, (TimerManager) provideTimerManagerProvider.get());
      PlaylistMediaAdapter_MembersInjector.inject_imageLoader(instance, (ImageLoader) provideImageLoaderProvider.get());
      return instance;
    }

    /**
     * Gets the draft manager, the draft player manager, the timer manager and the event bus. The
     * draft editor presenter receives the same four in the same order.
     */
    private PostRecordingPresenter injectPostRecordingPresenter(PostRecordingPresenter instance) {
      PostRecordingPresenter_MembersInjector.inject_draftManager(instance, (DraftManager) provideDraftManagerProvider.get());
      PostRecordingPresenter_MembersInjector.inject_playerManager(instance, (DraftPlayerManager) provideDraftPlayerManagerProvider.get());
      PostRecordingPresenter_MembersInjector.inject_timerManager(instance, (TimerManager) provideTimerManagerProvider.get());
      PostRecordingPresenter_MembersInjector.inject_bus(instance, (EventBus) provideEventBusProvider.get());
      return instance;
    }

    /**
     * The activity gets only the Firebase analytics manager.
     */
    private PostRecordingSummaryActivity injectPostRecordingSummaryActivity(
        PostRecordingSummaryActivity instance) {
      PostRecordingSummaryActivity_MembersInjector.inject_analyticsManager(instance, (FirebaseAnalyticsManager) provideFirebaseAnalyticsManagerProvider.get());
      return instance;
    }

    /**
     * The presenter gets the support manager. Its first get() can create the support repository
     * and read the unwrapped app environment provider.
     */
    private DistributionStatusPresenter injectDistributionStatusPresenter(
        DistributionStatusPresenter instance) {
      DistributionStatusPresenter_MembersInjector.inject_supportManager(instance, (StudioSupportManager) provideSupportManagerProvider.get());
      return instance;
    }

    /**
     * The agreement, error, manual and warning presenters each get only the show distribution
     * manager. The submit presenter also gets the event bus.
     */
    private DistributionAgreementPresenter injectDistributionAgreementPresenter(
        DistributionAgreementPresenter instance) {
      DistributionAgreementPresenter_MembersInjector.inject_distributionManager(instance, (ShowDistributionManager) provideShowDistributionManagerProvider.get());
      return instance;
    }

    private DistributionErrorPresenter injectDistributionErrorPresenter(
        DistributionErrorPresenter instance) {
      DistributionErrorPresenter_MembersInjector.inject_distributionManager(instance, (ShowDistributionManager) provideShowDistributionManagerProvider.get());
      return instance;
    }

    private DistributionManualPresenter injectDistributionManualPresenter(
        DistributionManualPresenter instance) {
      DistributionManualPresenter_MembersInjector.inject_distributionManager(instance, (ShowDistributionManager) provideShowDistributionManagerProvider.get());
      return instance;
    }

    private DistributionSubmitPresenter injectDistributionSubmitPresenter(
        DistributionSubmitPresenter instance) {
      DistributionSubmitPresenter_MembersInjector.inject_bus(instance, (EventBus) provideEventBusProvider.get());
      DistributionSubmitPresenter_MembersInjector.inject_distributionManager(instance, (ShowDistributionManager) provideShowDistributionManagerProvider.get());
      return instance;
    }

    private DistributionWarningPresenter injectDistributionWarningPresenter(
        DistributionWarningPresenter instance) {
      DistributionWarningPresenter_MembersInjector.inject_distributionManager(instance, (ShowDistributionManager) provideShowDistributionManagerProvider.get());
      return instance;
    }

    /**
     * The import and upload item views each get the draft manager singleton.
     */
    private DraftImportItemView injectDraftImportItemView(DraftImportItemView instance) {
      DraftImportItemView_MembersInjector.inject_draftManager(instance, (DraftManager) provideDraftManagerProvider.get());
      return instance;
    }

    private DraftUploadItemView injectDraftUploadItemView(DraftUploadItemView instance) {
      DraftUploadItemView_MembersInjector.inject_draftManager(instance, (DraftManager) provideDraftManagerProvider.get());
      return instance;
    }

    /**
     * Sets only the event bus.
     */
    private DraftsAdapter injectDraftsAdapter(DraftsAdapter instance) {
      DraftsAdapter_MembersInjector.inject_bus(instance, (EventBus) provideEventBusProvider.get());
      return instance;
    }

    private DraftsFragment injectDraftsFragment(DraftsFragment instance) {
      BaseFragment_MembersInjector.inject_bus(instance, (EventBus) provideEventBusProvider.get());
      BaseFragment_MembersInjector.inject_userManager(instance, (UserManager) provideUserManagerProvider.get());
      BaseFragment_MembersInjector.inject_analyticsManager(instance, (FirebaseAnalyticsManager) provideFirebaseAnalyticsManagerProvider.get());
      DraftsFragment_MembersInjector.inject_draftManager(instance, (DraftManager) provideDraftManagerProvider.get());
      DraftsFragment_MembersInjector.inject_playerManager(instance, (DraftPlayerManager) provideDraftPlayerManagerProvider.get());
      DraftsFragment_MembersInjector.inject_bus(instance, (EventBus) provideEventBusProvider.get());
      DraftsFragment_MembersInjector.inject_triggerManager(instance, (DialogTriggerManager) provideDialogTriggerManagerProvider.get());
      DraftsFragment_MembersInjector.inject_usageManager(instance, (UsageTrackingManager) provideUsageTrackingManagerProvider.get());
      DraftsFragment_MembersInjector.inject_userManager(instance, (UserManager) provideUserManagerProvider.get());
      DraftsFragment_MembersInjector.inject_analyticsManager(instance, (FirebaseAnalyticsManager) provideFirebaseAnalyticsManagerProvider.get());
      return instance;
    }

    /**
     * The presenter gets the draft repository and the event bus.
     */
    private DraftsListPresenter injectDraftsListPresenter(DraftsListPresenter instance) {
      DraftsListPresenter_MembersInjector.inject_repository(instance, (DraftRepository) provideDraftRepositoryProvider.get());
      DraftsListPresenter_MembersInjector.inject_bus(instance, (EventBus) provideEventBusProvider.get());
      return instance;
    }

    /**
     * Sets only the user manager.
     */
    private UpgradePlanDialog injectUpgradePlanDialog(UpgradePlanDialog instance) {
      UpgradePlanDialog_MembersInjector.inject_userManager(instance, (UserManager) provideUserManagerProvider.get());
      return instance;
    }

    /**
     * Sets only the Firebase analytics manager.
     */
    private DraftEditorActivity injectDraftEditorActivity(DraftEditorActivity instance) {
      DraftEditorActivity_MembersInjector.inject_analyticsManager(instance, (FirebaseAnalyticsManager) provideFirebaseAnalyticsManagerProvider.get());
      return instance;
    }

    /**
     * Same four fields, in the same order, as the post-recording presenter.
     */
    private DraftEditorPresenter injectDraftEditorPresenter(DraftEditorPresenter instance) {
      DraftEditorPresenter_MembersInjector.inject_draftManager(instance, (DraftManager) provideDraftManagerProvider.get());
      DraftEditorPresenter_MembersInjector.inject_playerManager(instance, (DraftPlayerManager) provideDraftPlayerManagerProvider.get());
      DraftEditorPresenter_MembersInjector.inject_timerManager(instance, (TimerManager) provideTimerManagerProvider.get());
      DraftEditorPresenter_MembersInjector.inject_bus(instance, (EventBus) provideEventBusProvider.get());
      return instance;
    }

    /**
     * The editing activity gets the timer manager and the event bus.
     */
    private EditingActivity injectEditingActivity(EditingActivity instance) {
      EditingActivity_MembersInjector.inject_timerManager(instance, (TimerManager) provideTimerManagerProvider.get());
      EditingActivity_MembersInjector.inject_bus(instance, (EventBus) provideEventBusProvider.get());
      return instance;
    }

    private EpisodeEditingFragment injectEpisodeEditingFragment(EpisodeEditingFragment instance) {
      BaseFragment_MembersInjector.inject_bus(instance, (EventBus) provideEventBusProvider.get());
      BaseFragment_MembersInjector.inject_userManager(instance, (UserManager) provideUserManagerProvider.get());
      BaseFragment_MembersInjector.inject_analyticsManager(instance, (FirebaseAnalyticsManager) provideFirebaseAnalyticsManagerProvider.get());
      EpisodeEditingFragment_MembersInjector.inject_episodeManager(instance, (EpisodeManager) provideEpisodeManagerProvider.get());
      EpisodeEditingFragment_MembersInjector.inject_showRepository(instance, (ShowRepository) provideShowRepositoryProvider.get());
      EpisodeEditingFragment_MembersInjector.inject_userManager(instance, (UserManager) provideUserManagerProvider.get());
      EpisodeEditingFragment_MembersInjector.inject_bus(instance, (EventBus) provideEventBusProvider.get());
      EpisodeEditingFragment_MembersInjector.inject_apiClient(instance, (ApiClient) provideApiClientProvider.get());
      return instance;
    }

    /**
     * Base fields, then the show manager, show repository and event bus. The show manager is built
     * from the same show repository.
     */
    private ShowEditingFragment injectShowEditingFragment(ShowEditingFragment instance) {
      BaseFragment_MembersInjector.inject_bus(instance, (EventBus) provideEventBusProvider.get());
      BaseFragment_MembersInjector.inject_userManager(instance, (UserManager) provideUserManagerProvider.get());
      BaseFragment_MembersInjector.inject_analyticsManager(instance, (FirebaseAnalyticsManager) provideFirebaseAnalyticsManagerProvider.get());
      ShowEditingFragment_MembersInjector.inject_showManager(instance, (ShowManager) provideShowManagerProvider.get());
      ShowEditingFragment_MembersInjector.inject_repository(instance, (ShowRepository) provideShowRepositoryProvider.get());
      ShowEditingFragment_MembersInjector.inject_bus(instance, (EventBus) provideEventBusProvider.get());
      return instance;
    }

    /**
     * Sets only the image loader.
     */
    private ShowsDropdownAdapter injectShowsDropdownAdapter(ShowsDropdownAdapter instance) {
      ShowsDropdownAdapter_MembersInjector.inject_imageLoader(instance, (ImageLoader) provideImageLoaderProvider.get());
      return instance;
    }

    /**
     * Base fields, then the user manager and event bus again, both to the same instances.
     */
    private UserEditingFragment injectUserEditingFragment(UserEditingFragment instance) {
      BaseFragment_MembersInjector.inject_bus(instance, (EventBus) provideEventBusProvider.get());
      BaseFragment_MembersInjector.inject_userManager(instance, (UserManager) provideUserManagerProvider.get());
      BaseFragment_MembersInjector.inject_analyticsManager(instance, (FirebaseAnalyticsManager) provideFirebaseAnalyticsManagerProvider.get());
      UserEditingFragment_MembersInjector.inject_userManager(instance, (UserManager) provideUserManagerProvider.get());
      UserEditingFragment_MembersInjector.inject_bus(instance, (EventBus) provideEventBusProvider.get());
      return instance;
    }

    /**
     * Gets the autosharing repository and then the autoshares manager. The manager was built from
     * that same repository provider, so both fields point at one repository instance.
     */
    private FacebookPagePickerDialogFragment injectFacebookPagePickerDialogFragment(
        FacebookPagePickerDialogFragment instance) {
      FacebookPagePickerDialogFragment_MembersInjector.inject_userManager(instance, (UserManager) provideUserManagerProvider.get());
      FacebookPagePickerDialogFragment_MembersInjector.inject_bus(instance, (EventBus) provideEventBusProvider.get());
      FacebookPagePickerDialogFragment_MembersInjector.inject_autosharingRepository(instance, (AutosharingRepository) provideAutosharingRepositoryProvider.get());
      FacebookPagePickerDialogFragment_MembersInjector.inject_autosharesManager(instance, (AutosharesManager) provideAutosharesManagerProvider.get());
      return instance;
    }

    /**
     * Sets only the image loader.
     */
    private PodcastAdapter injectPodcastAdapter(PodcastAdapter instance) {
      PodcastAdapter_MembersInjector.inject_imageLoader(instance, (ImageLoader) provideImageLoaderProvider.get());
      return instance;
    }

    /**
     * The podcast repository get() at 1440 may create the iTunes client and, if still missing, the
     * HTTP client.
     */
    private PodcastPickerDialog injectPodcastPickerDialog(PodcastPickerDialog instance) {
      PodcastPickerDialog_MembersInjector.inject_userManager(instance, (UserManager) provideUserManagerProvider.get());
      PodcastPickerDialog_MembersInjector.inject_appConfig(instance, (StudioAppConfig) provideStudioAppConfigProvider.get());
      PodcastPickerDialog_MembersInjector.inject_podcastRepository(instance, (PodcastRepository) providePodcastRepositoryProvider.get());
      PodcastPickerDialog_MembersInjector.inject_analyticsManager(instance, (FirebaseAnalyticsManager) provideFirebaseAnalyticsManagerProvider.get());
      return instance;
    }

    /**
     * Like the FCM receiver service, plus the Intercom manager.
     */
    private AppFirebaseMessagingService injectAppFirebaseMessagingService(
        AppFirebaseMessagingService instance) {
      AppFirebaseMessagingService_MembersInjector.inject_fcmManager(instance, (FcmManager) provideFcmManagerProvider.get());
      AppFirebaseMessagingService_MembersInjector.inject_userManager(instance, (UserManager) provideUserManagerProvider.get());
      AppFirebaseMessagingService_MembersInjector.inject_notificationsManager(instance, (NotificationsManager) provideNotificationsManagerProvider.get());
      AppFirebaseMessagingService_MembersInjector.inject_intercomManager(instance, (IntercomManager) provideIntercomManagerProvider.get());
      return instance;
    }

    /**
     * Uses the camel-case injector names. It sets the trigger manager, usage manager, user
     * manager, remote config manager and locale service.
     */
    private DialogTriggerHelper injectDialogTriggerHelper(DialogTriggerHelper instance) {
      DialogTriggerHelper_MembersInjector.injectTriggerManager(instance, (DialogTriggerManager) provideDialogTriggerManagerProvider.get());
      DialogTriggerHelper_MembersInjector.injectUsageManager(instance, (UsageTrackingManager) provideUsageTrackingManagerProvider.get());
      DialogTriggerHelper_MembersInjector.injectUserManager(instance, (UserManager) provideUserManagerProvider.get());
      DialogTriggerHelper_MembersInjector.injectRemoteConfigManager(instance, (RemoteConfigManager) provideFirebaseRemoteConfigManagerProvider.get());
      DialogTriggerHelper_MembersInjector.injectLocaleService(instance, (LocaleService) provideLocaleServiceProvider.get());
      return instance;
    }

    /**
     * The connect activity and the login activity each get only the event bus.
     */
    private ConnectActivity injectConnectActivity(ConnectActivity instance) {
      ConnectActivity_MembersInjector.inject_bus(instance, (EventBus) provideEventBusProvider.get());
      return instance;
    }

    private LoginActivity injectLoginActivity(LoginActivity instance) {
      LoginActivity_MembersInjector.inject_bus(instance, (EventBus) provideEventBusProvider.get());
      return instance;
    }

    /**
     * Two layers: the base fragment fields, then the login base fields. The bus and user manager
     * are set in both layers, to the same instances.
     */
    private LoginBaseFragment injectLoginBaseFragment(LoginBaseFragment instance) {
      BaseFragment_MembersInjector.inject_bus(instance, (EventBus) provideEventBusProvider.get());
      BaseFragment_MembersInjector.inject_userManager(instance, (UserManager) provideUserManagerProvider.get());
      BaseFragment_MembersInjector.inject_analyticsManager(instance, (FirebaseAnalyticsManager) provideFirebaseAnalyticsManagerProvider.get());
      LoginBaseFragment_MembersInjector.inject_bus(instance, (EventBus) provideEventBusProvider.get());
      LoginBaseFragment_MembersInjector.inject_userManager(instance, (UserManager) provideUserManagerProvider.get());
      LoginBaseFragment_MembersInjector.inject_imageLoader(instance, (ImageLoader) provideImageLoaderProvider.get());
      return instance;
    }

    /**
     * Three layers in superclass-first order: base fragment, login base, then the Google
     * fragment's app config and user repository. The Twitter and YouTube helpers below repeat the
     * first two layers and add only the app config.
     */
    private LoginGoogleFragment injectLoginGoogleFragment(LoginGoogleFragment instance) {
      BaseFragment_MembersInjector.inject_bus(instance, (EventBus) provideEventBusProvider.get());
      BaseFragment_MembersInjector.inject_userManager(instance, (UserManager) provideUserManagerProvider.get());
      BaseFragment_MembersInjector.inject_analyticsManager(instance, (FirebaseAnalyticsManager) provideFirebaseAnalyticsManagerProvider.get());
      LoginBaseFragment_MembersInjector.inject_bus(instance, (EventBus) provideEventBusProvider.get());
      LoginBaseFragment_MembersInjector.inject_userManager(instance, (UserManager) provideUserManagerProvider.get());
      LoginBaseFragment_MembersInjector.inject_imageLoader(instance, (ImageLoader) provideImageLoaderProvider.get());
      LoginGoogleFragment_MembersInjector.inject_appConfig(instance, (StudioAppConfig) provideStudioAppConfigProvider.get());
      LoginGoogleFragment_MembersInjector.inject_userRepository(instance, (UserRepository) provideUserRepositoryProvider.get());
      return instance;
    }

    private LoginTwitterFragment injectLoginTwitterFragment(LoginTwitterFragment instance) {
      BaseFragment_MembersInjector.inject_bus(instance, (EventBus) provideEventBusProvider.get());
      BaseFragment_MembersInjector.inject_userManager(instance, (UserManager) provideUserManagerProvider.get());
      BaseFragment_MembersInjector.inject_analyticsManager(instance, (FirebaseAnalyticsManager) provideFirebaseAnalyticsManagerProvider.get());
      LoginBaseFragment_MembersInjector.inject_bus(instance, (EventBus) provideEventBusProvider.get());
      LoginBaseFragment_MembersInjector.inject_userManager(instance, (UserManager) provideUserManagerProvider.get());
      LoginBaseFragment_MembersInjector.inject_imageLoader(instance, (ImageLoader) provideImageLoaderProvider.get());
      LoginTwitterFragment_MembersInjector.inject_appConfig(instance, (StudioAppConfig) provideStudioAppConfigProvider.get());
      return instance;
    }

    private LoginYoutubeFragment injectLoginYoutubeFragment(LoginYoutubeFragment instance) {
      BaseFragment_MembersInjector.inject_bus(instance, (EventBus) provideEventBusProvider.get());
      BaseFragment_MembersInjector.inject_userManager(instance, (UserManager) provideUserManagerProvider.get());
      BaseFragment_MembersInjector.inject_analyticsManager(instance, (FirebaseAnalyticsManager) provideFirebaseAnalyticsManagerProvider.get());
      LoginBaseFragment_MembersInjector.inject_bus(instance, (EventBus) provideEventBusProvider.get());
      LoginBaseFragment_MembersInjector.inject_userManager(instance, (UserManager) provideUserManagerProvider.get());
      LoginBaseFragment_MembersInjector.inject_imageLoader(instance, (ImageLoader) provideImageLoaderProvider.get());
      LoginYoutubeFragment_MembersInjector.inject_appConfig(instance, (StudioAppConfig) provideStudioAppConfigProvider.get());
      return instance;
    }

    /**
     * Base fields, then the menu's own fields. The field named inject_uploadManager receives the
     * draft manager singleton.
     */
    private MenuFragment injectMenuFragment(MenuFragment instance) {
      BaseFragment_MembersInjector.inject_bus(instance, (EventBus) provideEventBusProvider.get());
      BaseFragment_MembersInjector.inject_userManager(instance, (UserManager) provideUserManagerProvider.get());
      BaseFragment_MembersInjector.inject_analyticsManager(instance, (FirebaseAnalyticsManager) provideFirebaseAnalyticsManagerProvider.get());
      MenuFragment_MembersInjector.inject_bus(instance, (EventBus) provideEventBusProvider.get());
      MenuFragment_MembersInjector.inject_userManager(instance, (UserManager) provideUserManagerProvider.get());
      MenuFragment_MembersInjector.inject_uploadManager(instance, (DraftManager) provideDraftManagerProvider.get());
      MenuFragment_MembersInjector.inject_imageLoader(instance, (ImageLoader) provideImageLoaderProvider.get());
      return instance;
    }

    /**
     * The receiver gets only the event bus.
     */
    private LocalNotificationsReceiver injectLocalNotificationsReceiver(
        LocalNotificationsReceiver instance) {
      LocalNotificationsReceiver_MembersInjector.inject_bus(instance, (EventBus) provideEventBusProvider.get());
      return instance;
    }

    /**
     * The player service gets the app config, the episode repository, the timer manager and the
     * event bus.
     */
    private StudioPlayerService injectStudioPlayerService(StudioPlayerService instance) {
      StudioPlayerService_MembersInjector.inject_appConfig(instance, (StudioAppConfig) provideStudioAppConfigProvider.get());
      StudioPlayerService_MembersInjector.inject_repository(instance, (EpisodeRepository) provideEpisodeRepositoryProvider.get());
      StudioPlayerService_MembersInjector.inject_timerManager(instance, (TimerManager) provideTimerManagerProvider.get());
      StudioPlayerService_MembersInjector.inject_bus(instance, (EventBus) provideEventBusProvider.get());
      return instance;
    }

    /**
     * Base fields, then the bus, user manager, app config, recording repository and image
     * repository. Both repositories are built only from the API client.
     */
    private PublishFragment injectPublishFragment(PublishFragment instance) {
      BaseFragment_MembersInjector.inject_bus(instance, (EventBus) provideEventBusProvider.get());
      BaseFragment_MembersInjector.inject_userManager(instance, (UserManager) provideUserManagerProvider.get());
      BaseFragment_MembersInjector.inject_analyticsManager(instance, (FirebaseAnalyticsManager) provideFirebaseAnalyticsManagerProvider.get());
      PublishFragment_MembersInjector.inject_bus(instance, (EventBus) provideEventBusProvider.get());
      PublishFragment_MembersInjector.inject_userManager(instance, (UserManager) provideUserManagerProvider.get());
      PublishFragment_MembersInjector.inject_appConfig(instance, (StudioAppConfig) provideStudioAppConfigProvider.get());
      PublishFragment_MembersInjector.inject_recordingRepository(instance, (RecordingRepository) provideRecordingRepositoryProvider.get());
      PublishFragment_MembersInjector.inject_imageRepository(instance, (ImageRepository) provideImageRepositoryProvider.get());
      return instance;
    }

    /**
     * Base fields, then the user manager, event bus and autosharing repository. The Facebook page
     * picker receives that same repository.
     */
    private AccountSettingsFragment injectAccountSettingsFragment(AccountSettingsFragment instance) {
      BaseFragment_MembersInjector.inject_bus(instance, (EventBus) provideEventBusProvider.get());
      BaseFragment_MembersInjector.inject_userManager(instance, (UserManager) provideUserManagerProvider.get());
      BaseFragment_MembersInjector.inject_analyticsManager(instance, (FirebaseAnalyticsManager) provideFirebaseAnalyticsManagerProvider.get());
      AccountSettingsFragment_MembersInjector.inject_userManager(instance, (UserManager) provideUserManagerProvider.get());
      AccountSettingsFragment_MembersInjector.inject_bus(instance, (EventBus) provideEventBusProvider.get());
      AccountSettingsFragment_MembersInjector.inject_autosharingRepository(instance, (AutosharingRepository) provideAutosharingRepositoryProvider.get());
      return instance;
    }

    /**
     * Base fields, then eight own fields. The analytics manager is set by both injectors, and the
     * bus and user manager also appear twice, each time to the same instance.
     */
    private SettingsFragment injectSettingsFragment(SettingsFragment instance) {
      BaseFragment_MembersInjector.inject_bus(instance, (EventBus) provideEventBusProvider.get());
      BaseFragment_MembersInjector.inject_userManager(instance, (UserManager) provideUserManagerProvider.get());
      BaseFragment_MembersInjector.inject_analyticsManager(instance, (FirebaseAnalyticsManager) provideFirebaseAnalyticsManagerProvider.get());
      SettingsFragment_MembersInjector.inject_bus(instance, (EventBus) provideEventBusProvider.get());
      SettingsFragment_MembersInjector.inject_userManager(instance, (UserManager) provideUserManagerProvider.get());
      SettingsFragment_MembersInjector.inject_reviewManager(instance, (AppReviewManager) provideAppReviewManagerProvider.get());
      SettingsFragment_MembersInjector.inject_supportManager(instance, (StudioSupportManager) provideSupportManagerProvider.get());
      SettingsFragment_MembersInjector.inject_tutorialManager(instance, (WalkthroughManager) provideWalkthroughManagerProvider.get());
      SettingsFragment_MembersInjector.inject_appConfig(instance, (StudioAppConfig) provideStudioAppConfigProvider.get());
      SettingsFragment_MembersInjector.inject_analyticsManager(instance, (FirebaseAnalyticsManager) provideFirebaseAnalyticsManagerProvider.get());
      SettingsFragment_MembersInjector.inject_intercomManager(instance, (IntercomManager) provideIntercomManagerProvider.get());
      return instance;
    }

    /**
     * Sets only the user manager.
     */
    private BlockedUsersAdapter injectBlockedUsersAdapter(BlockedUsersAdapter instance) {
      BlockedUsersAdapter_MembersInjector.inject_userManager(instance, (UserManager) provideUserManagerProvider.get());
      return instance;
    }

    /**
     * The pager gets the user repository, and the blocked users presenter receives that same
     * single instance.
     */
    private BlockedUsersPager injectBlockedUsersPager(BlockedUsersPager instance) {
      BlockedUsersPager_MembersInjector.inject_repository(instance, (UserRepository) provideUserRepositoryProvider.get());
      return instance;
    }

    /**
     * The presenter gets the API client, user repository, event bus and user manager.
     */
    private BlockedUsersPresenter injectBlockedUsersPresenter(BlockedUsersPresenter instance) {
      BlockedUsersPresenter_MembersInjector.inject_api(instance, (ApiClient) provideApiClientProvider.get());
      BlockedUsersPresenter_MembersInjector.inject_repository(instance, (UserRepository) provideUserRepositoryProvider.get());
      BlockedUsersPresenter_MembersInjector.inject_bus(instance, (EventBus) provideEventBusProvider.get());
      BlockedUsersPresenter_MembersInjector.inject_userManager(instance, (UserManager) provideUserManagerProvider.get());
      return instance;
    }

    /**
     * The nested share route builder gets only the app config, like NavigationHelper's route
     * builder.
     */
    private ShareClickBuilder.ShareRouteBuilder injectShareRouteBuilder(
        ShareClickBuilder.ShareRouteBuilder instance) {
      ShareClickBuilder_ShareRouteBuilder_MembersInjector.inject_appConfig(instance, (StudioAppConfig) provideStudioAppConfigProvider.get());
      return instance;
    }

    /**
     * Base fields, then the bus, episode manager, show manager, player manager and show
     * repository. The player manager is the episode one, not the draft player.
     */
    private ShowFragment injectShowFragment(ShowFragment instance) {
      BaseFragment_MembersInjector.inject_bus(instance, (EventBus) provideEventBusProvider.get());
      BaseFragment_MembersInjector.inject_userManager(instance, (UserManager) provideUserManagerProvider.get());
      BaseFragment_MembersInjector.inject_analyticsManager(instance, (FirebaseAnalyticsManager) provideFirebaseAnalyticsManagerProvider.get());
      ShowFragment_MembersInjector.inject_bus(instance, (EventBus) provideEventBusProvider.get());
      ShowFragment_MembersInjector.inject_episodeManager(instance, (EpisodeManager) provideEpisodeManagerProvider.get());
      ShowFragment_MembersInjector.inject_showManager(instance, (ShowManager) provideShowManagerProvider.get());
      ShowFragment_MembersInjector.inject_playerManager(instance, (PlayerManager) providePlayerManagerProvider.get());
      ShowFragment_MembersInjector.inject_showRepository(instance, (ShowRepository) provideShowRepositoryProvider.get());
      return instance;
    }

    /**
     * The show presenter and the distributions list presenter each get only the event bus.
     */
    private ShowPresenter injectShowPresenter(ShowPresenter instance) {
      ShowPresenter_MembersInjector.inject_bus(instance, (EventBus) provideEventBusProvider.get());
      return instance;
    }

    private DistributionsListPresenter injectDistributionsListPresenter(
        DistributionsListPresenter instance) {
      DistributionsListPresenter_MembersInjector.inject_bus(instance, (EventBus) provideEventBusProvider.get());
      return instance;
    }

    /**
     * The view gets the episode player manager, the timer manager and the event bus.
     */
    private EpisodeBaseView injectEpisodeBaseView(EpisodeBaseView instance) {
      EpisodeBaseView_MembersInjector.inject_playerManager(instance, (PlayerManager) providePlayerManagerProvider.get());
      EpisodeBaseView_MembersInjector.inject_timerManager(instance, (TimerManager) provideTimerManagerProvider.get());
      EpisodeBaseView_MembersInjector.inject_bus(instance, (EventBus) provideEventBusProvider.get());
      return instance;
    }

    /**
     * Sets only the event bus.
     */
    private EpisodesAdapter injectEpisodesAdapter(EpisodesAdapter instance) {
      EpisodesAdapter_MembersInjector.inject_bus(instance, (EventBus) provideEventBusProvider.get());
      return instance;
    }

    /**
     * The all-episodes and recent-episodes list presenters are injected identically: event bus,
     * API client and episode repository.
     */
    private ShowAllEpisodesListPresenter injectShowAllEpisodesListPresenter(
        ShowAllEpisodesListPresenter instance) {
      ShowAllEpisodesListPresenter_MembersInjector.inject_bus(instance, (EventBus) provideEventBusProvider.get());
      ShowAllEpisodesListPresenter_MembersInjector.inject_apiClient(instance, (ApiClient) provideApiClientProvider.get());
      ShowAllEpisodesListPresenter_MembersInjector.inject_repository(instance, (EpisodeRepository) provideEpisodeRepositoryProvider.get());
      return instance;
    }

    /**
     * Base fields, then the episode manager and the episode player manager.
     */
    private ShowEpisodesFragment injectShowEpisodesFragment(ShowEpisodesFragment instance) {
      BaseFragment_MembersInjector.inject_bus(instance, (EventBus) provideEventBusProvider.get());
      BaseFragment_MembersInjector.inject_userManager(instance, (UserManager) provideUserManagerProvider.get());
      BaseFragment_MembersInjector.inject_analyticsManager(instance, (FirebaseAnalyticsManager) provideFirebaseAnalyticsManagerProvider.get());
      ShowEpisodesFragment_MembersInjector.inject_episodeManager(instance, (EpisodeManager) provideEpisodeManagerProvider.get());
      ShowEpisodesFragment_MembersInjector.inject_playerManager(instance, (PlayerManager) providePlayerManagerProvider.get());
      return instance;
    }

    private ShowRecentEpisodesListPresenter injectShowRecentEpisodesListPresenter(
        ShowRecentEpisodesListPresenter instance) {
      ShowRecentEpisodesListPresenter_MembersInjector.inject_bus(instance, (EventBus) provideEventBusProvider.get());
      ShowRecentEpisodesListPresenter_MembersInjector.inject_apiClient(instance, (ApiClient) provideApiClientProvider.get());
      ShowRecentEpisodesListPresenter_MembersInjector.inject_repository(instance, (EpisodeRepository) provideEpisodeRepositoryProvider.get());
      return instance;
    }

    /**
     * Sets only the image loader.
     */
    private ShowHeaderPresenter injectShowHeaderPresenter(ShowHeaderPresenter instance) {
      ShowHeaderPresenter_MembersInjector.inject_imageLoader(instance, (ImageLoader) provideImageLoaderProvider.get());
      return instance;
    }

    /**
     * Sets only the event bus.
     */
    private ShowsAdapter injectShowsAdapter(ShowsAdapter instance) {
      ShowsAdapter_MembersInjector.inject_bus(instance, (EventBus) provideEventBusProvider.get());
      return instance;
    }

    /**
     * Base fields, then seven own fields. The field inject_howtoTriggerManager receives the dialog
     * trigger manager. The Firebase analytics manager is set once as the base analyticsManager and
     * again as firebaseAnalyticsManager, the same instance both times.
     */
    private ShowsFragment injectShowsFragment(ShowsFragment instance) {
      BaseFragment_MembersInjector.inject_bus(instance, (EventBus) provideEventBusProvider.get());
      BaseFragment_MembersInjector.inject_userManager(instance, (UserManager) provideUserManagerProvider.get());
      BaseFragment_MembersInjector.inject_analyticsManager(instance, (FirebaseAnalyticsManager) provideFirebaseAnalyticsManagerProvider.get());
      ShowsFragment_MembersInjector.inject_bus(instance, (EventBus) provideEventBusProvider.get());
      ShowsFragment_MembersInjector.inject_showManager(instance, (ShowManager) provideShowManagerProvider.get());
      ShowsFragment_MembersInjector.inject_userManager(instance, (UserManager) provideUserManagerProvider.get());
      ShowsFragment_MembersInjector.inject_howtoTriggerManager(instance, (DialogTriggerManager) provideDialogTriggerManagerProvider.get());
      ShowsFragment_MembersInjector.inject_usageManager(instance, (UsageTrackingManager) provideUsageTrackingManagerProvider.get());
      ShowsFragment_MembersInjector.inject_firebaseAnalyticsManager(instance, (FirebaseAnalyticsManager) provideFirebaseAnalyticsManagerProvider.get());
      return instance;
    }

    /**
     * The presenter gets the user manager, API client and show repository.
     */
    private ShowsListPresenter injectShowsListPresenter(ShowsListPresenter instance) {
      ShowsListPresenter_MembersInjector.inject_userManager(instance, (UserManager) provideUserManagerProvider.get());
      ShowsListPresenter_MembersInjector.inject_apiClient(instance, (ApiClient) provideApiClientProvider.get());
      ShowsListPresenter_MembersInjector.inject_repository(instance, (ShowRepository) provideShowRepositoryProvider.get());
      return instance;
    }

    /**
     * Sets only the image loader.
     */
    private ShowCardView injectShowCardView(ShowCardView instance) {
      ShowCardView_MembersInjector.inject_imageLoader(instance, (ImageLoader) provideImageLoaderProvider.get());
      return instance;
    }

    /**
     * Two layers: base fragment fields, then the statistics base fields.
     */
    private StatisticsBaseFragment injectStatisticsBaseFragment(StatisticsBaseFragment instance) {
      BaseFragment_MembersInjector.inject_bus(instance, (EventBus) provideEventBusProvider.get());
      BaseFragment_MembersInjector.inject_userManager(instance, (UserManager) provideUserManagerProvider.get());
      BaseFragment_MembersInjector.inject_analyticsManager(instance, (FirebaseAnalyticsManager) provideFirebaseAnalyticsManagerProvider.get());
      StatisticsBaseFragment_MembersInjector.inject_bus(instance, (EventBus) provideEventBusProvider.get());
      StatisticsBaseFragment_MembersInjector.inject_userManager(instance, (UserManager) provideUserManagerProvider.get());
      return instance;
    }

    /**
     * Three layers in superclass-first order. The user manager is set three times and the bus
     * twice, always to the same singletons. Only the own layer adds the statistics repository, app
     * config and Amplitude analytics manager.
     */
    private StatisticsOverviewFragment injectStatisticsOverviewFragment(
        StatisticsOverviewFragment instance) {
      BaseFragment_MembersInjector.inject_bus(instance, (EventBus) provideEventBusProvider.get());
      BaseFragment_MembersInjector.inject_userManager(instance, (UserManager) provideUserManagerProvider.get());
      BaseFragment_MembersInjector.inject_analyticsManager(instance, (FirebaseAnalyticsManager) provideFirebaseAnalyticsManagerProvider.get());
      StatisticsBaseFragment_MembersInjector.inject_bus(instance, (EventBus) provideEventBusProvider.get());
      StatisticsBaseFragment_MembersInjector.inject_userManager(instance, (UserManager) provideUserManagerProvider.get());
      StatisticsOverviewFragment_MembersInjector.inject_userManager(instance, (UserManager) provideUserManagerProvider.get());
      StatisticsOverviewFragment_MembersInjector.inject_repository(instance, (StatisticsRepository) provideStatisticsRepositoryProvider.get());
      StatisticsOverviewFragment_MembersInjector.inject_appConfig(instance, (StudioAppConfig) provideStudioAppConfigProvider.get());
      StatisticsOverviewFragment_MembersInjector.inject_amplitudeAnalyticsManager(instance, (AmplitudeAnalyticsManager) provideAmplitudeAnalyticsManagerProvider.get());
      return instance;
    }

    /**
     * The presenter gets the event bus, user manager and support manager.
     */
    private ReportIssuePresenter injectReportIssuePresenter(ReportIssuePresenter instance) {
      ReportIssuePresenter_MembersInjector.inject_bus(instance, (EventBus) provideEventBusProvider.get());
      ReportIssuePresenter_MembersInjector.inject_userManager(instance, (UserManager) provideUserManagerProvider.get());
      ReportIssuePresenter_MembersInjector.inject_supportManager(instance, (StudioSupportManager) provideSupportManagerProvider.get());
      return instance;
    }

    /**
     * The loader gets only the shared image loader.
     */
    private SystemNotificationImageLoader injectSystemNotificationImageLoader(
        SystemNotificationImageLoader instance) {
      SystemNotificationImageLoader_MembersInjector.inject_imageLoader(instance, (ImageLoader) provideImageLoaderProvider.get());
      return instance;
    }

    /**
     * The console, published and app-upgrade helpers set only the event bus.
     */
    private ConsoleSystemNotificationModule injectConsoleSystemNotificationModule(
        ConsoleSystemNotificationModule instance) {
      ConsoleSystemNotificationModule_MembersInjector.inject_bus(instance, (EventBus) provideEventBusProvider.get());
      return instance;
    }

    /**
     * Gets the event bus and the app state manager. The app state manager's first get() can create
     * the draft player manager it depends on.
     */
    private ImportedSystemNotificationModule injectImportedSystemNotificationModule(
        ImportedSystemNotificationModule instance) {
      ImportedSystemNotificationModule_MembersInjector.inject_bus(instance, (EventBus) provideEventBusProvider.get());
      ImportedSystemNotificationModule_MembersInjector.inject_appStateManager(instance, (AppStateManager) provideAppStateManagerProvider.get());
      return instance;
    }

    private PublishedSystemNotificationModule injectPublishedSystemNotificationModule(
        PublishedSystemNotificationModule instance) {
      PublishedSystemNotificationModule_MembersInjector.inject_bus(instance, (EventBus) provideEventBusProvider.get());
      return instance;
    }

    /**
     * Gets the event bus, the timer manager and the draft manager. The draft manager request can
     * create the whole draft graph if nothing has asked for it yet.
     */
    private UploadingSystemNotificationModule injectUploadingSystemNotificationModule(
        UploadingSystemNotificationModule instance) {
      UploadingSystemNotificationModule_MembersInjector.inject_bus(instance, (EventBus) provideEventBusProvider.get());
      UploadingSystemNotificationModule_MembersInjector.inject_timerManager(instance, (TimerManager) provideTimerManagerProvider.get());
      UploadingSystemNotificationModule_MembersInjector.inject_draftManager(instance, (DraftManager) provideDraftManagerProvider.get());
      return instance;
    }

    /**
     * Gets the event bus and the locale service. The locale service is built from the context,
     * event bus and preferences manager.
     */
    private LocalSystemNotificationModule injectLocalSystemNotificationModule(
        LocalSystemNotificationModule instance) {
      LocalSystemNotificationModule_MembersInjector.inject_bus(instance, (EventBus) provideEventBusProvider.get());
      LocalSystemNotificationModule_MembersInjector.inject_localeService(instance, (LocaleService) provideLocaleServiceProvider.get());
      return instance;
    }

    /**
     * Sets only the draft player manager, shared with the editor, trim and post-recording
     * presenters.
     */
    private DraftPlaybackSystemNotificationModule injectDraftPlaybackSystemNotificationModule(
        DraftPlaybackSystemNotificationModule instance) {
      DraftPlaybackSystemNotificationModule_MembersInjector.inject_playerManager(instance, (DraftPlayerManager) provideDraftPlayerManagerProvider.get());
      return instance;
    }

    private AppUpgradeBroadcastReceiver injectAppUpgradeBroadcastReceiver(
        AppUpgradeBroadcastReceiver instance) {
      AppUpgradeBroadcastReceiver_MembersInjector.inject_bus(instance, (EventBus) provideEventBusProvider.get());
      return instance;
    }

    /**
     * Sets only the draft player manager.
     */
    private TrimPresenter injectTrimPresenter(TrimPresenter instance) {
      TrimPresenter_MembersInjector.inject_playerManager(instance, (DraftPlayerManager) provideDraftPlayerManagerProvider.get());
      return instance;
    }

    /**
     * Sets only the event bus.
     */
    private Walkthrough injectWalkthrough(Walkthrough instance) {
      Walkthrough_MembersInjector.inject_bus(instance, (EventBus) provideEventBusProvider.get());
      return instance;
    }

    /**
     * Superclass Walkthrough field first, then the console walkthrough's own console manager and
     * bus. The bus is set twice, to the same instance.
     */
    private ConsoleWalkthrough injectConsoleWalkthrough(ConsoleWalkthrough instance) {
      Walkthrough_MembersInjector.inject_bus(instance, (EventBus) provideEventBusProvider.get());
      ConsoleWalkthrough_MembersInjector.inject_consoleManager(instance, (ConsoleManager) provideConsoleManagerProvider.get());
      ConsoleWalkthrough_MembersInjector.inject_bus(instance, (EventBus) provideEventBusProvider.get());
      return instance;
    }

    /**
     * The welcome activity gets the walkthrough manager and the event bus.
     */
    private WelcomeActivity injectWelcomeActivity(WelcomeActivity instance) {
      WelcomeActivity_MembersInjector.inject_tutorialManager(instance, (WalkthroughManager) provideWalkthroughManagerProvider.get());
      WelcomeActivity_MembersInjector.inject_bus(instance, (EventBus) provideEventBusProvider.get());
      return instance;
    }

    /**
     * Base fields, then the user manager, bus, statistics repository and image loader. The
     * statistics repository is the same instance that StatisticsOverviewFragment and the
     * statistics tracking updater use.
     */
    private UserFragment injectUserFragment(UserFragment instance) {
      BaseFragment_MembersInjector.inject_bus(instance, (EventBus) provideEventBusProvider.get());
      BaseFragment_MembersInjector.inject_userManager(instance, (UserManager) provideUserManagerProvider.get());
      BaseFragment_MembersInjector.inject_analyticsManager(instance, (FirebaseAnalyticsManager) provideFirebaseAnalyticsManagerProvider.get());
      UserFragment_MembersInjector.inject_userManager(instance, (UserManager) provideUserManagerProvider.get());
      UserFragment_MembersInjector.inject_bus(instance, (EventBus) provideEventBusProvider.get());
      UserFragment_MembersInjector.inject_statisticsRepository(instance, (StatisticsRepository) provideStatisticsRepositoryProvider.get());
      UserFragment_MembersInjector.inject_imageLoader(instance, (ImageLoader) provideImageLoaderProvider.get());
      return instance;
    }
  }
}
