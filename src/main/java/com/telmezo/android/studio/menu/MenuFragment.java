/*
 * Side menu that shows a user header (avatar, name, plan), an upgrade button, a login button, and
 * a list of MenuOptions drawn by MenuAdapter. onAttach reads the style argument, injects
 * dependencies, builds the option list for the current login state, and subscribes to auth,
 * user-update and draft-state queues on the event bus. Those handlers run on the main thread, grow
 * or shrink the list and call _update, which applies the login state, the enabled flag and the
 * style to the views. Option clicks either open a content fragment or fetch an authenticated URL
 * from UserManager and open it. The bus subscriptions are disposed in onDetach, and style and
 * enabled are saved and restored with the instance state.
 */
package com.telmezo.android.studio.menu;

import android.animation.Animator;
import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.imageview.ShapeableImageView;
import com.telmezo.android.studio.Application;
import com.telmezo.android.studio.NavigationHelper;
import com.telmezo.android.studio.R;
import com.telmezo.android.studio.common.BaseFragment;
import com.telmezo.android.studio.console.ConsoleFragment;
import com.telmezo.android.studio.drafts.DraftsFragment;
import com.telmezo.android.studio.settings.SettingsFragment;
import com.telmezo.android.studio.shows.ShowsFragment;
import com.telmezo.android.studio.statistics.StatisticsOverviewFragment;
import com.telmezo.android.studio.user.UserFragment;
import com.telmezo.data.analytics.AnalyticsUtil;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.events.AuthStateChangeEvent;
import com.telmezo.data.events.EventQueues;
import com.telmezo.data.events.LoggedUserUpdatedEvent;
import com.telmezo.data.managers.UserManager;
import com.telmezo.data.models.User;
import com.telmezo.data.rx.DefaultConsumer;
import com.telmezo.data.rx.DefaultObserver;
import com.telmezo.data.rx.RxSchedulers;
import com.telmezo.data.util.ObjectUtil;
import com.telmezo.data.util.UrlUtil;
import com.telmezo.imageloader.ImageLoader;
import com.telmezo.lib.anim.FadeAnimator;
import com.telmezo.lib.util.ViewUtil;
import com.telmezo.recording.draft.DraftManager;
import com.telmezo.recording.events.DraftStateChangeEvent;
import com.telmezo.recording.events.RecordingEventQueues;

import java.util.Map;

import javax.inject.Inject;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MenuFragment extends BaseFragment {
    private static final Logger LOGGER            = LoggerFactory.getLogger(MenuFragment.class);
    /**
     * Request code taken from ViewUtil and passed to ensureLogin when the login button is pressed.
     */
    private static final int LOGIN_REQUEST_ID = ViewUtil.nextRequestCode();

    /**
     * Style.
     */
    public enum Style {
        /**
         * MINIMAL hides both the user header and the login button; NORMAL shows whichever one
         * matches the login state.
         */
        MINIMAL,
        NORMAL
    }

    /**
     * Menu adapter click listener.
     */
    private class MenuClickListener implements MenuAdapter.MenuListener {
        @Override
        public void onMenuOptionClick(MenuOption option) {

            // Every option but MONETIZATION swaps in a new content fragment. MONETIZATION instead
            // opens an external URL.
            switch (option) {
                case DRAFTS:
                    _showContentFragment(new DraftsFragment(), false);
                    break;

                case STATISTICS: {
                    _showContentFragment(new StatisticsOverviewFragment(), false);
                }
                break;

                case SHOWS:
                    _showContentFragment(new ShowsFragment(), false);
                    break;

                case PROFILE:
                    _showContentFragment(new UserFragment(), false);
                    break;

                case SETTINGS:
                    _showContentFragment(new SettingsFragment(), false);
                    break;

                case MONETIZATION:
                    // The monetization link is the string resource plus UTM parameters tagged
                    // "left-menu".
                    String monetizeUrl = UrlUtil.buildUrl(
                        getResources().getString(R.string.menu__monetization_url),
                        AnalyticsUtil.createUtmParams(AnalyticsUtil.SourceApp.STUDIO, "left-menu")
                    );

                    _openAuthenticatedUrl(monetizeUrl);
                    break;

                case CREATE:
                    _showContentFragment(new ConsoleFragment(), false);
                    break;
            }
        }
    }
    
    /**
     * Profile click listener.
     */
    private class ProfileClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            UserFragment userFragment = new UserFragment();

            // Name and avatar clicks lead to the same UserFragment as the PROFILE option.
            _showContentFragment(userFragment, false);
        }
    }
    
    /**
     * Login click listener.
     */
    private class LoginClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Login handling is left to BaseFragment.ensureLogin. The menu itself changes later,
            // through the AUTH_SUCCESS bus event.
            ensureLogin(LOGIN_REQUEST_ID, null);
        }
    }

    /**
     * Upgrade click listener.
     */
    private class UpgradeClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            String baseUrl = getResources().getString(R.string.menu__upgrade_url);
            Map<String, String> utmParams = AnalyticsUtil.createUtmParams(AnalyticsUtil.SourceApp.STUDIO, "leftupgrade");
            Map<String, String> spParams = AnalyticsUtil.createSpSourceParam(AnalyticsUtil.SourceApp.STUDIO, "leftupgrade");

            // The upgrade link carries both the source parameter and the UTM parameters, all
            // tagged "leftupgrade".
            Map<String, String> params = ObjectUtil.merge(spParams, utmParams);
            String url = UrlUtil.buildUrl(baseUrl, params);

            _openAuthenticatedUrl(url);
        }
    }
    
    // Data
    private Disposable   _disposable;
    private Style        _style;
    /**
     * Set to true in onAttach. It can be overridden by the saved state in onCreateView and is
     * changed later through setEnabled.
     */
    private boolean      _enabled;
    private MenuAdapter  _menuAdapter;

    @Inject
    EventBus             _bus;
    
    @Inject
    ImageLoader          _imageLoader;

    @Inject
    UserManager _userManager;

    /**
     * Used only to ask whether an upload is running, which drives the drafts badge.
     */
    @Inject
    DraftManager _uploadManager;

    // Views
    private View                 _userContainer;
    private ShapeableImageView    _userImage;
    private TextView             _fullname;
    private TextView             _profilePlan;
    private Button               _upgradeButton;
    private Button               _loginButton;
    private ListView             _list;

    /**
     * onAttach reads the "style" argument, so the fragment has to be created through this method
     * to have its arguments.
     */
    public static MenuFragment newInstance(Style style) {
        MenuFragment fragment = new MenuFragment();

        // Arguments
        Bundle arguments = new Bundle();
        arguments.putSerializable("style", style);

        fragment.setArguments(arguments);

        return fragment;
    }

    /**
     * Handle sign in event.
     */
    private void _onUserSignInEvent() {
        // Events that arrive while no view exists are ignored, so the list is not changed then
        // either.
        if (getView() == null) {
            return;
        }

        // Add PROFILE option if isn't yet there
        if (MenuOption.PROFILE.equals(_menuAdapter.getItem(0))) {
            return;
        }

        _menuAdapter.add(0, MenuOption.PROFILE);
        _menuAdapter.add(3, MenuOption.SHOWS);
        _menuAdapter.add(4, MenuOption.STATISTICS);

        // Update UI
        _update();
    }

    /**
     * Handle user update event.
     */
    private void _onUserUpdateEvent() {
        if (getView() == null) {
            return;
        }

        _update();
    }

    /**
     * Handle sign out event.
     */
    public void _onUserSignOutEvent() {
        // Ignored while no view exists. Otherwise the signed-in only options are removed, so a
        // logged-in list returns to [CREATE, DRAFTS, SETTINGS].
        if (getView() == null) {
            return;
        }

        // Remove "Profile"
        _menuAdapter.remove(MenuOption.PROFILE);

        // Remove "Shows"
        _menuAdapter.remove(MenuOption.SHOWS);

        // Remove "Statistics"
        _menuAdapter.remove(MenuOption.STATISTICS);
        _menuAdapter.remove(MenuOption.MONETIZATION);

        // Update UI
        _update();
    }

    /**
     * Open an authenticated url.
     *
     * @param url
     *            The url to open.
     */
    private void _openAuthenticatedUrl(String url) {
        final String finalUrl = url;

        // The activity is captured before the request so the callback can open the URL with it.
        // With no activity attached, nothing happens.
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        // The authenticated URL is fetched on the io scheduler and opened on the main thread. A
        // failure is only logged, and the user sees nothing.
        _userManager.getAuthenticatedUrl(finalUrl).subscribeOn(RxSchedulers.io()).observeOn(RxSchedulers.mainThread()).subscribe(new DefaultObserver<String>() {
            @Override
            protected void _onNext(String s) {
                NavigationHelper.openGenericUrl(activity, s);
            }

            @Override
            protected void _onError(Throwable t) {
                LOGGER.error("Unable to authenticate " + finalUrl + ": " + t.getMessage(), t);
            }
        });
    }

    /**
     * Switch to minimal state.
     */
    public void _switchToMinimalState() {
        // Hides whichever header view matches the current login state: the user container when
        // logged in, otherwise the login button.
        View view = _userManager.isUserLogged() ? _userContainer : _loginButton;
        view.setVisibility(View.GONE);
    }

    /**
     * Switch to normal state.
     */
    public void _switchToNormalState() {
        // Fades the matching header view in with FadeAnimator, starting after a 100 ms delay.
        View view = _userManager.isUserLogged() ? _userContainer : _loginButton;
        Animator fadeIn = FadeAnimator.ofView(view, FadeAnimator.Type.IN, 100);
        fadeIn.setStartDelay(100);
        fadeIn.start();
    }
    
    /**
     * Update view.
     */
    private void _update() {
        // Update login button/content
        if (_userManager.isUserLogged()) {
            // The user header is filled in here. The _userContainer visibility line below decides
            // whether it is shown.
            User user = _userManager.getLoggedUser();

            _fullname.setText(user.getFullname());
            // While disabled, name and avatar clicks are cleared so they cannot open the profile.
            _fullname.setOnClickListener(_enabled ? new ProfileClickListener() : null);

            _profilePlan.setText(user.getPlan());
            // The plan label is shown only for pro users.
            _profilePlan.setVisibility(user.isPro() ? View.VISIBLE : View.GONE);

            _upgradeButton.setVisibility(View.GONE);

            // Without an original image URL the placeholder is used, just as in the logged-out
            // branch.
            if (user.getImageOriginalUrl() != null) {
                _imageLoader.loadThumbnail(getContext(), user.getImageOriginalUrl(), _userImage);

            } else {
                _userImage.setImageResource(R.drawable.user_placeholder_big);
            }

            _userImage.setOnClickListener(_enabled ? new ProfileClickListener() : null);
            _userImage.setClickable(true);

        } else {
            _fullname.setOnClickListener(null);

            _userImage.setImageResource(R.drawable.user_placeholder_big);
            _userImage.setOnClickListener(null);
            _userImage.setClickable(false);
        }

        // A white avatar border marks the enabled state; when disabled it uses the theme's
        // tertiary background color.
        int borderColor = _enabled ? Color.WHITE : getResources().getColor(R.color.background_light_tertiary, getContext().getTheme());
        _userImage.setStrokeColor(ColorStateList.valueOf(borderColor));
        // The user container shows only in NORMAL style with a logged-in user. The login button
        // below shows only in NORMAL style with no user. In MINIMAL style both stay hidden.
        _userContainer.setVisibility(_style == Style.NORMAL && _userManager.isUserLogged() ? View.VISIBLE : View.GONE);

        // Update upgrade button
        _upgradeButton.setEnabled(_enabled);

        // Update login button/content
        _loginButton.setVisibility(_style == Style.NORMAL && !_userManager.isUserLogged() ? View.VISIBLE : View.GONE);
        _loginButton.setEnabled(_enabled);

        // Update list
        _list.setEnabled(_enabled);
        // This also makes every menu row redraw, with its disabled or normal icon and its click
        // listener.
        _menuAdapter.setEnabled(_enabled);

        // Update upload badge
        _updateUploadBadge();
    }

    /**
     * Update upload badge.
     */
    private void _updateUploadBadge() {
        // Reads the upload state at call time. It is refreshed on every _update and on every draft
        // state change event.
        _menuAdapter.setBadgeEnabled(_uploadManager.isUploading());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Update UI
        _update();
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);

        // The value from the arguments is the default; saved state can replace it in onCreateView.
        _style = (Style)getArguments().getSerializable("style");
        _enabled = true;

        // Injection has to come before the list is built, because that step asks _userManager
        // whether a user is logged in.
        Application.injector().inject(this);

        // @question Why are we adding default items and then adding/removing based on logged user?
        // Create data adapter
        _menuAdapter = new MenuAdapter();

        // Add shared options
        if (_userManager.isUserLogged()) {
            _menuAdapter.add(MenuOption.PROFILE);
        }

        _menuAdapter.add(MenuOption.CREATE);
        _menuAdapter.add(MenuOption.DRAFTS);

        // Add logged options
        if (_userManager.isUserLogged()) {
            _menuAdapter.add(MenuOption.SHOWS);
            _menuAdapter.add(MenuOption.STATISTICS);
        }

        _menuAdapter.add(MenuOption.SETTINGS);
        _menuAdapter.setListener(new MenuClickListener());

        // Listen for user changes
        _disposable = new CompositeDisposable(
            // Auth status change
            _bus.queue(EventQueues.AUTH_STATUS_CHANGE)
                    .observeOn(RxSchedulers.mainThread())
                    .subscribe(new DefaultConsumer<AuthStateChangeEvent>() {
                        @Override
                        protected void _accept(AuthStateChangeEvent authStateChangeEvent) {
                            // Auth states other than AUTH_SUCCESS and LOGOUT are ignored.
                            switch (authStateChangeEvent.getState()) {
                                case AUTH_SUCCESS:
                                    _onUserSignInEvent();
                                    break;

                                case LOGOUT:
                                    _onUserSignOutEvent();
                                    break;
                            }
                        }
                    }),

            // User updated
            _bus.queue(EventQueues.LOGGED_USER_UPDATE)
                    .observeOn(RxSchedulers.mainThread())
                    .subscribe(new DefaultConsumer<LoggedUserUpdatedEvent>() {
                        @Override
                        protected void _accept(LoggedUserUpdatedEvent event) {
                            _onUserUpdateEvent();
                        }
                    }),

            // Draft state change
            _bus.queue(RecordingEventQueues.DRAFT_STATE_CHANGE)
                    .observeOn(RxSchedulers.mainThread())
                    .subscribe(new DefaultConsumer<DraftStateChangeEvent>() {
                        @Override
                        protected void _accept(DraftStateChangeEvent event) {
                            _updateUploadBadge();
                        }
                    })
        );
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.menu, container, false);

        _userImage      = view.findViewById(R.id.menu_user_image);

        _fullname       = view.findViewById(R.id.menu_fullname);
        _profilePlan    = view.findViewById(R.id.menu_profile_plan);

        _upgradeButton  = view.findViewById(R.id.menu_upgrade);
        _upgradeButton.setOnClickListener(new UpgradeClickListener());

        _userContainer  = view.findViewById(R.id.menu_user_container);

        _loginButton = view.findViewById(R.id.menu_login);
        _loginButton.setOnClickListener(new LoginClickListener());

        // Init list
        _list = view.findViewById(R.id.menu_options_list);
        // The adapter was built in onAttach, which runs before this method.
        _list.setAdapter(_menuAdapter);

        // Restore state
        if (savedInstanceState != null) {
            // Saved values override the argument style and the default enabled flag; keys that are
            // absent leave them as they were.
            if (savedInstanceState.containsKey("style")) {
                _style = (Style)savedInstanceState.getSerializable("style");
            }

            if (savedInstanceState.containsKey("enabled")) {
                _enabled = savedInstanceState.getBoolean("enabled");
            }
        }

        return view;
    }

    @Override
    public void onDetach() {
        if (_disposable != null) {
            // Disposing stops the bus handlers, and setting the field to null keeps a second
            // detach from disposing again.
            _disposable.dispose();
            _disposable = null;
        }

        super.onDetach();
    }

    @Override
    public void onSaveInstanceState(Bundle savedState) {
        super.onSaveInstanceState(savedState);

        // Save state
        savedState.putSerializable("style", _style);
        // Uses the same keys that onCreateView reads back.
        savedState.putBoolean("enabled", _enabled);
    }

    /**
     * Set current menu option.
     *
     * @param option
     *            Option.
     */
    public void setCurrentMenuOption(MenuOption option) {
        // Only highlights the option; it neither navigates nor triggers the click listener.
        _menuAdapter.setSelectedItem(option);
    }
    
    /**
     * Set menu enabled/disabled.
     *
     * @param enabled
     */
    public void setEnabled(boolean enabled) {
        // Skipping unchanged values avoids a full header refresh and list redraw.
        if (enabled == _enabled) {
            return;
        }

        _enabled = enabled;

        // Update view
        _update();
    }
    
    /**
     * Set style.
     *
     * @param style Style.
     */
    public void setStyle(Style style) {
        // A style change only hides the matching header view or fades it in; it does not call
        // _update.
        if (_style == style) {
            return;
        }

        // Store style
        _style = style;

        // Update view
        if (_style == Style.NORMAL) {
            _switchToNormalState();

        } else {
            _switchToMinimalState();
        }
    }

}
