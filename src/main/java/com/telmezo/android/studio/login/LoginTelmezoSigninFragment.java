/*
 * Shows an email and password sign-in screen. Input is checked when a field loses focus and again
 * on submit. On submit the lowercased email and the password go to
 * _userManager.authenticateWithCredentials. The outcome comes back through _onAuthStateChangeEvent
 * on the CREDENTIALS channel, which hides loading and on failure shows a notification. Other
 * controls open the forgot-password web page, the sign-up screen, or the Facebook, Twitter and
 * Google login screens; the Google button is hidden when Play services report the API unavailable.
 */
package com.telmezo.android.studio.login;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.telmezo.android.studio.NavigationHelper;
import com.telmezo.android.studio.R;
import com.telmezo.android.studio.helpers.NotificationsHelper;
import com.telmezo.data.events.AuthStateChangeEvent;
import com.telmezo.data.events.SocialStateChangeEvent;
import com.telmezo.data.http.HttpUtil;

import java.util.Locale;

public class LoginTelmezoSigninFragment extends LoginBaseFragment {
    /**
     * All view fields are looked up in onCreateView and used only after it returns.
     */
    private EditText _emailField;
    private EditText _passwordField;
    private Button _signinButton;
    private TextView _forgotButton;
    private TextView _signupButton;

    private ImageButton _facebookButton;
    private ImageButton _twitterButton;
    private ImageButton _googleButton;


    /* Internals */
    private boolean _isEmailValid() {
        // On failure the error is set on the field, on success it is cleared so an old error
        // disappears once the input is fixed.
        if (!Patterns.EMAIL_ADDRESS.matcher(_emailField.getText()).matches()) {
            _emailField.setError(getString(R.string.login_signin_email_invalid));
            return false;
        }
        else {
            _emailField.setError(null);
            return true;
        }
    }

    private boolean _isPasswordValid() {
        // Trimmed length rejects a password of only spaces, such as "   ", though the password is
        // later sent untrimmed.
        if (TextUtils.getTrimmedLength(_passwordField.getText()) == 0) {
            _passwordField.setError(getString(R.string.login_signin_password_invalid));
            return false;
        }
        else {
            _passwordField.setError(null);
            return true;
        }
    }

    /**
     * The checks stop at the first failure, so an invalid email leaves the password field
     * unchecked and unmarked.
     */
    private void _validateAndLogin() {
        // Validate form
        if(!_isEmailValid()) {
            return;
        }
        if(!_isPasswordValid()) {
            return;
        }

        // Show loading
        _showLoading();

        // Try authenticating
        String username = _emailField.getText().toString().toLowerCase(Locale.US);
        // The password is sent exactly as typed, including surrounding spaces.
        String password = _passwordField.getText().toString();
        _userManager.authenticateWithCredentials(username, password);
    }


    /* Events */
    @Override
    protected void _onAuthStateChangeEvent(AuthStateChangeEvent e) {
        // Authentication ended
        if (e.getState() == AuthStateChangeEvent.State.AUTH_SUCCESS) {
            // Success only clears loading here; nothing else on this screen changes.
            _hideLoading();
        }

        // Authentication ended
        if (e.getState() == AuthStateChangeEvent.State.AUTH_FAILURE) {
            _hideLoading();

            if (e.getError() != null) {
                String errorMessage;

                // Errors that HttpUtil classifies as client errors show a generic message instead
                // of the error's own text, and all other errors show their message.
                if(HttpUtil.isClientError(e.getError())) {
                    errorMessage = getString(R.string.error_generic);
                }
                else {
                    errorMessage = e.getError().getMessage();
                }

                // A failure with a null error only hides loading, without a notification.
                NotificationsHelper.showNotification(getActivity(), errorMessage);
            }
        }
    }

    @Override
    protected AuthStateChangeEvent.Channel getAuthChannel() {
        // Auth state events for this screen use the CREDENTIALS channel.
        return AuthStateChangeEvent.Channel.CREDENTIALS;
    }

    @Override protected SocialStateChangeEvent.Channel getSocialChannel() {
        // No social channel is used by this screen.
        return null;
    }

    /* Overrides */
    @Override
    public String _getAnalyticsViewName() {
        // Fixed analytics path for this screen.
        return "/login/telmezo";
    }

    @Override protected String _getScreenTitle() {
        // Title is always the sign-in label.
        return getString(R.string.login_signin_cta);
    }

    /* Base Fragment */
    @Override
    public void onStop()
    {
        // Hide keyboard
        _hideKeyboard();

        // Base
        super.onStop();
    }

    /**
     * Finds all views, hides Google when unsupported, installs the toolbar as action bar and wires
     * every listener.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Init view
        View view = inflater.inflate(R.layout.login_telmezo_signin, container, false);

        // Bind view
        _emailField = view.findViewById(R.id.login_telmezo_signin_email);
        _passwordField = view.findViewById(R.id.login_telmezo_signin_password);
        _signinButton = view.findViewById(R.id.login_telmezo_signin_button);
        _forgotButton = view.findViewById(R.id.login_telmezo_forgot_password_button);
        _signupButton = view.findViewById(R.id.login_telmezo_switch_to_signup_button);
        _facebookButton = view.findViewById(R.id.login_social_networks_fb);
        _twitterButton = view.findViewById(R.id.login_social_networks_tw);
        _googleButton = view.findViewById(R.id.login_social_networks_go);

        // Hide google if not supported
        boolean googleSupported = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getActivity()) !=
            ConnectionResult.API_UNAVAILABLE;

        // Only API_UNAVAILABLE hides the button; any other availability result, such as services
        // needing an update, keeps it visible.
        _googleButton.setVisibility(googleSupported ? View.VISIBLE : View.GONE);

        // Setup action bar
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.login_telmezo_signin_actionbar);

        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);

        // Bind events
        _emailField.setOnFocusChangeListener(new EmailFocusChangeListener());
        // Both fields validate on losing focus, so errors show before submit.
        _passwordField.setOnFocusChangeListener(new PasswordFocusChangeListener());
        _signinButton.setOnClickListener(new SigninButtonListener());
        _forgotButton.setOnClickListener(new ForgotButtonListener());
        _signupButton.setOnClickListener(new SignupButtonListener());

        // The string resource is read as HTML so its markup shows as styled text.
        _signupButton.setText(Html.fromHtml(getString(R.string.login_switch_signup)));

        _facebookButton.setOnClickListener(new FacebookLoginButtonListener());
        _twitterButton.setOnClickListener(new TwitterLoginButtonListener());
        // Each social button opens that network's login screen through the activity.
        _googleButton.setOnClickListener(new GoogleLoginButtonListener());

        return view;
    }


    /* Listeners */
    private class EmailFocusChangeListener implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus)
        {
            // Validating only on focus loss avoids marking the field while the user is still
            // typing.
            if(!hasFocus)
            {
                _isEmailValid();
            }
        }
    }


    private class PasswordFocusChangeListener implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus)
        {
            // Same rule as the email field: checked only when focus leaves.
            if(!hasFocus)
            {
                _isPasswordValid();
            }
        }
    }

    private class SigninButtonListener implements View.OnClickListener {
        /**
         * The keyboard is hidden first, then validation runs and may start authentication.
         */
        public void onClick(View v)
        {
            // Dismiss keyboard
            _hideKeyboard();

            // Validate form and perform signin
            _validateAndLogin();
        }
    }

    private class ForgotButtonListener implements View.OnClickListener
    {
        /**
         * Opens the forgot-password path through NavigationHelper.
         */
        public void onClick(View v)
        {
            // Show forgot password page
            NavigationHelper.openTelmezoUrl(getActivity(), "/password/forgot");
        }
    }

    private class SignupButtonListener implements View.OnClickListener
    {
        public void onClick(View v)
        {
            // The activity must be a LoginActivity or the cast throws.
            LoginActivity activity = (LoginActivity) getActivity();
            activity.showContentFragment(new LoginTelmezoSignupFragment(), false);
        }
    }

    private class FacebookLoginButtonListener implements View.OnClickListener
    {
        public void onClick(View v)
        {
            LoginBaseActivity activity = (LoginBaseActivity) getActivity();
            // Opens the Facebook login screen with arguments false, null and an "email" array.
            activity.showContentFragment(LoginFacebookFragment.newInstance(false, null, new String[]{"email"}), true);
        }
    }

    private class TwitterLoginButtonListener implements View.OnClickListener
    {
        public void onClick(View v)
        {
            LoginBaseActivity activity = (LoginBaseActivity) getActivity();
            // Opens the Twitter login screen with false as its only argument.
            activity.showContentFragment(LoginTwitterFragment.newInstance(false), true);
        }
    }

    private class GoogleLoginButtonListener implements View.OnClickListener
    {
        public void onClick(View v)
        {
            LoginBaseActivity activity = (LoginBaseActivity) getActivity();
            // newInstance(false) starts the Google screen in sign-in mode, with terms hidden
            // unless the server answers precondition failed.
            activity.showContentFragment(LoginGoogleFragment.newInstance(false), true);
        }
    }
}
