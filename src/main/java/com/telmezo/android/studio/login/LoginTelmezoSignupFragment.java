/*
 * Collects a full name, an email, a password typed twice and terms consent. Each field is checked
 * when it loses focus, and all of them are checked again when the signup button is pressed; only
 * then is _userManager.authenticateWithSignup called. Each validator sets or clears the error on
 * its own field and returns whether it passed, so the focus listeners and _validateInformation
 * share the same four checks. The outcome arrives in _onAuthStateChangeEvent on the SIGNUP
 * channel, which removes the loading layer shown at submit. Other buttons switch to the sign-in
 * screen or open the Facebook or Google flows through the hosting activity.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.telmezo.android.studio.R;
import com.telmezo.android.studio.common.widgets.TermsCheckBox;
import com.telmezo.android.studio.helpers.NotificationsHelper;
import com.telmezo.data.events.AuthStateChangeEvent;
import com.telmezo.data.events.SocialStateChangeEvent;

import java.util.Locale;

public class LoginTelmezoSignupFragment extends LoginBaseFragment {
    private EditText _firstPasswordField;
    private EditText _secondPasswordField;
    private EditText _emailField;
    private EditText _fullnameField;
    private Button _signupButton;
    private TextView _signinButton;
    private TermsCheckBox _checkbox;
    private ImageButton _facebookButton;
    private ImageButton _twitterButton;
    private ImageButton _googleButton;

    @Override
    public String _getAnalyticsViewName() {
        return "/signup";
    }

    @Override
    protected String _getScreenTitle() {
        return getString(2132020412);
    }

    @Override
    protected SocialStateChangeEvent.Channel getSocialChannel() {
        // Returns null for the social channel while the auth channel is SIGNUP;
        // _onAuthStateChangeEvent is the only event handler this class overrides.
        return null;
    }

    @Override
    protected AuthStateChangeEvent.Channel getAuthChannel() {
        return AuthStateChangeEvent.Channel.SIGNUP;
    }

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState
    ) {
        View fragmentView = inflater.inflate(
                R.layout.login_telmezo_signup,
                container,
                false
        );

        _fullnameField = fragmentView.findViewById(R.id.login_telmezo_signup_fullname);
        _emailField = fragmentView.findViewById(R.id.login_telmezo_signup_email);
        _firstPasswordField = fragmentView.findViewById(R.id.login_telmezo_signup_password);
        _secondPasswordField = fragmentView.findViewById(R.id.login_telmezo_signup_password_check);
        _signupButton = fragmentView.findViewById(R.id.login_telmezo_signup_button);
        _signinButton = fragmentView.findViewById(R.id.login_telmezo_switch_to_signin_button);
        _checkbox = fragmentView.findViewById(R.id.login_telmezo_signup_check_terms);
        _facebookButton = fragmentView.findViewById(R.id.login_social_networks_fb);
        _twitterButton = fragmentView.findViewById(R.id.login_social_networks_tw);
        _googleButton = fragmentView.findViewById(R.id.login_social_networks_go);

        // Hides the Google button only when Play services report API_UNAVAILABLE; any other
        // status, including ones that need an update, leaves it visible.
        _googleButton.setVisibility(
            GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getActivity()) == ConnectionResult.API_UNAVAILABLE ?
                View.GONE :
                View.VISIBLE
        );

        // Setup action bar
        Toolbar toolbar = fragmentView.findViewById(R.id.login_telmezo_signup_actionbar);
        ((AppCompatActivity)getActivity()).setSupportActionBar(toolbar);

        // Setup listeners
        _fullnameField.setOnFocusChangeListener(new FullnameFocusChangeListener());
        _emailField.setOnFocusChangeListener(new EmailFocusChangeListener());
        _firstPasswordField.setOnFocusChangeListener(new FirstPasswordFocusChangeListener());
        _secondPasswordField.setOnFocusChangeListener(new SecondPasswordFocusChangeListener());
        _signupButton.setOnClickListener(new SignupButtonListener());

        // The text goes through Html.fromHtml, so any markup in that string is rendered rather
        // than shown literally.
        _signinButton.setText(Html.fromHtml(getString(2132020411)));
        _signinButton.setOnClickListener(new SigninButtonListener());

        _facebookButton.setOnClickListener(new FacebookLoginButtonListener());
        _googleButton.setOnClickListener(new GoogleLoginButtonListener());
        // The Twitter button is always hidden on this screen and gets no click listener, although
        // the layout provides it.
        _twitterButton.setVisibility(View.GONE);

        return fragmentView;
    }

    @Override
    protected void _onAuthStateChangeEvent(AuthStateChangeEvent event) {
        // When user successfully logs in, we hide the loading layer
        if (event.getState() == AuthStateChangeEvent.State.AUTH_SUCCESS) {
            // On success only the loading layer is removed here; nothing else on this screen
            // changes.
            _hideLoading();
        }

        // If the authentication process fails we show a notification toast and
        // hide the loading layer
        if (event.getState() == AuthStateChangeEvent.State.AUTH_FAILURE) {
            _hideLoading();

            // A failure that carries no error object hides the loading layer without any message.
            if (event.getError() != null) {
                NotificationsHelper.showNotification(
                    getActivity(),
                    event.getError().getMessage()
                );
            }
        }
    }

    /**
     * Check if the email inserted by the user is correct
     */
    private boolean _isEmailValid() {
        // Check the value of the email field
        if(!android.util.Patterns.EMAIL_ADDRESS.matcher(_emailField.getText()).matches()) {
            _emailField.setError(getString(2132020395));
            return false;
        } else {
            _emailField.setError(null);
            return true;
        }
    }

    /**
     * Check if the fullname inserted by the user is correct
     */
    private boolean _isFullnameValid() {
        // Length is counted after trimming surrounding whitespace. For example, "  Ann  " counts
        // as 3 and passes, a field of only spaces counts as 0 and fails, and more than 30 trimmed
        // characters also fails.
        int fullnameLength = android.text.TextUtils.getTrimmedLength(_fullnameField.getText());
        if (fullnameLength < 1 || android.text.TextUtils.getTrimmedLength(_fullnameField.getText()) > 30) {
            _fullnameField.setError(getResources().getString(2132020394));
            return false;
        } else {
            _fullnameField.setError(null);
            return true;
        }
    }

    /**
     * Check if the first password inserted by the user is correct
     */
    private boolean _isFirstPasswordValid() {
        // Only length is checked, on the raw text with no trimming: "abc12" (5) fails, "abc123"
        // (6) passes, and six spaces also pass.
        if (_firstPasswordField.getText().length() < 6) {
            _firstPasswordField.setError(getResources().getString(2132020397));
            return false;
        } else {
            _firstPasswordField.setError(null);
            return true;
        }
    }

    /**
     * Check if the second password inserted by the user is correct
     */
    private boolean _isSecondPasswordValid() {
        // Check the length
        boolean valid = true;
        // Uses the same minimum of 6 characters as the first password, so a short confirmation is
        // flagged even before the two fields are compared.
        if (_secondPasswordField.getText().length() < 6) {
            _secondPasswordField.setError(
                    getResources().getString(2132020397)
            );
            valid = false;
        }

        // Check that the passwords matches
        if (!android.text.TextUtils.equals(
                _secondPasswordField.getText(),
                _firstPasswordField.getText())
        ) {
            // Runs after the length rule, so when both fail the mismatch message replaces the
            // length message; for example, "abc" against "abcdef" shows only the mismatch error.
            _secondPasswordField.setError(getResources().getString(2132020398));
            valid = false;
        }

        // Remove the error state
        if (valid) {
            // The error is cleared only when both rules pass, so either failure above leaves its
            // message on the field.
            _secondPasswordField.setError(null);
        }

        // And return the result
        return valid;
    }

    /**
     * Validate user input
     */
    private void _validateInformation() {
        // Validate fields
        boolean isFullnameValid = _isFullnameValid();
        // Each validator is called on the left of && so it runs even when an earlier field failed,
        // and every field shows its error in one pass. The flag accumulates, so
        // isSecondPasswordValid is true only if all four fields passed. Swapping the operands
        // would short-circuit and skip the later error messages.
        boolean isEmailValid = _isEmailValid() && isFullnameValid;
        boolean isFirstPasswordValid = _isFirstPasswordValid() && isEmailValid;
        boolean isSecondPasswordValid = _isSecondPasswordValid() && isFirstPasswordValid;

        // Validate terms
        if (_checkbox.validate() && isSecondPasswordValid) {
            // Reached only when the terms checkbox validates too; validate() is also evaluated
            // first, so its state is refreshed on every submit. The loading layer shown here is
            // hidden by _onAuthStateChangeEvent.
            _showLoading();

            // The name is validated by its trimmed length but sent as typed, including any
            // surrounding spaces.
            String fullname = _fullnameField.getText().toString();
            // The email is lowercased with the device's default locale before sending; the
            // passwords are sent unchanged.
            String email = _emailField.getText().toString().toLowerCase(Locale.getDefault());
            String password = _firstPasswordField.getText().toString();

            _userManager.authenticateWithSignup(fullname, email, password);
        }
    }

    /**
     * Like the other three focus listeners, it runs its field's check when focus leaves and
     * discards the result, so an error appears on the field while typing elsewhere without
     * blocking anything.
     */
    private class EmailFocusChangeListener implements View.OnFocusChangeListener {
        public void onFocusChange(View v, boolean hasFocus){
            if (!hasFocus) {
                LoginTelmezoSignupFragment.this._isEmailValid();
            }
        }
    }

    private class FirstPasswordFocusChangeListener implements View.OnFocusChangeListener {
        public void onFocusChange(View v, boolean hasFocus){
            if (!hasFocus) {
                LoginTelmezoSignupFragment.this._isFirstPasswordValid();
            }
        }
    }

    private class SecondPasswordFocusChangeListener implements View.OnFocusChangeListener {
        public void onFocusChange(View v, boolean hasFocus){
            if (!hasFocus) {
                LoginTelmezoSignupFragment.this._isSecondPasswordValid();
            }
        }
    }

    private class FullnameFocusChangeListener implements View.OnFocusChangeListener {
        public void onFocusChange(View v, boolean hasFocus){
            if (!hasFocus){
                LoginTelmezoSignupFragment.this._isFullnameValid();
            }
        }
    }

    private class SigninButtonListener implements View.OnClickListener {
        public void onClick(View v) {
            // Show the signin fragment
            LoginActivity activity = (LoginActivity)getActivity();

            activity.showContentFragment(new LoginTelmezoSigninFragment(), false);
        }
    }

    private class FacebookLoginButtonListener implements View.OnClickListener {
        public void onClick(View v) {
            LoginBaseActivity activity = (LoginBaseActivity)getActivity();

            // Casts to LoginBaseActivity, whereas the sign-in link needs LoginActivity, and
            // requests the Facebook flow with only the "email" permission string.
            activity.showContentFragment(
                LoginFacebookFragment.newInstance(
                    true,
                    null,
                    new String[]{"email"}
                ),
                true
            );
        }
    }

    private class GoogleLoginButtonListener implements View.OnClickListener {
        public void onClick(View v) {
            ((LoginBaseActivity)getActivity()).showContentFragment(
                    LoginGoogleFragment.newInstance(true), true);
        }
    }

    private class SignupButtonListener implements View.OnClickListener {
        public void onClick(View v) {
            // The keyboard is put away before validation, so it is already down when field errors
            // or the loading layer appear.
            LoginTelmezoSignupFragment.this._hideKeyboard();

            // Submit button
            _validateInformation();
        }
    }

    @Override
    public void onStop() {
        // Hides the keyboard before super.onStop() so that it does not stay open after this screen
        // stops.
        _hideKeyboard();

        super.onStop();
    }
}
