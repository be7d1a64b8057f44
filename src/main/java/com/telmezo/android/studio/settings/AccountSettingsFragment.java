/*
 * Keeps a screen of social-network switches in step with the logged user. onCreateView binds the
 * views, subscribes to social-state and logged-user-update events, and calls _hydrate, which
 * copies the user's connection flags into the switches. Flipping a switch runs _onSwitchChanged,
 * which either starts ConnectActivity for a result or disconnects the account through UserManager.
 * The activity result or the next event then calls _hydrate again, so the switches are redrawn
 * from the user's state rather than left as tapped.
 */
package com.telmezo.android.studio.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.telmezo.android.studio.Application;
import com.telmezo.android.studio.R;
import com.telmezo.android.studio.common.BaseFragment;
import com.telmezo.android.studio.facebook.FacebookPagePickerDialogFragment;
import com.telmezo.android.studio.login.ConnectActivity;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.events.EventQueues;
import com.telmezo.data.events.SocialStateChangeEvent;
import com.telmezo.data.managers.UserManager;
import com.telmezo.data.models.User;
import com.telmezo.data.rx.DefaultConsumer;
import com.telmezo.data.rx.RxSchedulers;
import com.telmezo.recording.repositories.AutosharingRepository;

import javax.inject.Inject;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Settings → Account: one switch per social network (on connects it through ConnectActivity, off
 * disconnects it), and for Facebook the autoshare block: the publish permissions to ask for, or
 * the page the episodes are shared on.
 */
public class AccountSettingsFragment extends BaseFragment {
    /**
     * Request code for ConnectActivity; onActivityResult matches it to redraw the switches.
     */
    private static final int REQUEST_CONNECT = 1;

    @Inject
    UserManager _userManager;
    @Inject
    EventBus _bus;
    @Inject
    AutosharingRepository _autosharingRepository;

    Switch _fbCheckbox;
    View _fbPermissionsContainer;
    View _fbPagesContainer;
    TextView _fbPageName;
    Switch _twCheckbox;
    Switch _ytCheckbox;
    Switch _goCheckbox;

    private Unbinder _unbinder;
    private CompositeDisposable _disposable;

    /**
     * A single shared instance, so _setChecked can detach it and then put the same one back.
     */
    private final CompoundButton.OnCheckedChangeListener _checkListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean checked) {
            _onSwitchChanged(button, checked);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Application.injector().inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.settings_account_content, container, false);
        _unbinder = ButterKnife.bind(this, view);

        // Both subscriptions observe on the main thread because _hydrate touches views. They share
        // one CompositeDisposable so that onDestroyView can end both together.
        _disposable = new CompositeDisposable(
            _bus.queue(EventQueues.SOCIAL_STATE_CHANGE)
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new DefaultConsumer<SocialStateChangeEvent>() {
                    @Override
                    protected void _accept(SocialStateChangeEvent event) {
                        _hydrate();
                    }
                }),
            _bus.queue(EventQueues.LOGGED_USER_UPDATE)
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new DefaultConsumer<Object>() {
                    @Override
                    protected void _accept(Object event) {
                        _hydrate();
                    }
                })
        );

        // Fills the switches now instead of waiting for the next event.
        _hydrate();
        return view;
    }

    @Override
    public void onDestroyView() {
        // The subscriptions are disposed before unbinding, so no event can reach _hydrate after
        // the views are released.
        _disposable.dispose();
        _unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result code is handled here, including a cancel. For example, if the user backs
        // out of a Twitter connect, isTwitterConnected() is still false, so the switch flips back
        // off.
        if (requestCode == REQUEST_CONNECT) {
            // Connected or not, the switches show the user's state again
            _hydrate();
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    void _requestPublishPermissionsToFacebook() {
        // This goes through _connect, so the Facebook request also carries the page-publishing
        // permissions.
        _connect(ConnectActivity.CHANNEL_FACEBOOK);
    }

    void _editFacebookPage() {
        FacebookPagePickerDialogFragment fragment = FacebookPagePickerDialogFragment.newInstance(false);
        fragment.setListener(new FacebookPagePickerDialogFragment.FacebookPagePickerListener() {
            @Override
            public void onDismissed() {
                // The dialog can be dismissed after this fragment's view is gone, and then there
                // is nothing to redraw.
                if (getView() != null) {
                    _hydrate();
                }
            }
        });
        _showDialog(fragment);
    }

    private void _connect(int channel) {
        Intent intent = new Intent(getActivity(), ConnectActivity.class);
        intent.putExtra("connect_activity:selected_channel", channel);
        if (channel == ConnectActivity.CHANNEL_FACEBOOK) {
            intent.putExtra("connect_activity:required_permissions", User.FB_PUBLISH_ON_PAGES_PERMISSIONS);
        }
        // The activity is started from the fragment, so its result returns to this fragment's
        // onActivityResult under REQUEST_CONNECT.
        startActivityForResult(intent, REQUEST_CONNECT);
    }

    private void _onSwitchChanged(CompoundButton button, boolean checked) {
        // Buttons are matched by identity against the bound switches, and any other button is
        // ignored. Turning a switch on only opens ConnectActivity, while turning it off
        // disconnects the account at once.
        if (button == _fbCheckbox) {
            if (checked) _connect(ConnectActivity.CHANNEL_FACEBOOK); else _userManager.disconnectFacebookAccount();
        } else if (button == _twCheckbox) {
            if (checked) _connect(ConnectActivity.CHANNEL_TWITTER); else _userManager.disconnectTwitterAccount();
        } else if (button == _ytCheckbox) {
            if (checked) _connect(ConnectActivity.CHANNEL_YOUTUBE); else _userManager.disconnectYoutubeAccount();
        } else if (button == _goCheckbox) {
            if (checked) _connect(ConnectActivity.CHANNEL_GOOGLE); else _userManager.disconnectGoogleAccount();
        }
    }

    /**
     * Sets the switches without firing their listeners, and shows the Facebook block that fits:
     * permissions first, then the page.
     */
    private void _hydrate() {
        // Without a bound Facebook switch there is no view to set, so nothing is done.
        if (_fbCheckbox == null) {
            return;
        }
        User user = _userManager.getLoggedUser();
        // Without a logged user, the switches keep whatever state they had.
        if (user == null) {
            return;
        }

        _setChecked(_fbCheckbox, user.isFacebookConnected());
        _setChecked(_twCheckbox, user.isTwitterConnected());
        _setChecked(_ytCheckbox, user.isYoutubeConnected());
        _setChecked(_goCheckbox, user.isGoogleConnected());

        boolean hasPermissions = user.hasFacebookPublishOnPagesRequiredPermissions();
        // Example: a Facebook account connected without publish permissions shows the permissions
        // block and hides the page block. With those permissions it is the reverse, and a
        // disconnected account hides both.
        _fbPermissionsContainer.setVisibility(user.isFacebookConnected() && !hasPermissions ? View.VISIBLE : View.GONE);
        _fbPagesContainer.setVisibility(user.isFacebookConnected() && hasPermissions ? View.VISIBLE : View.GONE);
        // The page name is set even while the page block is hidden.
        _fbPageName.setText(user.getFacebookPageName());
    }

    private void _setChecked(Switch view, boolean checked) {
        // With the listener attached, a redraw that turns a switch on would start ConnectActivity
        // again, for instance after Twitter was connected elsewhere.
        view.setOnCheckedChangeListener(null);
        view.setChecked(checked);
        view.setOnCheckedChangeListener(_checkListener);
    }
}
