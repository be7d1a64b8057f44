/*
 * A settings screen that inflates its layout, wires every row to a click handler, and shows or
 * hides rows by login state and pro status. Dependencies are injected in onAttach, which also
 * subscribes to the auth status queue of the event bus; on a successful sign-in or a logout it
 * re-runs _updateView on the main thread, and onDetach disposes that subscription. Android calls
 * onAttach before onCreateView, so the injected managers are set by the time _updateView first
 * reads them. Most link rows build a URL with tracking query parameters, have the user manager
 * turn it into an authenticated URL on the io scheduler, then open the result from the main
 * thread.
 */
package com.telmezo.android.studio.settings;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.mikepenz.aboutlibraries.LibsBuilder;
import com.telmezo.android.studio.Application;
import com.telmezo.android.studio.NavigationHelper;
import com.telmezo.android.studio.R;
import com.telmezo.android.studio.common.BaseFragment;
import com.telmezo.android.studio.config.StudioAppConfig;
import com.telmezo.android.studio.console.ConsoleFragment;
import com.telmezo.android.studio.facebook.FacebookUtil;
import com.telmezo.android.studio.firebase.analytics.FirebaseAnalyticsManager;
import com.telmezo.android.studio.intercom.IntercomManager;
import com.telmezo.android.studio.settings.blocked.BlockedUsersFragment;
import com.telmezo.android.studio.support.ReportIssueActivity;
import com.telmezo.android.studio.support.StudioSupportManager;
import com.telmezo.android.studio.tutorial.WalkthroughManager;
import com.telmezo.data.analytics.AnalyticsUtil;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.events.AuthStateChangeEvent;
import com.telmezo.data.events.EventQueues;
import com.telmezo.data.managers.UserManager;
import com.telmezo.data.models.User;
import com.telmezo.data.rx.DefaultConsumer;
import com.telmezo.data.rx.DefaultObserver;
import com.telmezo.data.rx.RxSchedulers;
import com.telmezo.data.util.ObjectUtil;
import com.telmezo.data.util.UrlUtil;
import com.telmezo.lib.dialog.DialogBuilder;
import com.telmezo.lib.rateapp.AppReviewManager;
import com.telmezo.lib.util.AndroidUtil;
import com.telmezo.lib.util.ViewUtil;

import io.reactivex.disposables.Disposable;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import javax.inject.Inject;

public class SettingsFragment extends BaseFragment {

    /**
     * Request code taken from ViewUtil.nextRequestCode once per class load and passed to
     * ensureLogin when the sign-in row is tapped.
     */
    private static final int LOGIN_REQUEST_ID = ViewUtil.nextRequestCode();

    // Views
    TextView _copyrightText;
    View _reviewButton;
    View _getHelpFreeButton;
    View _getHelpProButton;
    /**
     * Raw list of the rows that make sense only with a signed-in user; _updateView casts it to
     * List<View> before toggling each entry.
     */
    List _loggedUserButtons;
    /**
     * Counterpart of _loggedUserButtons: rows shown only while nobody is signed in, so exactly one
     * of the two groups is visible at a time.
     */
    List _unloggedUserButtons;

    // Managers
    @Inject StudioAppConfig _appConfig;
    @Inject WalkthroughManager _tutorialManager;
    @Inject AppReviewManager _reviewManager;
    @Inject EventBus _bus;
    @Inject UserManager _userManager;
    @Inject IntercomManager _intercomManager;
    @Inject FirebaseAnalyticsManager _analyticsManager;
    @Inject StudioSupportManager _supportManager;

    // Events
    private Disposable _disposable;


    @Override
    protected String _getAnalyticsViewName()
    {
        // Path-style screen name that the base fragment reports to analytics for this screen.
        return "/settings";
    }


    @Override
    protected String _getScreenTitle()
    {
        return getString(R.string.title_settings);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Do not attach the original view to the container
        View rootView = inflater.inflate(R.layout.settings, container, false);
        // These four views are cached because _updateView reads them on every refresh, including
        // refreshes fired later by auth events.
        _copyrightText = (TextView) rootView.findViewById(R.id.settings_copyright_text);
        _reviewButton = rootView.findViewById(R.id.settings_review_button);
        _getHelpFreeButton = rootView.findViewById(R.id.settings_gethelp_free_button);
        _getHelpProButton = rootView.findViewById(R.id.settings_gethelp_pro_button);

        // Arrays.asList gives a fixed-size list of the four account rows; all of them share the
        // same visibility rule in _updateView.
        _loggedUserButtons = Arrays.asList(
            rootView.findViewById(R.id.settings_logout_button),
            rootView.findViewById(R.id.settings_account_button),
            rootView.findViewById(R.id.settings_banned_button),
            rootView.findViewById(R.id.settings_delete_button)
        );

        // A one-element list so the sign-in row can be toggled with the same loop shape as the
        // account rows.
        _unloggedUserButtons = Arrays.asList(
            rootView.findViewById(R.id.settings_signin_button)
        );

        // Bind section click events
        rootView.findViewById(R.id.settings_signin_button).setOnClickListener(this::onSigninClick);
        rootView.findViewById(R.id.settings_account_button).setOnClickListener(this::onAccountClick);
        rootView.findViewById(R.id.settings_subscription_button).setOnClickListener(this::onSubscriptionClick);
        rootView.findViewById(R.id.settings_preferences_button).setOnClickListener(this::onEditPreferencesClick);
        rootView.findViewById(R.id.settings_delete_button).setOnClickListener(this::onDeleteAccountClick);
        rootView.findViewById(R.id.settings_banned_button).setOnClickListener(this::onBannedUsersClick);
        rootView.findViewById(R.id.settings_review_button).setOnClickListener(this::onReviewClick);
        rootView.findViewById(R.id.settings_tour_button).setOnClickListener(this::onTourClick);
        rootView.findViewById(R.id.settings_gethelp_free_button).setOnClickListener(this::onGetHelpForFreeUserClick);
        rootView.findViewById(R.id.settings_gethelp_pro_button).setOnClickListener(this::onGetHelpForProUserClick);
        rootView.findViewById(R.id.settings_terms_button).setOnClickListener(this::onTermsClick);
        rootView.findViewById(R.id.settings_privacy_button).setOnClickListener(this::onPrivacyClick);
        rootView.findViewById(R.id.settings_licenses_button).setOnClickListener(this::onLicensesClick);
        rootView.findViewById(R.id.settings_report_issue_button).setOnClickListener(this::onReportIssueClick);
        rootView.findViewById(R.id.settings_facebook_button).setOnClickListener(this::onFacebookLikeClick);
        rootView.findViewById(R.id.settings_twitter_button).setOnClickListener(this::onTwitterFollowClick);
        rootView.findViewById(R.id.settings_logout_button).setOnClickListener(this::onLogoutClick);

        // Update the view
        _updateView();

        // _updateView has already run, so the first frame shows the rows that match the current
        // login state.
        return rootView;
    }


    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // Injection must come first because the subscription below needs _bus, and onCreateView
        // later needs _appConfig and _userManager.
        Application.injector().inject(this);

        // Only AUTH_SUCCESS and LOGOUT states pass the filter; other auth states change nothing
        // here, and observeOn moves delivery to the main thread because _updateView changes views.
        _disposable = _bus.queue(EventQueues.AUTH_STATUS_CHANGE)
           .filter(event -> ((AuthStateChangeEvent)event).getState() == AuthStateChangeEvent.State.AUTH_SUCCESS || ((AuthStateChangeEvent)event).getState() == AuthStateChangeEvent.State.LOGOUT)
           .observeOn(RxSchedulers.mainThread())
           .subscribe(new DefaultConsumer() {
                public void _accept(Object item) {
                    AuthStateChangeEvent event = (AuthStateChangeEvent)item;
                    // The fragment can be attached without a view, before onCreateView or after
                    // its view is destroyed, so the refresh is skipped when getView returns null.
                    if (SettingsFragment.this.getView() == null) return;

                    SettingsFragment.this._updateView();
                }
            });
    }


    @Override
    public void onDetach() {
        // The null check and reset let onDetach run without a live subscription, and leave the
        // field ready for the next onAttach to set again.
        if (_disposable != null) {
            _disposable.dispose();
            _disposable = null;
        }

        super.onDetach();
    }


    @Override
    public void onStart() {
        // Asks the user manager to sync on every start; this method doesn't read the result, and
        // the rows change only when _updateView runs.
        super.onStart();

        // Refresh user data
        _userManager.syncUser();
    }


    /**
     * Recomputes the footer and all visibility toggles from the current app config and logged
     * user; safe to call repeatedly since it only sets text and visibility.
     */
    private void _updateView() {
        // Update copyright text
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // The year comes from the device clock on each refresh and is passed as a String,
        // alongside the app version, to the settings_copyright format.
        _copyrightText.setText(getResources().getString(R.string.settings_copyright, _appConfig.getAppVersion(), "" + year));

        // Review button
        _reviewButton.setVisibility(AndroidUtil.isGooglePlayInstalled(getActivity()) ? View.VISIBLE : View.GONE);

        // User buttons
        User user = _userManager.getLoggedUser();
        // With no logged user, hasUser is false and isPro short-circuits to false, so user.isPro()
        // is never called on null; the sign-in row and free help row then show, while the four
        // account rows and the pro help row are gone.
        boolean hasUser = user != null;
        boolean isPro = hasUser && user.isPro();

        for (View button : (List<View>)_loggedUserButtons) {
            button.setVisibility(hasUser ? View.VISIBLE : View.GONE);
        }

        for (View button : (List<View>)_unloggedUserButtons) {
            button.setVisibility(hasUser ? View.GONE : View.VISIBLE);
        }

        // Get help buttons
        _getHelpFreeButton.setVisibility(isPro ? View.GONE : View.VISIBLE);
        // Pro and free help rows are mutually exclusive: a pro user sees only the Intercom
        // messenger entry, anyone else sees only the support center.
        _getHelpProButton.setVisibility(isPro ? View.VISIBLE : View.GONE);
    }


    void onSigninClick(View view) {
        // Ask for login
        ensureLogin(LOGIN_REQUEST_ID, null);
    }


    void onAccountClick(View view) {
        // Switch to the account settings
        _showContentFragment(new AccountSettingsFragment());
    }


    /**
     * The upgrade URL carries both the sp source parameter and the UTM parameters, each tagged
     * "settingsupgrade", merged into one query map.
     */
    void onSubscriptionClick(View view) {
        // Open subscription page
        String url = UrlUtil.buildUrl(getString(R.string.telmezo_pro_upgrade_url),
                                      ObjectUtil.merge(AnalyticsUtil.createSpSourceParam(AnalyticsUtil.SourceApp.STUDIO, "settingsupgrade"),
                                            AnalyticsUtil.createUtmParams(AnalyticsUtil.SourceApp.STUDIO, "settingsupgrade")));

        // The authenticated URL is fetched on the io scheduler and opened on the main thread,
        // since NavigationHelper starts an activity.
        _userManager
            .getAuthenticatedUrl(url)
            .subscribeOn(RxSchedulers.io())
            .observeOn(RxSchedulers.mainThread())
            .subscribe(new DefaultObserver() {
                protected void _onNext(Object value) {
                    NavigationHelper.openGenericUrl(SettingsFragment.this.getActivity(), (String)value);
                }
            });
    }


    void onEditPreferencesClick(View view) {
        // Open preferences activity
        startActivity(new Intent(getActivity(), PreferencesActivity.class));
    }


    void onDeleteAccountClick(View view) {
        // The delete-account link carries only UTM parameters, tagged "settings-delete-account",
        // then goes through the same authenticated-URL flow.
        String url = UrlUtil.buildUrl(getString(R.string.delete_account_url),
                                      AnalyticsUtil.createUtmParams(AnalyticsUtil.SourceApp.STUDIO, "settings-delete-account"));

        _userManager
            .getAuthenticatedUrl(url)
            .subscribeOn(RxSchedulers.io())
            .observeOn(RxSchedulers.mainThread())
            .subscribe(new DefaultObserver() {
                protected void _onNext(Object value) {
                    NavigationHelper.openGenericUrl(SettingsFragment.this.getActivity(), (String)value);
                }
            });
    }


    void onBannedUsersClick(View view) {
        // Switch to the blocked users list
        _showContentFragment(new BlockedUsersFragment());
    }


    void onFacebookLikeClick(View view) {
        // Open facebook page or profile (if the app is installed)
        try {
            // With the Facebook app installed the intent uses the fb page deep link built from the
            // page id; otherwise it opens the web page by page name. Any failure to start the
            // activity is swallowed, so the tap does nothing.
            Intent intent = FacebookUtil.isAppInstalled(SettingsFragment.this.getActivity()) ?
                            new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + _appConfig.getFacebookPageId())) :
                            new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/" + _appConfig.getFacebookPageName()));

            SettingsFragment.this.startActivity(intent);
        } catch(Exception e) {
            // Ignore
        }
    }


    void onTwitterFollowClick(View view) {
        // Open twitter page or profile (if the app is installed)
        try {
            // getPackageInfo throws when the Twitter package is absent, which sends control to the
            // catch block and its web profile link; a failure of the app deep link lands there
            // too.
            SettingsFragment.this.getActivity().getPackageManager().getPackageInfo("com.twitter.android", 0);
            SettingsFragment.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?screen_name=" + _appConfig.getTwitterProfileName())));
        } catch (Exception e) {
            SettingsFragment.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/" + _appConfig.getTwitterProfileName())));
        }
    }


    void onTermsClick(View view) {
        // Terms link adds a plain "source" parameter with the studio source value plus UTM
        // parameters tagged "settings-terms".
        String url = UrlUtil.buildUrl(getString(R.string.tos_url),
                                      ObjectUtil.merge(ObjectUtil.mapStrings("source", AnalyticsUtil.SourceApp.STUDIO.value()),
                                            AnalyticsUtil.createUtmParams(AnalyticsUtil.SourceApp.STUDIO, "settings-terms")));

        _userManager
            .getAuthenticatedUrl(url)
            .subscribeOn(RxSchedulers.io())
            .observeOn(RxSchedulers.mainThread())
            .subscribe(new DefaultObserver() {
                protected void _onNext(Object value) {
                    NavigationHelper.openGenericUrl(SettingsFragment.this.getActivity(), (String)value);
                }
            });
    }


    void onPrivacyClick(View view) {
        // Same pattern as the terms row, with the privacy URL and the UTM label
        // "settings-privacy".
        String url = UrlUtil.buildUrl(getString(R.string.privacy_url),
                                      ObjectUtil.merge(ObjectUtil.mapStrings("source", AnalyticsUtil.SourceApp.STUDIO.value()),
                                            AnalyticsUtil.createUtmParams(AnalyticsUtil.SourceApp.STUDIO, "settings-privacy")));

        _userManager
            .getAuthenticatedUrl(url)
            .subscribeOn(RxSchedulers.io())
            .observeOn(RxSchedulers.mainThread())
            .subscribe(new DefaultObserver() {
                protected void _onNext(Object value) {
                    NavigationHelper.openGenericUrl(SettingsFragment.this.getActivity(), (String)value);
                }
            });
    }


    void onGetHelpForProUserClick(View view) {
        // Reachable only when this row is visible, which _updateView allows just for pro users.
        _intercomManager.openMessenger();
    }


    void onGetHelpForFreeUserClick(View view) {
        // Open the support center
        NavigationHelper.openGenericUrl(getActivity(), getString(R.string.support_center_page));
    }


    void onLicensesClick(View view) {
        // Show licenses
        LibsBuilder builder = new LibsBuilder();

        // AboutLibraries is given the fields of R.string so it can read library definitions stored
        // in the app's string resources.
        builder.withFields(R.string.class.getFields());

        builder
            .withAboutIconShown(false)
            .withActivityTitle(getString(R.string.settings_licenses))
            .withLicenseShown(true);
        builder.start(getActivity());
    }

    void onReportIssueClick(View view) {
        // When in-app reporting is supported the report screen opens and the email path is skipped
        // entirely.
        if (_supportManager.supportInAppReporting()) {
            ReportIssueActivity.show(requireActivity());
            return;
        }

        // Switch to activity on completion
        _supportManager.createSupportEmailIntent()
            .subscribeOn(RxSchedulers.computation())
            .observeOn(RxSchedulers.mainThread())
            .subscribe(new DefaultObserver() {
                @Override
                protected void _onError(Throwable error) {
                    // On failure the error message is shown in a long toast and the tapped row is
                    // enabled again.
                    view.setEnabled(true);
                    Toast.makeText(getContext(), error.getMessage(), Toast.LENGTH_LONG).show();
                }

                @Override
                protected void _onNext(Object value) {
                    // The emitted value is the support email Intent; it is wrapped in a chooser so
                    // the user picks the mail app.
                    Intent email = (Intent)value;
                    view.setEnabled(true);
                    startActivity(Intent.createChooser(email, getResources().getString(R.string.settings_report_issue_chooser)));
                }
            });
    }


    /**
     * The tap is tracked as its own screen name before the store review page opens.
     */
    void onReviewClick(View view) {
        // Track review button click
        _analyticsManager.trackScreenName("/settings/review");

        // Open the app market review page
        _reviewManager.openAppMarketReviewView(getActivity());
    }


    /**
     * Setting "Console_First_Tour" back to Unseen makes the console walkthrough eligible to play
     * again when the console fragment opens.
     */
    void onTourClick(View view) {
        // Reset the console walkthrough state
        _tutorialManager.setWalkthroughState("Console_First_Tour", WalkthroughManager.WalkthroughState.Unseen);

        // Switch to the console
        _showContentFragment(new ConsoleFragment(), false);
    }


    /**
     * Logout happens only when the user confirms; if the user manager then posts a LOGOUT event,
     * the subscription from onAttach refreshes the rows.
     */
    void onLogoutClick(View view) {
        // Ask for confirmation
        DialogBuilder.confirmation(getActivity(), R.string.logout_confirmation_title, R.string.logout_confirmation_message, new DialogBuilder.ConfirmationDialogListener() {
            @Override
            public void onYes() {
                // Log out the user
                _userManager.logout();
            }
        });
    }
}
