/*
 * Declares the single interface through which app objects are handed over for dependency setup,
 * plus one accessor for the app's settings. Each inject method takes one object of a specific type
 * and returns nothing, so any effect falls on the object passed in. Callers choose a method purely
 * by the static type of their argument, because every inject shares the same name and differs only
 * in parameter type. The one member that returns a value is appConfig. No call order between the
 * members is stated here, and the interface holds no state of its own.
 */
package com.telmezo.android.studio;

import com.telmezo.android.studio.analytics.Analytics;
import com.telmezo.android.studio.assets.AssetsBrowserActivity;
import com.telmezo.android.studio.assets.AssetsProvider;
import com.telmezo.android.studio.background.BackgroundFetchReceiver;
import com.telmezo.android.studio.common.BaseActivity;
import com.telmezo.android.studio.common.BaseFragment;
import com.telmezo.android.studio.common.widgets.FormImageEditView;
import com.telmezo.android.studio.console.ConsoleFragment;
import com.telmezo.android.studio.console.chat.ChatFragment;
import com.telmezo.android.studio.console.chat.ChatMessagesAdapter;
import com.telmezo.android.studio.console.chat.ChatPresenter;
import com.telmezo.android.studio.console.decks.DecksFragment;
import com.telmezo.android.studio.console.dialog.BroadcastSummaryDialog;
import com.telmezo.android.studio.console.dialog.RecordingChooseDialog;
import com.telmezo.android.studio.console.effects.EffectsFragment;
import com.telmezo.android.studio.console.microphone.AutoduckingSettingsPresenter;
import com.telmezo.android.studio.console.microphone.MicrophoneFragment;
import com.telmezo.android.studio.console.microphone.MicrophoneVolumePresenter;
import com.telmezo.android.studio.console.playlist.PlaylistFragment;
import com.telmezo.android.studio.console.playlist.PlaylistMediaAdapter;
import com.telmezo.android.studio.console.postrecording.PostRecordingPresenter;
import com.telmezo.android.studio.console.postrecording.PostRecordingSummaryActivity;
import com.telmezo.android.studio.distribution.status.DistributionStatusPresenter;
import com.telmezo.android.studio.distribution.submission.DistributionAgreementPresenter;
import com.telmezo.android.studio.distribution.submission.DistributionErrorPresenter;
import com.telmezo.android.studio.distribution.submission.DistributionManualPresenter;
import com.telmezo.android.studio.distribution.submission.DistributionSubmitPresenter;
import com.telmezo.android.studio.distribution.submission.DistributionWarningPresenter;
import com.telmezo.android.studio.drafts.DraftFileItemView;
import com.telmezo.android.studio.drafts.DraftImportItemView;
import com.telmezo.android.studio.drafts.DraftUploadItemView;
import com.telmezo.android.studio.drafts.DraftsAdapter;
import com.telmezo.android.studio.drafts.DraftsFragment;
import com.telmezo.android.studio.drafts.DraftsListPresenter;
import com.telmezo.android.studio.drafts.dialog.UpgradePlanDialog;
import com.telmezo.android.studio.drafts.editor.DraftEditorActivity;
import com.telmezo.android.studio.drafts.editor.DraftEditorPresenter;
import com.telmezo.android.studio.editing.EditingActivity;
import com.telmezo.android.studio.editing.EpisodeEditingFragment;
import com.telmezo.android.studio.editing.ShowEditingFragment;
import com.telmezo.android.studio.editing.ShowsDropdownAdapter;
import com.telmezo.android.studio.editing.UserEditingFragment;
import com.telmezo.android.studio.editing.tags.TagsPickerDialog;
import com.telmezo.android.studio.facebook.FacebookPagePickerDialogFragment;
import com.telmezo.android.studio.feedimporter.PodcastAdapter;
import com.telmezo.android.studio.feedimporter.PodcastPickerDialog;
import com.telmezo.android.studio.config.StudioAppConfig;
import com.telmezo.android.studio.firebase.messaging.AppFcmReceiverService;
import com.telmezo.android.studio.firebase.messaging.AppFcmTokenService;
import com.telmezo.android.studio.firebase.messaging.AppFirebaseMessagingService;
import com.telmezo.android.studio.notifications.NotificationsFragment;
import com.telmezo.android.studio.helpers.DialogTriggerHelper;
import com.telmezo.android.studio.login.ConnectActivity;
import com.telmezo.android.studio.login.LoginActivity;
import com.telmezo.android.studio.login.LoginBaseFragment;
import com.telmezo.android.studio.login.LoginGoogleFragment;
import com.telmezo.android.studio.login.LoginTwitterFragment;
import com.telmezo.android.studio.login.LoginYoutubeFragment;
import com.telmezo.android.studio.menu.MenuFragment;
import com.telmezo.android.studio.notifications.LocalNotificationsReceiver;
import com.telmezo.android.studio.player.StudioPlayerService;
import com.telmezo.android.studio.publish.PublishFragment;
import com.telmezo.android.studio.settings.AccountSettingsFragment;
import com.telmezo.android.studio.settings.SettingsFragment;
import com.telmezo.android.studio.settings.FaqFragment;
import com.telmezo.android.studio.settings.blocked.BlockedUsersAdapter;
import com.telmezo.android.studio.settings.blocked.BlockedUsersPager;
import com.telmezo.android.studio.settings.blocked.BlockedUsersPresenter;
import com.telmezo.android.studio.share.ShareClickBuilder;
import com.telmezo.android.studio.show.ShowFragment;
import com.telmezo.android.studio.show.ShowPresenter;
import com.telmezo.android.studio.show.distributions.DistributionsListPresenter;
import com.telmezo.android.studio.show.episodes.EpisodeBaseView;
import com.telmezo.android.studio.show.episodes.EpisodesAdapter;
import com.telmezo.android.studio.show.episodes.ShowAllEpisodesListPresenter;
import com.telmezo.android.studio.show.episodes.ShowEpisodesFragment;
import com.telmezo.android.studio.show.episodes.ShowRecentEpisodesListPresenter;
import com.telmezo.android.studio.show.header.ShowHeaderPresenter;
import com.telmezo.android.studio.shows.ShowsAdapter;
import com.telmezo.android.studio.shows.ShowsFragment;
import com.telmezo.android.studio.shows.ShowsListPresenter;
import com.telmezo.android.studio.shows.view.ShowCardView;
import com.telmezo.android.studio.statistics.StatisticsBaseFragment;
import com.telmezo.android.studio.statistics.StatisticsOverviewFragment;
import com.telmezo.android.studio.support.ReportIssuePresenter;
import com.telmezo.android.studio.system.BaseSystemRangeNotificationModule;
import com.telmezo.android.studio.system.SystemNotificationImageLoader;
import com.telmezo.android.studio.system.console.ConsoleSystemNotificationModule;
import com.telmezo.android.studio.system.draft.ImportedSystemNotificationModule;
import com.telmezo.android.studio.system.draft.PublishedSystemNotificationModule;
import com.telmezo.android.studio.system.draft.UploadingSystemNotificationModule;
import com.telmezo.android.studio.system.local.LocalSystemNotificationModule;
import com.telmezo.android.studio.system.playback.DraftPlaybackSystemNotificationModule;
import com.telmezo.android.studio.system.promo.PromoDeeplinkActivity;
import com.telmezo.android.studio.system.promo.PromoSystemNotificationModule;
import com.telmezo.android.studio.system.receivers.AppUpgradeBroadcastReceiver;
import com.telmezo.android.studio.tos.AcceptTosUpdateActivity;
import com.telmezo.android.studio.trimming.TrimPresenter;
import com.telmezo.android.studio.tutorial.Walkthrough;
import com.telmezo.android.studio.tutorial.console.ConsoleWalkthrough;
import com.telmezo.android.studio.tutorial.welcome.WelcomeActivity;
import com.telmezo.android.studio.user.UserDescriptionFragment;
import com.telmezo.android.studio.user.UserFragment;
import com.telmezo.android.studio.user.UserInfoFragment;

/**
 * Members carry no modifiers, so each is implicitly public and abstract. Whatever implements this
 * interface must supply every overload before it can be instantiated.
 */
public interface ApplicationComponent {
  /**
   * Application and MainActivity are used without an import, so they resolve from this package
   * rather than from the Android framework. If an android.app.Application import were ever added,
   * this overload would change meaning.
   */
  void inject(Application application);

  void inject(MainActivity mainActivity);

  /**
   * The parameter is a nested type, so a caller must hold a NavigationHelper.RouteBuilder. A plain
   * NavigationHelper does not match this overload.
   */
  void inject(NavigationHelper.RouteBuilder routeBuilder);

  void inject(Analytics analytics);

  void inject(AssetsBrowserActivity assetsBrowserActivity);

  void inject(AssetsProvider assetsProvider);

  void inject(BackgroundFetchReceiver backgroundFetchReceiver);

  /**
   * Overload choice is fixed at compile time from the argument's static type, not its runtime
   * class. For example, inject(this) written inside BaseActivity binds to this overload even when
   * the running object is a subclass that has its own overload further down. Only a call made
   * where the static type is the subclass reaches the subclass overload.
   */
  void inject(BaseActivity baseActivity);

  /**
   * The same static-type rule applies here. Code in BaseFragment that calls inject(this) lands on
   * this method, while code in a fragment class listed below that does the same lands on that
   * class's own overload. Moving such a call between a base class and a subclass therefore changes
   * which method runs.
   */
  void inject(BaseFragment baseFragment);

  void inject(FormImageEditView formImageEditView);

  void inject(ConsoleFragment consoleFragment);

  void inject(ChatFragment chatFragment);

  void inject(ChatMessagesAdapter chatMessagesAdapter);

  void inject(ChatPresenter chatPresenter);

  void inject(DecksFragment decksFragment);

  void inject(BroadcastSummaryDialog broadcastSummaryDialog);

  void inject(RecordingChooseDialog recordingChooseDialog);

  void inject(EffectsFragment effectsFragment);

  void inject(AutoduckingSettingsPresenter autoduckingSettingsPresenter);

  void inject(MicrophoneFragment microphoneFragment);

  void inject(MicrophoneVolumePresenter microphoneVolumePresenter);

  void inject(PlaylistFragment playlistFragment);

  void inject(PlaylistMediaAdapter playlistMediaAdapter);

  void inject(PostRecordingPresenter postRecordingPresenter);

  void inject(PostRecordingSummaryActivity postRecordingSummaryActivity);

  void inject(DistributionStatusPresenter statusPresenter);

  void inject(DistributionAgreementPresenter distributionAgreementPresenter);

  void inject(DistributionErrorPresenter errorPresenter);

  void inject(DistributionManualPresenter distributionManualPresenter);

  void inject(DistributionSubmitPresenter distributionSubmitPresenter);

  void inject(DistributionWarningPresenter distributionWarningPresenter);

  /**
   * The three draft item views each get their own overload, even though they share a parameter
   * name. Only the declared type, here DraftFileItemView, takes part in overload resolution; the
   * parameter name has no effect on callers.
   */
  void inject(DraftFileItemView draftUploadItemView);

  void inject(DraftImportItemView draftUploadItemView);

  void inject(DraftUploadItemView draftUploadItemView);

  /**
   * DraftsAdapter here and EpisodesAdapter and ShowsAdapter below all use the parameter name
   * adapter. That causes no clash, because each overload is told apart by its type alone.
   */
  void inject(DraftsAdapter adapter);

  void inject(DraftsFragment draftsFragment);

  void inject(DraftsListPresenter draftsListPresenter);

  void inject(UpgradePlanDialog upgradePlanDialog);

  void inject(DraftEditorActivity draftEditorActivity);

  void inject(DraftEditorPresenter draftEditorPresenter);

  void inject(EditingActivity editingActivity);

  void inject(EpisodeEditingFragment episodeEditingFragment);

  void inject(ShowEditingFragment showEditingFragment);

  void inject(ShowsDropdownAdapter showsDropdownAdapter);

  void inject(UserEditingFragment userEditingFragment);

  void inject(TagsPickerDialog tagsPickerDialog);

  void inject(FacebookPagePickerDialogFragment facebookPagePickerDialogFragment);

  void inject(PodcastAdapter podcastAdapter);

  void inject(PodcastPickerDialog podcastPickerDialog);

  /**
   * Three messaging service types are listed separately: this one here, and the receiver and token
   * services further down. A call with any one of them binds only to its own overload unless the
   * types share a static type that also has an overload.
   */
  void inject(AppFirebaseMessagingService appFirebaseMessagingService);

  void inject(DialogTriggerHelper dialogTriggerHelper);

  void inject(ConnectActivity connectActivity);

  void inject(LoginActivity loginActivity);

  void inject(LoginBaseFragment loginBaseFragment);

  /**
   * The parameter name does not match the declared type LoginGoogleFragment. A caller passing a
   * LoginGoogleFragment still binds here, because Java ignores parameter names when choosing an
   * overload.
   */
  void inject(LoginGoogleFragment loginFacebookFragment);

  void inject(LoginTwitterFragment loginTwitterFragment);

  void inject(LoginYoutubeFragment loginYoutubeFragment);

  void inject(MenuFragment menuFragment);

  void inject(LocalNotificationsReceiver localNotificationsReceiver);

  void inject(StudioPlayerService studioPlayerService);

  void inject(PublishFragment publishFragment);

  void inject(AccountSettingsFragment accountSettingsFragment);

  void inject(SettingsFragment settingsFragment);

  void inject(BlockedUsersAdapter blockedUsersAdapter);

  void inject(BlockedUsersPager blockedUsersPager);

  void inject(BlockedUsersPresenter blockedUsersPresenter);

  /**
   * Like RouteBuilder above, this takes a nested type qualified by its outer class. That is why
   * ShareClickBuilder is imported and not ShareRouteBuilder itself.
   */
  void inject(ShareClickBuilder.ShareRouteBuilder shareRouteBuilder);

  void inject(ShowFragment showFragment);

  void inject(ShowPresenter showPresenter);

  void inject(DistributionsListPresenter distributionsListPresenter);

  void inject(EpisodeBaseView episodeBaseView);

  void inject(EpisodesAdapter adapter);

  void inject(ShowAllEpisodesListPresenter showEpisodesListPresenter);

  void inject(ShowEpisodesFragment showEpisodesFragment);

  void inject(ShowRecentEpisodesListPresenter showRecentEpisodesListPresenter);

  void inject(ShowHeaderPresenter showHeaderPresenter);

  void inject(ShowsAdapter adapter);

  /**
   * The parameter names here and on the next overload differ from their types, ShowsFragment and
   * ShowsListPresenter. The types are what callers must match.
   */
  void inject(ShowsFragment showsListView);

  void inject(ShowsListPresenter showPickerPresenter);

  void inject(ShowCardView showCardView);

  void inject(StatisticsBaseFragment statisticsBaseFragment);

  void inject(StatisticsOverviewFragment statisticsRootFragment);

  void inject(ReportIssuePresenter reportIssuePresenter);

  /**
   * A base notification module type sits beside several concrete module types. If a concrete
   * module extends it, then inject(this) called from the base class's own code resolves to this
   * overload, as with BaseActivity above.
   */
  void inject(BaseSystemRangeNotificationModule baseSystemRangeNotificationModule);

  void inject(SystemNotificationImageLoader systemNotificationImageLoader);

  void inject(ConsoleSystemNotificationModule consoleSystemNotificationModule);

  void inject(ImportedSystemNotificationModule importedSystemNotificationModule);

  void inject(PublishedSystemNotificationModule publishedSystemNotificationModule);

  void inject(UploadingSystemNotificationModule uploadingSystemNotificationModule);

  void inject(LocalSystemNotificationModule localSystemNotificationModule);

  void inject(DraftPlaybackSystemNotificationModule draftPlaybackSystemNotificationModule);

  void inject(AppUpgradeBroadcastReceiver appUpgradeBroadcastReceiver);

  void inject(TrimPresenter trimPresenter);

  void inject(Walkthrough walkthrough);

  void inject(ConsoleWalkthrough consoleWalkthrough);

  void inject(WelcomeActivity welcomeActivity);

  void inject(UserFragment userFragment);

  void inject(AcceptTosUpdateActivity acceptTosUpdateActivity);

  void inject(FaqFragment faqFragment);

  void inject(PromoSystemNotificationModule promoSystemNotificationModule);

  void inject(PromoDeeplinkActivity promoDeeplinkActivity);

  /**
   * The app's settings, for the code that reads them through StudioAppConfig.getCurrent().
   */
  StudioAppConfig appConfig();

  /**
   * Declared after appConfig, but order inside an interface has no effect on behaviour or on
   * overload choice. New overloads can go anywhere in the body.
   */
  void inject(AppFcmReceiverService appFcmReceiverService);

  void inject(AppFcmTokenService appFcmTokenService);

  void inject(UserInfoFragment userInfoFragment);

  void inject(UserDescriptionFragment userDescriptionFragment);

  /**
   * When a new type needs an overload, adding one for a subtype of an already-listed type reroutes
   * existing calls whose static type is that subtype once they are recompiled. A call such as
   * inject(null) is already ambiguous across these unrelated parameter types and will not compile.
   */
  void inject(NotificationsFragment notificationsFragment);
}
