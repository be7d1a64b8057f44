/*
 * Runs a Facebook sign-in or sign-up screen in two permission stages. First it obtains read
 * permissions through LoginManager and fetches the user's id and name with a Graph "me" request.
 * It then obtains publish permissions and hands the access token to the user manager, which either
 * authenticates or links the account to the logged-in user. Facebook results come back through the
 * FacebookCallback methods, and onSuccess picks the next stage from whether a Facebook user id is
 * already known. Server outcomes arrive as auth and social events, which can switch the screen
 * into terms-needed mode or show errors. The shared fields _facebookUserId, _facebookUserName and
 * _needsTerms drive every visibility and label decision, and they are saved across recreation.
 */
package com.telmezo.android.studio.login;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.telmezo.android.studio.R;
import com.telmezo.android.studio.common.widgets.TermsCheckBox;
import com.telmezo.android.studio.facebook.FacebookUtil;
import com.telmezo.android.studio.helpers.NotificationsHelper;
import com.telmezo.data.events.AuthStateChangeEvent;
import com.telmezo.data.events.SocialStateChangeEvent;
import com.telmezo.data.http.HttpError;
import com.telmezo.data.models.User;
import com.telmezo.data.util.ObjectUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements FacebookCallback so that results of every logInWith call made with this fragment's
 * callback manager land in onSuccess, onCancel or onError.
 */
public class LoginFacebookFragment extends LoginBaseFragment implements FacebookCallback<LoginResult> {

    private final Logger _logger = LoggerFactory.getLogger(LoginFacebookFragment.class);

    /**
     * Created in onAttach and passed to each logInWithReadPermissions and
     * logInWithPublishPermissions call, which routes the dialog results back to this fragment.
     */
    private CallbackManager _callbackManager;
    private View _buttonsContainer;
    private Button _loginButton;
    private Button _continueButton;
    private Button _changeUserButton;
    private TextView _userNameView;
    private ImageView _profilePictureView;
    private TermsCheckBox _checkbox;
    private Button _switchToSigninButton;
    private Button _switchToSignupButton;

    private ImageView _waitingSpinner;

    private ImageView _logoView;
    private CardView _logoContainer;

    /**
     * Comes from the "is_signup" argument and stays false when that argument is absent; it is also
     * the value _needsTerms falls back to whenever the session is reset.
     */
    private boolean _isSignup;
    /**
     * After onAttach this list always contains "public_profile". Optional permissions are only
     * included when a request is made with allowRetry true.
     */
    private List _requiredPermissions;
    private List _optionalPermissions;

    /**
     * A non-null value means the profile fetch has finished for the current token. onSuccess uses
     * that to treat the next success as the result of the publish stage.
     */
    private String _facebookUserId;
    private String _facebookUserName;
    /**
     * True in sign-up mode or after the server rejected authentication with a precondition
     * failure. It shows the terms checkbox, selects the sign-up labels and requires the checkbox
     * before authenticating.
     */
    private boolean _needsTerms;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Initialize the Facebook callback manager
        _callbackManager = CallbackManager.Factory.create();
        // LoginManager is a singleton, so this registration binds its results to this fragment's
        // callback manager.
        LoginManager.getInstance().registerCallback(_callbackManager, this);
        LoginManager.getInstance().setLoginBehavior(LoginBehavior.WEB_ONLY);

        // --- Parse fragment's parameters ---
        if(this.getArguments() != null && this.getArguments().containsKey("is_signup")) {
            _isSignup = this.getArguments().getBoolean("is_signup");
        }

        // Required permissions
        _requiredPermissions = new ArrayList();
        if(this.getArguments() != null && this.getArguments().containsKey("required_permissions") && this.getArguments().getStringArray("required_permissions") != null) {
            _requiredPermissions.addAll(Arrays.asList(this.getArguments().getStringArray("required_permissions")));
        }
        // Only "public_profile" is de-duplicated. For example, required {"email"} becomes
        // ["email", "public_profile"], while {"public_profile"} is left unchanged.
        if(!_requiredPermissions.contains("public_profile")) {
            _requiredPermissions.add("public_profile");
        }

        // Optional permissions
        _optionalPermissions = new ArrayList();
        // A null or missing array leaves the optional list empty rather than null, so later calls
        // can pass it without checks.
        if(this.getArguments() != null && this.getArguments().containsKey("optional_permissions") && this.getArguments().getStringArray("optional_permissions") != null) {
            _optionalPermissions.addAll(Arrays.asList(this.getArguments().getStringArray("optional_permissions")));
        }
    }

    /**
     * Any of the arrays may be null; onAttach checks each one before reading it, so null and
     * missing behave the same.
     */
    public static LoginFacebookFragment newInstance(boolean isSignup, String[] requiredPermissions, String[] optionalPermissions) {
        // Create arguments
        Bundle arguments = new Bundle();
        arguments.putBoolean("is_signup", isSignup);
        arguments.putStringArray("required_permissions", requiredPermissions);
        arguments.putStringArray("optional_permissions", optionalPermissions);

        // Create fragment
        LoginFacebookFragment fragment = new LoginFacebookFragment();
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.login_external_auth, container, false);
        _profilePictureView = (ImageView) view.findViewById(R.id.login_step_external_auth_profile_picture);
        _logoView           = (ImageView) view.findViewById(R.id.login_step_external_auth_logo);
        _logoContainer      = (CardView)  view.findViewById(R.id.login_step_external_auth_logo_container);
        _userNameView       = (TextView)  view.findViewById(R.id.login_step_external_auth_profile_name);
        _buttonsContainer   = view.findViewById(R.id.login_step_external_auth_buttons);
        _loginButton        = (Button)    view.findViewById(R.id.login_step_external_auth_login_button);
        _continueButton     = (Button)    view.findViewById(R.id.login_step_external_auth_continue_button);
        _changeUserButton   = (Button)    view.findViewById(R.id.login_step_external_auth_changeuser_button);
        _waitingSpinner     = (ImageView) view.findViewById(R.id.login_step_external_auth_waiting_spinner);
        _checkbox           = (TermsCheckBox) view.findViewById(R.id.login_step_external_auth_check_terms);

        _switchToSigninButton = (Button)    view.findViewById(R.id.login_step_external_auth_switch_to_signin_button);
        _switchToSignupButton = (Button)    view.findViewById(R.id.login_step_external_auth_switch_to_signup_button);

        // --- Adjust toolbar ---
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.login_external_auth_actionbar);
        ((AppCompatActivity) this.getActivity()).setSupportActionBar(toolbar);

        // --- Bind UI actions ---
        _loginButton.setOnClickListener(new LoginFacebookFragment.LoginButtonListener());
        _continueButton.setOnClickListener(new LoginFacebookFragment.ContinueButtonListener());
        _changeUserButton.setOnClickListener(new LoginFacebookFragment.SwitchUserListener());

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // On first creation there is no saved state, so no Facebook user is known and the login
        // button is shown rather than continue.
        _facebookUserId   = savedInstanceState != null ? savedInstanceState.getString("facebook_user_id") : null;
        _facebookUserName = savedInstanceState != null ? savedInstanceState.getString("facebook_user_name") : null;
        // Sign-up mode always forces the terms step. Otherwise the flag restored from a previous
        // server precondition failure is used.
        _needsTerms       = _isSignup || (savedInstanceState != null && savedInstanceState.getBoolean("facebook_user_terms_needed"));

        // Register UI event on switch buttons
        _switchToSigninButton.setText(Html.fromHtml(getString(R.string.telmezo_signin_switch_to_login)));
        _switchToSigninButton.setOnClickListener(new LoginFacebookFragment.SigninButtonListener());

        _switchToSignupButton.setText(Html.fromHtml(getString(R.string.telmezo_signin_switch_to_signup)));
        _switchToSignupButton.setOnClickListener(new LoginFacebookFragment.SignupButtonListener());

        // Adjust Facebook flavors
        _logoView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_facebook_white));
        _logoContainer.setCardBackgroundColor(ContextCompat.getColor(getActivity(), R.color.social_facebook_default));

        // Brings labels and buttons in line with the restored state before any permission request
        // shows the spinner.
        this._updateView();

        // The permission flow starts automatically only on first creation. After recreation the
        // restored user is displayed and the user resumes with the buttons.
        if(savedInstanceState == null) {
            _requestReadPermissions(true);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString("facebook_user_id", _facebookUserId);
        outState.putString("facebook_user_name", _facebookUserName);
        outState.putBoolean("facebook_user_terms_needed", _needsTerms);
    }

    @Override
    public String _getAnalyticsViewName() {
        return "/login/facebook";
    }

    @Override
    protected String _getScreenTitle() {
        // The title follows _needsTerms, so it changes to the account setup title once the server
        // demands terms.
        return getString(_needsTerms ? R.string.account_setup_screen_title : R.string.login_with_facebook_screen_title);
    }

    @Override
    protected AuthStateChangeEvent.Channel getAuthChannel() { return AuthStateChangeEvent.Channel.FACEBOOK; }

    @Override
    protected SocialStateChangeEvent.Channel getSocialChannel() { return SocialStateChangeEvent.Channel.FACEBOOK; }

    @Override
    protected void _onSocialStateChangeEvent(SocialStateChangeEvent event) {
        // Only CONNECT_FAILURE is handled here; other social states fall through and leave the
        // screen unchanged.
        switch(event.getState()) {
            case CONNECT_FAILURE:
                this._hideLoadingState();

                if(event.getError() != null) {
                    NotificationsHelper.showNotification(this.getActivity(), event.getError().getMessage());
                }
                break;
        }
    }

    @Override
    protected void _onAuthStateChangeEvent(AuthStateChangeEvent event) {
        switch(event.getState()) {

            case AUTH_FAILURE:
                // A precondition-failed HttpError means terms must be accepted, and a conflict
                // HttpError means the Facebook identity is already used by another account; any
                // other error is shown as a plain notification.
                boolean termsNeeded    = event.getError() instanceof HttpError && ((HttpError) event.getError()).isPreconditionFailed();
                boolean externalError  = event.getError() instanceof HttpError && ((HttpError) event.getError()).isConflictError();

                // The terms case shows no error. It flips the screen into sign-up mode so the user
                // can tick the checkbox and press continue again.
                if(termsNeeded) {
                    _needsTerms = true;
                    this._updateView();

                } else if(externalError) {
                    new AlertDialog.Builder(getContext())
                            .setMessage(getResources().getString(R.string.login_error_social_id_already_in_use))
                            .setPositiveButton(android.R.string.ok, (dialog, which) -> {})
                            .show();

                } else if(event.getError() != null) {
                    NotificationsHelper.showNotification(getActivity(), event.getError().getMessage());
                }

                // Runs after _updateView in every failure branch, so the checkbox and switch
                // buttons reflect the possibly changed _needsTerms.
                this._hideLoadingState();
                break;
        }
    }

    @Override
    public void onCancel() {
        _logger.info("Login canceled");
        // Cancelling only restores the controls; the known user and permissions are left as they
        // were.
        this._hideLoadingState();
    }

    @Override
    public void onError(FacebookException error) {
        // This method is called when an error occurred while authenticating  with Facebook APIs.
        // In this situation, we're not able to trust the current state of the access token
        // (we don't know if it has been completed for all requested permissions), so we reset
        // the access token and we start to acquire read permissions from scratch.

        _logger.info("Login error: " + error);
        // Logging out and clearing the stored user sends the flow back to the read-permission
        // stage.
        this._resetFbSession();
    }

    @Override
    public void onSuccess(LoginResult result) {
        // This method is called when the user allowed our application to access to some
        // permissions. Our goal is to allow user to meet all permissions we need to correctly
        // operate and, after this step is completed, we can return user to proceed in our user
        // registration.

        _logger.info("Login success");

        // With a known user id, this success answers a publish request, so the publish stage is
        // checked again. Otherwise it answers a read request. Passing false drops optional
        // permissions from the check, so once the required ones are granted the flow moves on
        // without asking for declined optional ones a second time.
        if(_facebookUserId != null) {
            _requestPublishPermissions(false);
        }
        else {
            _requestReadPermissions(false);
        }
    }

    /**
     * With allowRetry true, optional permissions count as missing too, so a fresh start or a
     * button press asks for them again.
     */
    private void _requestReadPermissions(boolean allowRetry) {
        _logger.info("Requesting read permissions");
        this._showLoadingState();

        // Get the current access token infos
        AccessToken accessToken = AccessToken.getCurrentAccessToken();

        // Get the missing permissions
        List missingPermissions = FacebookUtil.getMissingPermissions(accessToken, FacebookUtil.getReadPermissions(_requiredPermissions, allowRetry ? _optionalPermissions : null));
        _logger.info("Missing read permissions: " + missingPermissions);

        // If no missing permissions, we can continue fetching the user profile
        if(missingPermissions.size() == 0) {
            this._fetchUserProfile();
            return;
        }

        // If there are permissions we're missing, ask for it
        LoginManager.getInstance().logInWithReadPermissions(this, _callbackManager, missingPermissions);
    }

    /**
     * Mirrors _requestReadPermissions for the publish kind. When nothing is missing, the flow ends
     * in _completeLogin instead of a profile fetch.
     */
    private void _requestPublishPermissions(boolean allowRetry) {
        _logger.info("Requesting publish permissions");
        this._showLoadingState();

        // Get the current access token infos
        AccessToken accessToken = AccessToken.getCurrentAccessToken();

        // Get the missing permissions
        List missingPermissions = FacebookUtil.getMissingPermissions(accessToken, FacebookUtil.getPublishPermissions(_requiredPermissions, allowRetry ? _optionalPermissions : null));
        _logger.info("Missing publish permissions: " + missingPermissions);

        // If no missing permissions, we can complete the login
        if(missingPermissions.size() == 0) {
            this._completeLogin();
            return;
        }

        // If there are permissions we're missing, ask for it
        LoginManager.getInstance().logInWithPublishPermissions(this, _callbackManager, missingPermissions);
    }

    /**
     * Runs the Graph "me" request asynchronously; everything after it happens in the callback.
     */
    private void _fetchUserProfile() {
        _logger.info("Fetching user profile");
        this._showLoadingState();

        // Fetch the current user profile from Facebook APIs
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {

            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                // Discard this callback if fragment's view has been destroyed (eg: fragment has
                // been paused when a callback has been started by canceled before it run)
                if(getView() == null) {
                    return;
                }

                _logger.info("Fetch user profile completed");
                _logger.debug("response " + response);

                // A null object (for example on a failed request) clears both fields. optString
                // returns an empty string when a key is absent.
                _facebookUserId   = object != null ? object.optString("id") : null;
                _facebookUserName = object != null ? object.optString("name") : null;

                // Ensure the login button has been shown
                _hideLoadingState();
                _updateView();

                // In case of error, clear session and retry to acquire user permissions
                if(response.getError() != null) {
                    _resetFbSession();
                    return;
                }

                // If the connected Facebook user is the same user who is already logged in Telmezo,
                // we should complete the login in order to assign the two accounts
                User loggedUser = _userManager.getLoggedUser();

                // Only when the logged-in user already has this Facebook id does the flow go on to
                // publish permissions by itself. Otherwise it waits for the user to press
                // continue.
                if(loggedUser != null && ObjectUtil.safeEquals(_facebookUserId, loggedUser.getFacebookUserId())) {
                    _requestPublishPermissions(true);
                    return;
                }
            }
        });

        Bundle parameters = new Bundle();
        // Asks only for the id and name fields, the two values read in the callback.
        parameters.putString("fields", "id" + "," + "name");
        request.setParameters(parameters);
        request.executeAsync();
    }

    private void _completeLogin() {
        _logger.info("Completing login");

        AccessToken accessToken = AccessToken.getCurrentAccessToken();

        // A logged-in user gets the Facebook account connected with no terms check. Otherwise the
        // token is used to authenticate, and the result arrives as an auth event.
        if(_userManager.isUserLogged()) {

            // Start the connection to the external account
            this._showLoadingState();
            _userManager.connectFacebookAccount(accessToken.getToken());

        } else {

            // Validate the required terms have been checked
            if(_needsTerms && !_checkbox.validate()) {
                this._hideLoadingState();
                return;
            }

            // Start the login
            this._showLoadingState();
            // Passes the checkbox's checked state along with the token, even when the checkbox is
            // hidden because terms are not needed.
            _userManager.authenticateWithFacebook(accessToken.getToken(), _checkbox.isChecked());
        }
    }

    private void _resetFbSession() {
        // Logging out clears the current access token, so the following read request starts from
        // an empty session.
        LoginManager.getInstance().logOut();
        _facebookUserId   = null;
        _facebookUserName = null;
        // The terms flag returns to its mode default, discarding any terms requirement learned
        // from the server.
        _needsTerms       = _isSignup;
        this._updateView();
        this._requestReadPermissions(true);
    }

    /**
     * Hides every interactive control while a request is pending, so the user cannot start a
     * second flow.
     */
    private void _showLoadingState() {
        _checkbox.setVisibility(View.GONE);
        _changeUserButton.setVisibility(View.GONE);
        _buttonsContainer.setVisibility(View.GONE);
        _switchToSignupButton.setVisibility(View.GONE);
        _switchToSigninButton.setVisibility(View.GONE);
        _waitingSpinner.setVisibility(View.VISIBLE);
    }

    /**
     * Restores visibility from the current state. The two switch buttons are mutually exclusive by
     * _needsTerms, and both stay hidden for a logged-in user.
     */
    private void _hideLoadingState() {
        _checkbox.setVisibility(_needsTerms ? View.VISIBLE : View.GONE);
        _waitingSpinner.setVisibility(View.GONE);
        _changeUserButton.setVisibility(_facebookUserId != null ? View.VISIBLE : View.GONE);
        _buttonsContainer.setVisibility(View.VISIBLE);
        _switchToSignupButton.setVisibility((! _needsTerms && ! _userManager.isUserLogged()) ? View.VISIBLE : View.GONE);
        _switchToSigninButton.setVisibility((_needsTerms && ! _userManager.isUserLogged()) ? View.VISIBLE : View.GONE);
    }

    private void _updateView() {
        // If fragment's view has been destroyed, we should discard this call
        // (eg: because fragment has been paused when a callback has been started by canceled before it run)
        if(getView() == null) {
            // Callbacks can fire after the view is gone, and every line below touches views.
            return;
        }

        invalidateOptionsMenu();
        _loginButton.setText(getString(_needsTerms ? R.string.account_setup_integration_signup_button : R.string.account_setup_integration_connect_button));
        _continueButton.setText(getString(_needsTerms ? R.string.account_setup_integration_signup_button : R.string.account_setup_integration_connect_button));

        _switchToSigninButton.setVisibility((_needsTerms && ! _userManager.isUserLogged()) ? View.VISIBLE : View.GONE);
        _switchToSignupButton.setVisibility((! _needsTerms && ! _userManager.isUserLogged()) ? View.VISIBLE : View.GONE);

        // A known user shows their picture, name, continue and change-user buttons. Otherwise a
        // placeholder and the login button are shown.
        if(_facebookUserId != null) {
            _imageLoader.loadThumbnail(this.getContext(), FacebookUtil.getImageUrl(_facebookUserId), _profilePictureView);
            _userNameView.setText(_facebookUserName);
            _continueButton.setVisibility(View.VISIBLE);
            _loginButton.setVisibility(View.GONE);
            _changeUserButton.setVisibility(View.VISIBLE);
        } else {
            _profilePictureView.setImageDrawable(ContextCompat.getDrawable(this.getContext(), R.drawable.ic_user_placeholder));
            _userNameView.setText(null);
            _continueButton.setVisibility(View.GONE);
            _loginButton.setVisibility(View.VISIBLE);
            _changeUserButton.setVisibility(View.GONE);
        }

        _checkbox.resetDirtyState();
    }

    private class LoginButtonListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Restarts the read stage including optional permissions.
            _requestReadPermissions(true);
        }
    }

    private class ContinueButtonListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Asks for publish permissions including optional ones; if none are missing, the login
            // completes directly.
            _requestPublishPermissions(true);
        }
    }

    private class SwitchUserListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Switching user drops the current Facebook session and starts the read stage from
            // scratch.
            _resetFbSession();
        }
    }

    private class SigninButtonListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            ((LoginActivity) getActivity()).showContentFragment(new LoginTelmezoSigninFragment(), false);
        }

    }

    private class SignupButtonListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            ((LoginActivity) getActivity()).showContentFragment(new LoginTelmezoSignupFragment(), false);
        }

    }
}
