/*
 * Runs a Twitter authorization for signing in, signing up or linking an account, then sends the
 * granted token to _userManager. onViewCreated restores saved progress and, when there is no token
 * and no authorization in flight, calls TwitterAuthClient.authorize. TwitterSessionCallback passes
 * the result to _onAuthTokenGranted, which stores the user data, refreshes the view and then
 * either authenticates (no user logged in) or connects the account (user logged in). _needsTerms
 * drives the button labels, the terms checkbox and which switch link shows. It starts from the
 * is_signup argument and is turned on when the server answers with a precondition failure.
 */
package com.telmezo.android.studio.login;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.telmezo.android.studio.Application;
import com.telmezo.android.studio.R;
import com.telmezo.android.studio.config.StudioAppConfig;
import com.telmezo.android.studio.databinding.LoginExternalAuthBinding;
import com.telmezo.android.studio.helpers.NotificationsHelper;
import com.telmezo.data.events.AuthStateChangeEvent;
import com.telmezo.data.events.SocialStateChangeEvent;
import com.telmezo.data.http.HttpError;

import twitter4j.AccessToken;
import twitter4j.v1.User;

public class LoginTwitterFragment extends LoginBaseFragment {
    /**
     * Stores the flag under "is_signup", which onAttach reads back; a fragment created without
     * this factory keeps _isSignup false.
     */
    public static LoginTwitterFragment newInstance(boolean isSignup) {
        LoginTwitterFragment fragment = new LoginTwitterFragment();

        Bundle args = new Bundle();
        args.putBoolean("is_signup", isSignup);
        fragment.setArguments(args);

        return fragment;
    }

    // Injections
    StudioAppConfig _appConfig;

    // Views
    LoginExternalAuthBinding _binding;

    // The Twitter API
    private TwitterAuthClient _twitterApi;

    // Authentication state
    private boolean _authenticating;

    // True if user is doing the signup
    private boolean _isSignup;

    // True if terms are still needed
    private boolean _needsTerms;

    // Twitter user data
    private AccessToken _twitterToken;
    private String _twitterUsername;
    /**
     * Restored from saved state together with the token and the name; it starts at 0 when there is
     * no saved state.
     */
    private long _twitterUserId;
    private String _twitterPictureUrl;

    @Override
    public String _getAnalyticsViewName() {
        return "/login/twitter";
    }

    @Override
    protected String _getScreenTitle() {
        // The title depends on _needsTerms, so it follows whether the screen is in terms (signup)
        // mode.
        return getString(_needsTerms ? 2132020412 : 2132020408);
    }

    @Override
    protected AuthStateChangeEvent.Channel getAuthChannel() {
        return AuthStateChangeEvent.Channel.TWITTER;
    }

    @Override
    protected SocialStateChangeEvent.Channel getSocialChannel() {
        return SocialStateChangeEvent.Channel.TWITTER;
    }

    // ---------------------------------------------------------------------------------------------
    // Lifecycle callbacks
    // ---------------------------------------------------------------------------------------------

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Injection and the is_signup argument are handled here, which is before onCreate builds
        // the client from _appConfig and before onViewCreated derives _needsTerms from _isSignup.
        Application.injector().inject(this);

        if (getArguments() != null) {
            if (getArguments().containsKey("is_signup")) {
                _isSignup = getArguments().getBoolean("is_signup");
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _twitterApi = new TwitterAuthClient(_appConfig);
    }

    @Override
    public View onCreateView(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState
    ) {
        return inflater.inflate(R.layout.login_external_auth, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Bind to view
        _binding = LoginExternalAuthBinding.bind(view);

        // Setup supportActionBar
        ((AppCompatActivity)getActivity()).setSupportActionBar(
            _binding.loginExternalAuthActionbar
        );

        // Restore state
        _authenticating = savedInstanceState != null && savedInstanceState.getBoolean("login_step_twitter:authenticating");
        // These keys must match those written in onSaveInstanceState; without saved state every
        // value starts empty and the user id starts at 0.
        _twitterToken = savedInstanceState != null ? (AccessToken)savedInstanceState.getSerializable("login_step_twitter:twitter_token") : null;
        _twitterUsername = savedInstanceState != null ? savedInstanceState.getString("login_step_twitter:twitter_username") : null;
        _twitterUserId = savedInstanceState != null ? savedInstanceState.getLong("login_step_twitter:twitter_user_id") : 0;
        _twitterPictureUrl = savedInstanceState != null ? savedInstanceState.getString("login_step_twitter:twitter_user_picture") : null;
        // Signup always needs terms. Otherwise the saved flag is kept, so a sign-in the server
        // rejected for missing terms still shows the checkbox after the fragment is recreated.
        _needsTerms = _isSignup || (savedInstanceState != null && savedInstanceState.getBoolean("login_step_twitter:terms_needed"));

        // Setup listeners
        _binding.loginStepExternalAuthLoginButton.setOnClickListener(v -> onSignInClicked());
        _binding.loginStepExternalAuthContinueButton.setOnClickListener(v -> onContinueClicked());

        _binding.loginStepExternalAuthSwitchToSigninButton.setText(Html.fromHtml(getString(2132020411)));
        _binding.loginStepExternalAuthSwitchToSigninButton.setOnClickListener(v -> onSwitchToSigninClick());

        _binding.loginStepExternalAuthSwitchToSignupButton.setText(Html.fromHtml(getString(2132020407)));
        _binding.loginStepExternalAuthSwitchToSignupButton.setOnClickListener(v -> onSwitchToSignupClick());

        // Configure logo
        _binding.loginStepExternalAuthLogo.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_twitter_white));
        _binding.loginStepExternalAuthLogoContainer.setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.social_twitter_default));

        // Init ui
        _binding.loginStepExternalAuthChangeuserButton.setVisibility(View.GONE);
        // _updateView sets the login/continue visibility first; the loading call below then
        // decides whether any of the controls show at all.
        _updateView();
        // With a restored token the buttons are shown. Otherwise the spinner stays up until the
        // authorization callback or an event hides it.
        if (_twitterToken != null) {
            _hideLoadingState();
        } else {
            _showLoadingState();
        }

        // Start login flow
        if (!_authenticating && _twitterToken == null) {
            // _authenticating is saved with the state, so a fragment recreated while authorization
            // is pending does not call authorize a second time; both callback paths clear it.
            _authenticating = true;
            _twitterApi.authorize(getActivity(), new TwitterSessionCallback());
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Every key uses the "login_step_twitter:" prefix, and the token is stored as a
        // Serializable so it survives recreation.
        outState.putBoolean("login_step_twitter:authenticating", _authenticating);
        outState.putSerializable("login_step_twitter:twitter_token", _twitterToken);
        outState.putString("login_step_twitter:twitter_username", _twitterUsername);
        outState.putLong("login_step_twitter:twitter_user_id", _twitterUserId);
        outState.putString("login_step_twitter:twitter_user_picture", _twitterPictureUrl);
        outState.putBoolean("login_step_twitter:terms_needed", _needsTerms);
    }

    // ---------------------------------------------------------------------------------------------
    // Events handling
    // ---------------------------------------------------------------------------------------------

    void onSignInClicked() {
        _showLoadingState();

        // First we need to authenticate the user
        _authenticating = true;
        // A manual retry for when the first authorization failed or was abandoned; _updateView
        // shows this button only while no token is held.
        _twitterApi.authorize(getActivity(), new TwitterSessionCallback());
    }

    void onContinueClicked() {
        // Ensure user agreed terms
        if (_needsTerms && !_binding.loginStepExternalAuthCheckTerms.validate()) {
            return;
        }

        _showLoadingState();

        // _twitterToken is non-null here, because the continue button is visible only with a token
        // and _onAuthTokenGranted sets the token before calling this method. The checkbox's
        // checked state is sent even while the checkbox is hidden.
        _userManager.authenticateWithTwitter(
            _twitterToken.getToken(),
            _twitterToken.getTokenSecret(),
            _binding.loginStepExternalAuthCheckTerms.isChecked()
        );
    }

    void onSwitchToSigninClick() {
        // Both switch links cast the host to LoginActivity and pass false to showContentFragment.
        LoginActivity activity = (LoginActivity)getActivity();
        activity.showContentFragment(new LoginTelmezoSigninFragment(), false);
    }

    void onSwitchToSignupClick() {
        LoginActivity activity = (LoginActivity)getActivity();
        activity.showContentFragment(new LoginTelmezoSignupFragment(), false);
    }

    // ---------------------------------------------------------------------------------------------
    // Events dispatched through the event bus
    // ---------------------------------------------------------------------------------------------

    @Override
    protected void _onAuthStateChangeEvent(AuthStateChangeEvent event) {
        // Success is not handled here; only failures restore the controls.
        if (event.getState() != AuthStateChangeEvent.State.AUTH_FAILURE) {
            return;
        }

        // An HTTP precondition failure switches to terms mode instead of showing an error.
        // _updateView relabels the buttons, and _hideLoadingState below then shows the checkbox,
        // so the user can agree and press continue again.
        boolean preconditionFailed =
            event.getError() instanceof HttpError &&
            ((HttpError)event.getError()).isPreconditionFailed();

        boolean conflictError =
            event.getError() instanceof HttpError &&
            ((HttpError)event.getError()).isConflictError();

        if (preconditionFailed) {
            _needsTerms = true;
            _updateView();
        } else {
            if (conflictError) {
                // A conflict error gets a modal dialog whose OK button only dismisses it.
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder
                    .setMessage(getResources().getString(2132017215))
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> {})
                    .show();
            } else if (event.getError() != null) {
                NotificationsHelper.showNotification(
                    getActivity(),
                    event.getError().getMessage()
                );
            }
        }

        // Runs for every kind of failure, so the spinner never stays up after an AUTH_FAILURE.
        _hideLoadingState();
    }

    @Override
    protected void _onSocialStateChangeEvent(SocialStateChangeEvent event) {
        // Handle only failure events
        if (event.getState() != SocialStateChangeEvent.State.CONNECT_FAILURE) {
            return;
        }

        // Only connect failures reach here; other social states leave the current loading state
        // unchanged.
        _hideLoadingState();

        if (event.getError() != null) {
            NotificationsHelper.showNotification(
                getActivity(),
                event.getError().getMessage()
            );
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Private methods
    // ---------------------------------------------------------------------------------------------

    private void _showLoadingState() {
        // Hides every control, the terms checkbox included, so nothing can be pressed while a
        // request is in flight.
        _binding.loginStepExternalAuthCheckTerms.setVisibility(View.GONE);
        _binding.loginStepExternalAuthChangeuserButton.setVisibility(View.GONE);
        _binding.loginStepExternalAuthButtons.setVisibility(View.GONE);
        _binding.loginStepExternalAuthSwitchToSigninButton.setVisibility(View.GONE);

        _binding.loginStepExternalAuthSwitchToSignupButton.setVisibility(View.GONE);
        _binding.loginStepExternalAuthWaitingSpinner.setVisibility(View.VISIBLE);
    }

    private void _hideLoadingState() {
        // The checkbox shows only in terms mode and the change-user button only with a token. At
        // most one switch link is visible (sign-in in terms mode, signup otherwise), and neither
        // is visible once a user is logged in.
        _binding.loginStepExternalAuthCheckTerms.setVisibility(_needsTerms ? View.VISIBLE : View.GONE);
        _binding.loginStepExternalAuthWaitingSpinner.setVisibility(View.GONE);

        _binding.loginStepExternalAuthChangeuserButton.setVisibility(_twitterToken != null ? View.VISIBLE : View.GONE);
        _binding.loginStepExternalAuthButtons.setVisibility(View.VISIBLE);
        _binding.loginStepExternalAuthSwitchToSigninButton.setVisibility(_needsTerms && (!_userManager.isUserLogged()) ? View.VISIBLE : View.GONE);
        _binding.loginStepExternalAuthSwitchToSignupButton.setVisibility(!_needsTerms && (!_userManager.isUserLogged()) ? View.VISIBLE : View.GONE);
    }

    private void _updateView() {
        // Skips all work when the fragment has no view, because every binding field belongs to
        // that view.
        if (getView() == null) {
            return;
        }

        // Refresh the options menu
        invalidateOptionsMenu();

        // Get the current values
        String name = _twitterUsername;
        String avatarUrl = _twitterPictureUrl;
        boolean loggedIn = _twitterToken != null;

        // Reset buttons label
        _binding.loginStepExternalAuthLoginButton.setText(getString(_needsTerms ? 2132020405 : 2132020403));
        _binding.loginStepExternalAuthContinueButton.setText(getString(_needsTerms ? 2132020405 : 2132020403));

        // Show signin/signup button only when user is not logged in
        _binding.loginStepExternalAuthSwitchToSigninButton.setVisibility(_needsTerms && (!_userManager.isUserLogged()) ? View.VISIBLE : View.GONE);
        _binding.loginStepExternalAuthSwitchToSignupButton.setVisibility(!_needsTerms && (!_userManager.isUserLogged()) ? View.VISIBLE : View.GONE);

        // --- Update values

        // Avatar
        if (avatarUrl != null) {
            // The avatar is a remote thumbnail when a picture URL is known, otherwise the
            // placeholder drawable.
            _imageLoader.loadThumbnail(getContext(), avatarUrl, _binding.loginStepExternalAuthProfilePicture);
        } else {
            _binding.loginStepExternalAuthProfilePicture.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_user_placeholder));
        }

        // Name
        if (_twitterToken != null) {
            _binding.loginStepExternalAuthProfileName.setText(name);
        } else {
            _binding.loginStepExternalAuthProfileName.setText(null);
        }

        // Visibility (logged-in / not logged-in)
        if (loggedIn) {
            _binding.loginStepExternalAuthLoginButton.setVisibility(View.GONE);
            _binding.loginStepExternalAuthContinueButton.setVisibility(View.VISIBLE);
        } else {
            _binding.loginStepExternalAuthLoginButton.setVisibility(View.VISIBLE);
            _binding.loginStepExternalAuthContinueButton.setVisibility(View.GONE);
        }

        // Reset terms checkbox dirty state
        _binding.loginStepExternalAuthCheckTerms.resetDirtyState();
    }

    private void _onAuthTokenGranted(
        AccessToken twitterToken,
        String name,
        long userId,
        String avatarUrl
    ) {
        // Populate values in the views
        _twitterToken = twitterToken;
        // The fields are set before _updateView so that the refresh shows the new name and
        // picture.
        _twitterUserId = userId;
        _twitterUsername = name;
        _twitterPictureUrl = avatarUrl;

        // At the beginning we assume the signup flow so that we ensure to get the terms and
        // agree to continue. Later we'll know if this is necessary
        _needsTerms =_isSignup;

        // Rebind fields
        _updateView();
        // The buttons are shown before the request. If the terms check in onContinueClicked stops
        // it, the user can tick the box and press continue; otherwise onContinueClicked brings the
        // spinner back.
        _hideLoadingState();

        // If the user is already logged in, just link the twitter account
        if (!_userManager.isUserLogged()) {
            // With no user logged in, the token is used to authenticate (sign up or sign in); with
            // a user logged in, the Twitter account is connected to that user instead.
            onContinueClicked();
        } else {
            _userManager.connectTwitterAccount(
                twitterToken.getToken(),
                twitterToken.getTokenSecret()
            );
        }
    }

    private class TwitterSessionCallback implements TwitterAuthClient.Callback {
        public void onFailure(Exception e) {
            // Failure or cancellation only restores the controls with no message; with no token,
            // the login button is visible for a retry.
            _authenticating = false;
            _hideLoadingState();
        }

        /**
         * Passes the HTTPS URL of the original-size profile image as the avatar.
         */
        public void onSuccess(AccessToken result, User user) {
            _authenticating = false;

            // Callback triggered when user successfully grants access
            LoginTwitterFragment.this._onAuthTokenGranted(
                result,
                user.getName(),
                user.getId(),
                user.getOriginalProfileImageURLHttps()
            );
        }
    }
}
