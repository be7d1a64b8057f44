/*
 * Shows the connect screen for the channel named in the intent and closes itself once the event
 * bus reports a successful connection. Injection runs before super.onCreate, which may build the
 * first fragment, so _bus is already set then. The bus subscription made afterwards lives until
 * onDestroy disposes it.
 */
package com.telmezo.android.studio.login;

import android.os.Bundle;

import com.telmezo.android.studio.Application;
import com.telmezo.android.studio.common.BaseFragment;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.events.EventQueues;
import com.telmezo.data.events.SocialStateChangeEvent;
import com.telmezo.data.rx.DefaultConsumer;
import com.telmezo.data.rx.RxSchedulers;

import io.reactivex.disposables.Disposable;

import javax.inject.Inject;

/**
 * Connects a social account to the signed-in user (for autosharing). The caller picks the network
 * with "connect_activity:selected_channel" (1 Facebook, 2 Twitter, 3 YouTube, 4 Google) and may ask
 * for Facebook permissions with "connect_activity:required_permissions". It ends with result 2 once
 * the account is connected, and 3 when the user leaves before.
 */
public class ConnectActivity extends LoginBaseActivity {

    public static final int CHANNEL_FACEBOOK = 1;
    public static final int CHANNEL_TWITTER = 2;
    public static final int CHANNEL_YOUTUBE = 3;
    public static final int CHANNEL_GOOGLE = 4;

    @Inject
    EventBus _bus;

    private Disposable _socialDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Application.injector().inject(this);

        super.onCreate(savedInstanceState);

        // The default result is the canceled one, so going back or any other exit before success
        // reports 3; the success handler overwrites it with 2.
        setResult(LoginActivity.RESULT_CANCELED_LOGIN);

        _socialDisposable = _bus.queue(EventQueues.SOCIAL_STATE_CHANGE)
            .observeOn(RxSchedulers.mainThread())
            .subscribe(new DefaultConsumer<SocialStateChangeEvent>() {
                @Override
                protected void _accept(SocialStateChangeEvent event) {
                    // No channel check here: any CONNECT_SUCCESS on the queue ends the activity,
                    // whichever screen produced it.
                    if (event.getState() == SocialStateChangeEvent.State.CONNECT_SUCCESS) {
                        setResult(LoginActivity.RESULT_LOGGED);
                        finish();
                    }
                }
            });
    }

    @Override
    protected BaseFragment _createFirstFragment() {
        // A missing extra reads as 0 and falls to the default branch, which throws.
        switch (getIntent().getIntExtra("connect_activity:selected_channel", 0)) {
            case CHANNEL_FACEBOOK:
                // When no permissions extra is given, a null array is passed on.
                return LoginFacebookFragment.newInstance(false, getIntent().getStringArrayExtra("connect_activity:required_permissions"), null);

            case CHANNEL_TWITTER:
                return LoginTwitterFragment.newInstance(false);

            case CHANNEL_YOUTUBE:
                return new LoginYoutubeFragment();

            case CHANNEL_GOOGLE:
                return LoginGoogleFragment.newInstance(false);

            default:
                throw new IllegalArgumentException("Unknown connect channel");
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing the field keeps a second call harmless.
        if (_socialDisposable != null) {
            _socialDisposable.dispose();
            _socialDisposable = null;
        }

        super.onDestroy();
    }
}
