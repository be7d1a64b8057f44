/*
 * Connects a YouTube account. _startLogin hands YoutubeConnectHelper a PendingIntent that reopens
 * the current activity. onNewIntent reads the returned URI and either passes the authorization
 * code to _userManager.connectYoutubeAccount or closes the screen. The fragment listens only on
 * the YOUTUBE social channel, and the spinner shown while the code is exchanged is removed by
 * _onSocialStateChangeEvent on success or failure. Login starts automatically on first creation
 * and again whenever the connect button is pressed.
 */
package com.telmezo.android.studio.login;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.telmezo.android.studio.Application;
import com.telmezo.android.studio.R;
import com.telmezo.android.studio.config.StudioAppConfig;
import com.telmezo.android.studio.helpers.NotificationsHelper;
import com.telmezo.android.studio.helpers.YoutubeConnectHelper;
import com.telmezo.data.events.AuthStateChangeEvent;
import com.telmezo.data.events.SocialStateChangeEvent;

import javax.inject.Inject;

public class LoginYoutubeFragment extends LoginBaseFragment {
    // Injections
    @Inject
    StudioAppConfig _appConfig;

    // Views
    View _buttonsContainer;
    Button _loginButton;
    ImageView _waitingSpinner;

    @Override
    public String _getAnalyticsViewName() {
        return "/login/youtube";
    }

    @Override
    protected String _getScreenTitle() {
        return getString(2132020417);
    }

    @Override
    protected AuthStateChangeEvent.Channel getAuthChannel() {
        // No auth channel: only social events on the YOUTUBE channel are handled.
        return null;
    }

    @Override
    protected SocialStateChangeEvent.Channel getSocialChannel() {
        return SocialStateChangeEvent.Channel.YOUTUBE;
    }

    // ---------------------------------------------------------------------------------------------
    // Lifecycle callbacks
    // ---------------------------------------------------------------------------------------------

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Injection here fills _appConfig before _startLogin passes it to YoutubeConnectHelper.
        Application.injector().inject(this);
    }

    @Nullable
    @Override
    public View onCreateView(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState
    ) {
        return inflater.inflate(R.layout.login_youtube, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Get views
        _buttonsContainer = view.findViewById(R.id.login_step_youtube_buttons);
        _loginButton = view.findViewById(R.id.login_step_youtube_connect_button);
        _waitingSpinner = view.findViewById(R.id.login_step_youtube_waiting_spinner);

        // Setup listeners
        _loginButton.setOnClickListener(v -> onSignInClicked());

        // Setup action bar
        Toolbar toolbar = view.findViewById(R.id.login_youtube_actionbar);
        ((AppCompatActivity)getActivity()).setSupportActionBar(toolbar);

        // Init ui
        _hideLoadingState();

        // Start login flow
        if (savedInstanceState == null) {
            // Runs only on first creation; a recreated fragment waits for the redirect or a button
            // press instead of opening authorization again.
            _startLogin();
        }
    }

    @Override
    public void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);

        // Stop if the intent carries no data
        Uri uri = intent.getData();
        // An intent without a data URI counts as a cancellation and closes the screen.
        if (uri == null) {
            _onAuthorizationCancelled();
            return;
        }

        // Get authorization code parameter
        String code = uri.getQueryParameter("code");

        // For example, a URI whose query holds code=xyz sends "xyz" on, while a URI without a code
        // parameter, such as one reporting an error, closes the screen.
        if (code != null) {
            _onAuthorizationCompleted(code);
        } else {
            _onAuthorizationCancelled();
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Events handling
    // ---------------------------------------------------------------------------------------------

    void onSignInClicked() {
        _startLogin();
    }

    // ---------------------------------------------------------------------------------------------
    // Events dispatched through the event bus
    // ---------------------------------------------------------------------------------------------

    @Override
    protected void _onSocialStateChangeEvent(SocialStateChangeEvent event) {
        // Both outcomes remove the spinner; a failure also shows the error message when one is
        // present.
        if (event.getState() == SocialStateChangeEvent.State.CONNECT_SUCCESS) {
            _hideLoadingState();
        } else if(event.getState() == SocialStateChangeEvent.State.CONNECT_FAILURE) {
            _hideLoadingState();

            if (event.getError() != null) {
                NotificationsHelper.showNotification(
                    getActivity(),
                    event.getError().getMessage()
                );
            }
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Private methods
    // ---------------------------------------------------------------------------------------------

    private void _showLoadingState() {
        _buttonsContainer.setVisibility(View.GONE);
        _waitingSpinner.setVisibility(View.VISIBLE);
    }

    private void _hideLoadingState() {
        _waitingSpinner.setVisibility(View.GONE);
        _buttonsContainer.setVisibility(View.VISIBLE);
    }

    private void _startLogin() {
        // The buttons stay visible while the external authorization runs, so pressing connect
        // again restarts it.
        _hideLoadingState();

        // Build a pending intent that brings this activity back to the top
        // once the authorization completes
        Intent resultIntent = new Intent(getActivity(), getActivity().getClass());
        // SINGLE_TOP together with CLEAR_TOP makes an existing instance of this activity receive
        // the result through onNewIntent instead of a new instance being created.
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Mutable, so the redirect activity's fill-in intent (which carries the code) reaches
        // onNewIntent.
        PendingIntent resultPendingIntent =
            PendingIntent.getActivity(
                getContext(),
                0,
                resultIntent,
                PendingIntent.FLAG_MUTABLE
            );

        // Execute login
        YoutubeConnectHelper.connectWithYoutube(
            getActivity(),
            resultPendingIntent,
            _userManager,
            _appConfig
        );
    }

    /**
     * Delegates to the activity's back handling rather than finishing it directly.
     */
    private void _onAuthorizationCancelled() {
        // Close the login screen
        getActivity().onBackPressed();
    }

    private void _onAuthorizationCompleted(String code) {
        // The spinner stays up until a YOUTUBE social event reports success or failure.
        _showLoadingState();

        _userManager.connectYoutubeAccount(code);
    }
}
