/*
 * Shows the login wall, waits on the event bus for a successful sign-in, then reports the login
 * channel and closes with the success result. Injection comes before super.onCreate, which may
 * build the first fragment, and the bus subscription lives until onDestroy disposes it.
 */
package com.telmezo.android.studio.login;

import android.os.Bundle;

import com.telmezo.android.studio.Application;
import com.telmezo.android.studio.common.BaseFragment;
import com.telmezo.android.studio.events.ApplicationEventQueues;
import com.telmezo.android.studio.events.actions.UserActionLoginEvent;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.events.AuthStateChangeEvent;
import com.telmezo.data.events.EventQueues;
import com.telmezo.data.rx.DefaultConsumer;
import com.telmezo.data.rx.RxSchedulers;

import io.reactivex.disposables.Disposable;

import javax.inject.Inject;

/**
 * Sign-in and sign-up, started by BaseFragment.ensureLogin and the welcome tour. It opens on the
 * login wall (with the caller's message, if any) and ends with result 2 once the user is signed
 * in; leaving without signing in gives result 3.
 */
public class LoginActivity extends LoginBaseActivity {

    /**
     * ConnectActivity returns these same two codes.
     */
    public static final int RESULT_LOGGED = 2;
    public static final int RESULT_CANCELED_LOGIN = 3;

    @Inject
    EventBus _bus;

    private Disposable _authDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Application.injector().inject(this);

        super.onCreate(savedInstanceState);

        setResult(RESULT_CANCELED_LOGIN);

        _authDisposable = _bus.queue(EventQueues.AUTH_STATUS_CHANGE)
            .observeOn(RxSchedulers.mainThread())
            .subscribe(new DefaultConsumer<AuthStateChangeEvent>() {
                @Override
                protected void _accept(AuthStateChangeEvent event) {
                    // Other states are ignored here, and a success from any channel ends the
                    // activity.
                    if (event.getState() == AuthStateChangeEvent.State.AUTH_SUCCESS) {
                        _onLogged(event);
                    }
                }
            });
    }

    @Override
    protected BaseFragment _createFirstFragment() {
        // The custom message extra may be absent, and then null is passed to the wall.
        return LoginWallFragment.newInstance(getIntent().getStringExtra("login_activity:custom_message"));
    }

    @Override
    protected void onDestroy() {
        if (_authDisposable != null) {
            _authDisposable.dispose();
            _authDisposable = null;
        }

        super.onDestroy();
    }

    private void _onLogged(AuthStateChangeEvent event) {
        // A signup always maps to SIGNUP; otherwise the auth channel is mapped by its name, so
        // each auth channel name must exist in UserActionLoginEvent.Channel or valueOf throws
        // IllegalArgumentException.
        UserActionLoginEvent.Channel channel = event.isSignup() ? UserActionLoginEvent.Channel.SIGNUP : UserActionLoginEvent.Channel.valueOf(event.getChannel().name());
        _bus.publish(ApplicationEventQueues.USER_ACTION_LOGIN, UserActionLoginEvent.create(channel));

        setResult(RESULT_LOGGED);
        finish();
    }
}
