package com.telmezo.android.studio.login;

import android.os.Bundle;
import android.view.View;

import com.telmezo.android.studio.Application;
import com.telmezo.android.studio.common.BaseFragment;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.events.AuthStateChangeEvent;
import com.telmezo.data.events.EventQueues;
import com.telmezo.data.events.SocialStateChangeEvent;
import com.telmezo.data.managers.UserManager;
import com.telmezo.data.rx.DefaultConsumer;
import com.telmezo.data.rx.RxSchedulers;
import com.telmezo.imageloader.ImageLoader;

import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Inject;

/**
 * Base of the sign-in and connect screens. While its view exists, it hands each screen the auth
 * events of its own auth channel and the social events of its own social channel (none when the
 * channel is null), and it drives the host's loading layer.
 */
public abstract class LoginBaseFragment extends BaseFragment {

    @Inject
    EventBus _bus;

    @Inject
    UserManager _userManager;

    @Inject
    ImageLoader _imageLoader;

    private CompositeDisposable _disposable;

    /**
     * The auth channel whose events this screen handles; none by default.
     */
    protected AuthStateChangeEvent.Channel getAuthChannel() {
        return null;
    }

    /**
     * The social channel whose events this screen handles; none by default.
     */
    protected SocialStateChangeEvent.Channel getSocialChannel() {
        return null;
    }

    protected void _onAuthStateChangeEvent(AuthStateChangeEvent event) {
        // override me
    }

    protected void _onSocialStateChangeEvent(SocialStateChangeEvent event) {
        // override me
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // BaseFragment injects its own fields only; this sets the login ones
        Application.injector().inject(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        _disposable = new CompositeDisposable(
            _bus.queue(EventQueues.AUTH_STATUS_CHANGE)
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new DefaultConsumer<AuthStateChangeEvent>() {
                    @Override
                    protected void _accept(AuthStateChangeEvent event) {
                        if (getAuthChannel() != null && event.getChannel() == getAuthChannel()) {
                            _onAuthStateChangeEvent(event);
                        }
                    }
                }),
            _bus.queue(EventQueues.SOCIAL_STATE_CHANGE)
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new DefaultConsumer<SocialStateChangeEvent>() {
                    @Override
                    protected void _accept(SocialStateChangeEvent event) {
                        if (getSocialChannel() != null && event.getChannel() == getSocialChannel()) {
                            _onSocialStateChangeEvent(event);
                        }
                    }
                })
        );
    }

    @Override
    public void onDestroyView() {
        if (_disposable != null) {
            _disposable.dispose();
            _disposable = null;
        }

        _hideLoading();

        super.onDestroyView();
    }

    protected void _showLoading() {
        if (getActivity() instanceof LoginBaseActivity) {
            ((LoginBaseActivity) getActivity()).showLoading();
        }
    }

    protected void _hideLoading() {
        if (getActivity() instanceof LoginBaseActivity) {
            ((LoginBaseActivity) getActivity()).hideLoading();
        }
    }
}
