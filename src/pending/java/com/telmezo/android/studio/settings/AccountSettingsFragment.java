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
 * Settings → Account: one switch per social account. Turning a switch on opens ConnectActivity
 * for that channel, turning it off disconnects the account. While Facebook is connected, the
 * page used for autosharing is shown and can be changed, or the publishing permissions asked
 * for when they are missing.
 */
public class AccountSettingsFragment extends BaseFragment {

    private static final int REQUEST_CONNECT = 1201;

    @Inject UserManager _userManager;
    @Inject EventBus _bus;
    @Inject AutosharingRepository _autosharingRepository;

    Switch _fbCheckbox;
    View _fbPermissionsContainer;
    View _fbPagesContainer;
    TextView _fbPageName;
    Switch _twCheckbox;
    Switch _ytCheckbox;
    Switch _goCheckbox;

    private Unbinder _unbinder;
    private CompositeDisposable _disposables = new CompositeDisposable();

    /**
     * True while the switches are set from the user's state, so their listeners ignore it.
     */
    private boolean _updating = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Application.injector().inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.settings_account_content, container, false);
        _unbinder = ButterKnife.bind(this, view);

        _fbCheckbox.setOnCheckedChangeListener(new SocialSwitchListener(ConnectActivity.CHANNEL_FACEBOOK));
        _twCheckbox.setOnCheckedChangeListener(new SocialSwitchListener(ConnectActivity.CHANNEL_TWITTER));
        _ytCheckbox.setOnCheckedChangeListener(new SocialSwitchListener(ConnectActivity.CHANNEL_YOUTUBE));
        _goCheckbox.setOnCheckedChangeListener(new SocialSwitchListener(ConnectActivity.CHANNEL_GOOGLE));

        // Connections, disconnections and user syncs all redraw the switches.
        _disposables.add(_bus.queue(EventQueues.SOCIAL_STATE_CHANGE)
                .mergeWith(_bus.queue(EventQueues.LOGGED_USER_UPDATE))
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new DefaultConsumer<Object>() {
                    @Override
                    protected void _accept(Object event) {
                        _updateView();
                    }
                }));

        _updateView();
        return view;
    }

    @Override
    public void onDestroyView() {
        _disposables.dispose();
        _disposables = new CompositeDisposable();

        if (_unbinder != null) {
            _unbinder.unbind();
            _unbinder = null;
        }

        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled connection leaves the account off: the switch goes back.
        if (requestCode == REQUEST_CONNECT && _unbinder != null) {
            _updateView();
        }
    }

    @Override
    protected String _getAnalyticsViewName() {
        return "/settings/account";
    }

    void _requestPublishPermissionsToFacebook() {
        Intent intent = new Intent(getActivity(), ConnectActivity.class);
        intent.putExtra("connect_activity:selected_channel", ConnectActivity.CHANNEL_FACEBOOK);
        intent.putExtra("connect_activity:required_permissions", User.FB_PUBLISH_ON_PAGES_PERMISSIONS);

        startActivityForResult(intent, REQUEST_CONNECT);
    }

    void _editFacebookPage() {
        FacebookPagePickerDialogFragment fragment = FacebookPagePickerDialogFragment.newInstance(false);
        fragment.setListener(new FacebookPagePickerDialogFragment.FacebookPagePickerListener() {
            @Override
            public void onDismissed() {
                if (_unbinder != null) {
                    _updateView();
                }
            }
        });

        _showDialog(fragment);
    }

    private void _updateView() {
        User user = _userManager.getLoggedUser();

        if (user == null) {
            return;
        }

        _updating = true;
        _fbCheckbox.setChecked(user.isFacebookConnected());
        _twCheckbox.setChecked(user.isTwitterConnected());
        _ytCheckbox.setChecked(user.isYoutubeConnected());
        _goCheckbox.setChecked(user.isGoogleConnected());
        _updating = false;

        boolean canPublish = user.isFacebookConnected() && user.hasFacebookPublishOnPagesRequiredPermissions();
        _fbPermissionsContainer.setVisibility(user.isFacebookConnected() && !canPublish ? View.VISIBLE : View.GONE);
        _fbPagesContainer.setVisibility(canPublish ? View.VISIBLE : View.GONE);
        _fbPageName.setText(user.getFacebookPageName() != null ? user.getFacebookPageName() : getString(R.string.facebook_page_picker_empty));
    }

    private void _connect(int channel) {
        Intent intent = new Intent(getActivity(), ConnectActivity.class);
        intent.putExtra("connect_activity:selected_channel", channel);

        startActivityForResult(intent, REQUEST_CONNECT);
    }

    private void _disconnect(int channel) {
        switch (channel) {
            case ConnectActivity.CHANNEL_FACEBOOK:
                _userManager.disconnectFacebookAccount();
                break;
            case ConnectActivity.CHANNEL_TWITTER:
                _userManager.disconnectTwitterAccount();
                break;
            case ConnectActivity.CHANNEL_YOUTUBE:
                _userManager.disconnectYoutubeAccount();
                break;
            case ConnectActivity.CHANNEL_GOOGLE:
                _userManager.disconnectGoogleAccount();
                break;
        }
    }

    private class SocialSwitchListener implements CompoundButton.OnCheckedChangeListener {
        private final int _channel;

        SocialSwitchListener(int channel) {
            _channel = channel;
        }

        @Override
        public void onCheckedChanged(CompoundButton button, boolean checked) {
            if (_updating) {
                return;
            }

            if (checked) {
                _connect(_channel);
            } else {
                _disconnect(_channel);
            }
        }
    }
}
