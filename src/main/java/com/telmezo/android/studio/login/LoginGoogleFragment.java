/*
 * Runs Google sign-in as a stepped flow and turns the result into an API login or account link.
 * Step 1 launches the Google sign-in activity, and onActivityResult handles what comes back. If
 * the returned account carries a server auth code, step 3 exchanges that code through
 * UserRepository for an API access token. Otherwise step 2 rebuilds the client to request a code
 * and launches sign-in again. With both account and token held, the continue button runs step 4,
 * which links the account for a logged-in user or authenticates with it. The shared fields
 * _account, _accessToken and _needsTerms decide which buttons show, and failures arrive back
 * through _onAuthStateChangeEvent. onAttach must inject and build the client before onViewCreated
 * binds the view and starts step 1.
 */
package com.telmezo.android.studio.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.Scopes;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.Task;
import com.telmezo.android.studio.Application;
import com.telmezo.android.studio.R;
import com.telmezo.android.studio.config.StudioAppConfig;
import com.telmezo.android.studio.databinding.LoginExternalAuthBinding;
import com.telmezo.android.studio.helpers.NotificationsHelper;
import com.telmezo.data.api.ApiToken;
import com.telmezo.data.events.AuthStateChangeEvent;
import com.telmezo.data.events.SocialStateChangeEvent;
import com.telmezo.data.http.HttpError;
import com.telmezo.data.repositories.UserRepository;
import com.telmezo.data.rx.DefaultObserver;
import com.telmezo.data.rx.RxSchedulers;
import com.telmezo.lib.util.ViewUtil;

import io.reactivex.disposables.Disposable;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoginGoogleFragment extends LoginBaseFragment {
    /**
     * Assigned once when the class loads; onActivityResult ignores any result that carries a
     * different request code.
     */
    private static final int REQUEST_CODE_SIGNIN = ViewUtil.nextRequestCode();

    private final Logger _logger = LoggerFactory.getLogger(LoginGoogleFragment.class);

    /**
     * Bound in onViewCreated; every UI helper below dereferences it, so none of them may run
     * before the view exists.
     */
    LoginExternalAuthBinding _binding;

    /**
     * Injected in onAttach; package-private so the members injector can assign it directly.
     */
    @Inject
    StudioAppConfig _appConfig;

    /**
     * Performs the server auth code exchange in step 3; injected in onAttach.
     */
    @Inject
    UserRepository _userRepository;

    // Internal state
    private boolean _isSignup = false;
    /**
     * Rebuilt whenever the requested options change (with or without a server auth code), and
     * nulled when the view is destroyed.
     */
    private GoogleSignInClient _googleSignInClient;
    /**
     * Holds the running code exchange so onDestroyView can dispose it before its callbacks touch a
     * dead view.
     */
    private Disposable _exchangeSubscription;

    /**
     * When true the screen acts as account creation: the terms checkbox shows, labels read
     * create-account and step 4 requires the checkbox; it comes from _isSignup via _hydrate or is
     * forced true by a precondition-failed auth error.
     */
    private boolean _needsTerms;
    /**
     * A non-null account together with a non-null _accessToken switches the screen to the
     * continue/change-user layout.
     */
    private GoogleSignInAccount _account;
    /**
     * API access token obtained from the code exchange, not a Google token; passed as is to step
     * 4.
     */
    private String _accessToken;


    /* Internals */
    @SuppressWarnings("deprecation")
    private void _buildGoogleApi(boolean requestServerAuthCode) {
        // Adds profile, email and OpenID scopes to default sign-in; no server auth code is
        // requested unless the flag is set.
        GoogleSignInOptions.Builder optionsBuilder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestScopes(
                    new Scope(Scopes.PROFILE),
                    new Scope(Scopes.EMAIL),
                    new Scope(Scopes.OPEN_ID)
                )
                .requestProfile();

        // Can request authorization code
        if(requestServerAuthCode) {
            // Force code even if alreadt authorized so we can "silently" re-auth user
            optionsBuilder.requestServerAuthCode(_appConfig.getGoogleClientId(), true);
        }

        // Needs a non-null activity, which holds from onAttach onward.
        _googleSignInClient = GoogleSignIn.getClient(getActivity(), optionsBuilder.build());
    }

    private void _destroyGoogleApi() {
        // Only drops the reference; the Google account stays signed in.
        _googleSignInClient = null;
    }

    private void _hideLoadingState()
    {
        // Restores the idle layout after _showLoadingState, deriving each visibility from the
        // current state fields.
        _binding.loginStepExternalAuthCheckTerms.setVisibility(_needsTerms ? View.VISIBLE : View.GONE);
        _binding.loginStepExternalAuthWaitingSpinner.setVisibility(View.GONE);
        _binding.loginStepExternalAuthChangeuserButton.setVisibility(_account != null && _accessToken != null ? View.VISIBLE : View.GONE);
        _binding.loginStepExternalAuthButtons.setVisibility(View.VISIBLE);
        // The two switch links are mutually exclusive by _needsTerms and both hidden for a
        // logged-in user, who is linking an account rather than signing in.
        _binding.loginStepExternalAuthSwitchToSigninButton.setVisibility(_needsTerms && !_userManager.isUserLogged() ? View.VISIBLE : View.GONE);
        _binding.loginStepExternalAuthSwitchToSignupButton.setVisibility(!_needsTerms && !_userManager.isUserLogged() ? View.VISIBLE : View.GONE);
    }

    /**
     * Stores the state, binds name and picture, then refreshes buttons through _updateView;
     * passing a null account resets the form to an empty name and the placeholder picture.
     */
    private void _hydrate(GoogleSignInAccount account, String accessToken, boolean needsTerms)
    {
        _account = account;
        _accessToken = accessToken;
        _needsTerms = needsTerms;

        // Bind social profile info
        _binding.loginStepExternalAuthProfileName.setText(account != null ? account.getDisplayName() : null);

        // A Google account may have no photo, so a null URL falls back to the placeholder
        // drawable.
        String photoUrl = account != null && account.getPhotoUrl() != null ? account.getPhotoUrl().toString() : null;
        if (photoUrl != null) {
            _imageLoader.loadThumbnail(getContext(), photoUrl, _binding.loginStepExternalAuthProfilePicture);
        } else {
            _binding.loginStepExternalAuthProfilePicture.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_user_placeholder));
        }

        // Bind socia login info
        _binding.loginStepExternalAuthLogo.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_google));

        // Update UI elements
        _updateView();
    }


    /* Callbacks */
    private void _onGoogleConnectCancel()
    {
        // A user cancel just returns to the idle layout so the login button can start over.
        _hideLoadingState();
    }

    private void _onGoogleConnectFailed()
    {
        // Loading is shown and hidden within the same call, so the visible result is the idle
        // layout; the rebuilt client now requests a server auth code for the next tap on the login
        // button.
        _showLoadingState();
        _buildGoogleApi(true);
        _hideLoadingState();
    }

    private void _onGoogleConnectSuccess(GoogleSignInAccount account)
    {
        // Hydrate UI form data
        _hydrate(account, null, _isSignup);

        // We do really need a server auth code
        if (account.getServerAuthCode() != null) {
            // A code is present, so it can go straight to the exchange.
            _startLoginStep3(account);
        }
        else {
            // No code: the client built in onAttach asks for none, so a first success from step 1
            // lands here and step 2 signs in again with a code-requesting client.
            _startLoginStep2();
        }
    }


    /* UI Helpers */
    private void _showLoadingState()
    {
        // Hides every action during a request so no second flow can be started while one is
        // pending.
        _binding.loginStepExternalAuthCheckTerms.setVisibility(View.GONE);
        _binding.loginStepExternalAuthChangeuserButton.setVisibility(View.GONE);
        _binding.loginStepExternalAuthButtons.setVisibility(View.GONE);
        _binding.loginStepExternalAuthSwitchToSigninButton.setVisibility(View.GONE);
        _binding.loginStepExternalAuthSwitchToSignupButton.setVisibility(View.GONE);
        // Spinner is the only visible element while loading.
        _binding.loginStepExternalAuthWaitingSpinner.setVisibility(View.VISIBLE);
    }


    /* Lifecycle Helpers */
    @SuppressWarnings("deprecation")
    private void _startLoginStep1()
    {
        // Show loading
        _showLoadingState();

        // Try connecting
        Intent signInIntent = _googleSignInClient.getSignInIntent();
        // The result arrives in onActivityResult under REQUEST_CODE_SIGNIN.
        startActivityForResult(signInIntent, REQUEST_CODE_SIGNIN);
    }

    @SuppressWarnings("deprecation")
    private void _startLoginStep2()
    {
        // Show loading
        _showLoadingState();

        // Rebuild the client so it requests a server auth code
        _destroyGoogleApi();
        // Passing true forces a fresh code even if the app is already authorized, so re-signing in
        // yields a code to exchange.
        _buildGoogleApi(true);

        Intent signInIntent = _googleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, REQUEST_CODE_SIGNIN);
    }

    @SuppressWarnings("deprecation")
    private void _startLoginStep3(final GoogleSignInAccount account)
    {
        // Show loading
        _showLoadingState();

        // Ask API
        _exchangeSubscription = (Disposable) _userRepository.exchangeGoogleCode(account.getServerAuthCode())
            .subscribeOn(RxSchedulers.io())
            .observeOn(RxSchedulers.mainThread())
            .subscribeWith(new DefaultObserver<ApiToken>()
            {
                // On exchange failure the account stays bound without a token, so _updateView
                // shows the login button again instead of continue.
                protected void _onError(Throwable e) {
                    // Handle error
                    _logger.error("Unable to exchange code", e);

                    // Hide loading
                    _hideLoadingState();

                    // Show the other CTA
                    _hydrate(account, null, _isSignup);
                }

                // _hideLoadingState runs first with the old null token, then _hydrate stores the
                // token and _updateView shows continue and change-user.
                protected void _onNext(ApiToken apiToken)
                {
                    // Hide loading
                    _hideLoadingState();

                    // Got it
                    _hydrate(account, apiToken.getAccessToken(), _isSignup);
                }
            });
    }

    /**
     * The caller must hold a token; the outcome is reported later through _onAuthStateChangeEvent,
     * which hides loading on failure.
     */
    private void _startLoginStep4(String accessToken)
    {
        // Authenticate with api
        if(_userManager.isUserLogged()) {
            // A logged-in user gets the Google account connected to the existing account, without
            // any terms check.
            _showLoadingState();
            _userManager.connectGoogleAccount(accessToken);
        }
        else {
            // Validate new account terms
            if(_needsTerms && !_binding.loginStepExternalAuthCheckTerms.validate()) {
                // Terms are required but not accepted: back to the idle layout without contacting
                // the user manager.
                _hideLoadingState();
                return;
            }

            // Authenticate
            _showLoadingState();
            // The checkbox state is sent even when terms are not required.
            _userManager.authenticateWithGoogle(accessToken, _binding.loginStepExternalAuthCheckTerms.isChecked());
        }
    }

    private void _updateView()
    {
        // Skips all updates once the fragment has no view.
        if (getView() == null) {
            return;
        }

        // Update action bar icons
        invalidateOptionsMenu();

        // Update buttons text
        _binding.loginStepExternalAuthLoginButton.setText(getString(_needsTerms ? R.string.login_create_account_cta: R.string.login_signin_button));
        // Both buttons share the same label, chosen by _needsTerms.
        _binding.loginStepExternalAuthContinueButton.setText(getString(_needsTerms ? R.string.login_create_account_cta: R.string.login_signin_button));
        // Same switch-link rule as in _hideLoadingState, reapplied after _needsTerms may have
        // changed.
        _binding.loginStepExternalAuthSwitchToSigninButton.setVisibility(_needsTerms && !_userManager.isUserLogged() ? View.VISIBLE : View.GONE);
        _binding.loginStepExternalAuthSwitchToSignupButton.setVisibility(!_needsTerms && !_userManager.isUserLogged() ? View.VISIBLE : View.GONE);

        // Update checkbox status
        _binding.loginStepExternalAuthCheckTerms.resetDirtyState();

        // Pick between main initial button and continue button
        if (_account != null && _accessToken != null) {
            // Account and token held: only continue and change-user are offered.
            _binding.loginStepExternalAuthLoginButton.setVisibility(View.GONE);
            _binding.loginStepExternalAuthContinueButton.setVisibility(View.VISIBLE);
            _binding.loginStepExternalAuthChangeuserButton.setVisibility(View.VISIBLE);
        }
        else {
            // Anything missing: only the initial login button is offered.
            _binding.loginStepExternalAuthLoginButton.setVisibility(View.VISIBLE);
            _binding.loginStepExternalAuthContinueButton.setVisibility(View.GONE);
            _binding.loginStepExternalAuthChangeuserButton.setVisibility(View.GONE);
        }
    }


    /* Events */
    @Override protected void _onAuthStateChangeEvent(AuthStateChangeEvent e) {
        // Only failures are handled here; other states leave the screen unchanged.
        if (e.getState() == AuthStateChangeEvent.State.AUTH_FAILURE) {
            // Both checks require an HttpError, so other exception types fall through to the
            // generic notification branch.
            boolean hasPreconditionFailed = e.getError() instanceof HttpError && ((HttpError)e.getError()).isPreconditionFailed();
            boolean hasConflictError = e.getError() instanceof HttpError && ((HttpError)e.getError()).isConflictError();

            if (hasPreconditionFailed) {
                // A precondition failure switches to account creation so the user can accept the
                // terms and continue with the same token.
                _needsTerms = true;
                _updateView();
            }
            else if (hasConflictError) {
                // A conflict error is shown as a dialog whose OK button only dismisses it.
                new AlertDialog.Builder(getContext())
                    .setMessage(getResources().getString(R.string.error_conflict))
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> {})
                    .show();
            }
            else if (e.getError() != null) {
                // Any other non-null error shows its message; a null error shows nothing.
                NotificationsHelper.showNotification(getActivity(), e.getError().getMessage());
            }

            // Every failure path ends in the idle layout.
            _hideLoadingState();
        }
    }

    @Override
    protected AuthStateChangeEvent.Channel getAuthChannel() {
        // Auth state events for this screen use the GOOGLE channel.
        return AuthStateChangeEvent.Channel.GOOGLE;
    }

    @Override protected SocialStateChangeEvent.Channel getSocialChannel() {
        // No social channel is used by this screen.
        return null;
    }


    /* Public */
    public static LoginGoogleFragment newInstance(boolean isSignup) {
        // The flag is stored under "is_signup" and read back in onAttach.
        LoginGoogleFragment fragment = new LoginGoogleFragment();

        // Supply construction arguments.
        Bundle args = new Bundle();
        args.putBoolean("is_signup", isSignup);
        fragment.setArguments(args);

        return fragment;
    }

    /* Overrides */
    @Override
    public String _getAnalyticsViewName() {
        // Fixed analytics path for this screen.
        return "/login/google";
    }

    @Override protected String _getScreenTitle() {
        // The title follows _needsTerms like the button labels.
        return getString(_needsTerms ? R.string.login_create_account_title: R.string.login_signin_cta);
    }


    /* Activity Callbacks */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Results for other request codes are left to the base class.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CODE_SIGNIN) {
            return;
        }

        // Canceled by the user
        if (resultCode == Activity.RESULT_CANCELED) {
            // Checked before reading the intent, so a cancelled sign-in never reaches GoogleSignIn
            // parsing.
            _onGoogleConnectCancel();
            return;
        }

        // Write on UI that something has gone wrong
        Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
        // A failed task is logged and the client rebuilt to request a server auth code.
        if (!task.isSuccessful()) {
            _logger.error("Connection error, error code: " + task.getException().getLocalizedMessage());
            _onGoogleConnectFailed();
            return;
        }

        // Got our account
        _onGoogleConnectSuccess(task.getResult());
    }

    @Override
    public void onAttach(Activity activity) {
        // Arguments, injection and the client are set up here, before onViewCreated starts step 1
        // with this client.
        super.onAttach(activity);

        // Read arguments
        if (getArguments() != null && getArguments().containsKey("is_signup")) {
            // Without the argument _isSignup stays false, so the screen starts in sign-in mode.
            _isSignup = getArguments().getBoolean("is_signup");
        }

        // Init dependency injection
        Application.injector()
            .inject(this);

        // Init google api client
        _buildGoogleApi(false);
    }


    /* UI Actions */
    void onChangeUserClicked() {
        // Loading
        _showLoadingState();

        // Reset form for a new account
        _hydrate(null, null, _isSignup);

        // Sign out and go
        _googleSignInClient.signOut().addOnCompleteListener(task -> {
            // Runs only after sign-out completes, so step 1 shows the account chooser instead of
            // reusing the previous account.
            _destroyGoogleApi();
            // Built without a server auth code, so a success sends the flow through step 2 again.
            _buildGoogleApi(false);
            _startLoginStep1();
        });
    }

    /**
     * Chooses the furthest step the current state allows: token held goes to step 4, account only
     * goes to step 3, nothing goes to step 2.
     */
    void onContinueClicked()
    {
        // Authorization already succeeded
        if (_account != null && _accessToken != null) {
            // Skips Google entirely and authenticates with the stored API token.
            _startLoginStep4(_accessToken);
        }
        else {
            // We have code, exchange it
            if (_account != null) {
                // Retries the code exchange with the server auth code of the stored account.
                _startLoginStep3(_account);
            }
            else {
                // Without an account, signs in again with a client that requests a server auth
                // code.
                _startLoginStep2();
            }
        }
    }


    /* Base Fragment */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates; binding and listeners are set up in onViewCreated.
        return inflater.inflate(R.layout.login_external_auth, container, false);
    }

    /**
     * The client is dropped and any pending exchange disposed so its callbacks cannot touch the
     * destroyed binding.
     */
    @Override
    public void onDestroyView()
    {
        // Destroy GoogleAPI
        _destroyGoogleApi();

        // Cancel any request
        if(_exchangeSubscription != null) {
            // Nulled so a later destroy does not dispose it twice.
            _exchangeSubscription.dispose();
            _exchangeSubscription = null;
        }

        // Base
        super.onDestroyView();
    }

    /**
     * Binds the view and wires buttons, then resets the form and starts step 1 at once, so opening
     * the screen launches Google sign-in.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        // The base class runs first, before binding and listeners are set.
        super.onViewCreated(view, savedInstanceState);

        // Init binding
        _binding = LoginExternalAuthBinding.bind(view);

        // Set the Toolbar we just inflated as the ActionBar
        ((AppCompatActivity) getActivity()).setSupportActionBar(_binding.loginExternalAuthActionbar);

        // Set button listener
        _binding.loginStepExternalAuthLoginButton.setOnClickListener(v -> onSignInClicked());
        // Signs out, then restarts the flow with a fresh account choice.
        _binding.loginStepExternalAuthChangeuserButton.setOnClickListener(v -> onChangeUserClicked());
        // Continues from whichever step the stored state allows.
        _binding.loginStepExternalAuthContinueButton.setOnClickListener(v -> onContinueClicked());

        // Show actual call to action
        _binding.loginStepExternalAuthSwitchToSigninButton.setText(Html.fromHtml(getString(R.string.login_switch_signin)));
        // Shown only in create-account mode; replaces this screen with the credentials sign-in
        // page.
        _binding.loginStepExternalAuthSwitchToSigninButton.setOnClickListener(v -> onSwitchToSigninClick());
        _binding.loginStepExternalAuthSwitchToSignupButton.setText(Html.fromHtml(getString(R.string.login_switch_signup)));
        // Shown only in sign-in mode; replaces this screen with the credentials sign-up page.
        _binding.loginStepExternalAuthSwitchToSignupButton.setOnClickListener(v -> onSwitchToSignupClick());

        // Bind UI
        _hydrate(null, null, _isSignup);

        // Start login flow
        _startLoginStep1();
    }

    void onSignInClicked()
    {
        // Restarts the flow from the first sign-in launch.
        _startLoginStep1();
    }

    void onSwitchToSigninClick()
    {
        // Show signin page
        LoginActivity activity = (LoginActivity) getActivity();
        // The activity must be a LoginActivity or the cast throws.
        activity.showContentFragment(new LoginTelmezoSigninFragment(), false);
    }

    void onSwitchToSignupClick()
    {
        // Show signup page
        LoginActivity activity = (LoginActivity) getActivity();
        // Opens the sign-up page with the same false flag as the sign-in switch.
        activity.showContentFragment(new LoginTelmezoSignupFragment(), false);
    }
}
