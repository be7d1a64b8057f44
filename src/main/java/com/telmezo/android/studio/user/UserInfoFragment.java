/*
 * Shows the logged-in user's picture and full name, with a button that opens the notifications
 * screen. onAttach injects dependencies and subscribes to logged-user updates on the main thread.
 * onCreateView binds the views and the click handler, onActivityCreated draws, and onDetach
 * disposes the subscription. HandleUserUpdateEvent swaps in the new user and redraws only while a
 * view exists.
 */
package com.telmezo.android.studio.user;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmezo.android.studio.Application;
import com.telmezo.android.studio.R;
import com.telmezo.android.studio.common.BaseFragment;
import com.telmezo.android.studio.notifications.NotificationsFragment;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.events.EventQueues;
import com.telmezo.data.events.LoggedUserUpdatedEvent;
import com.telmezo.data.managers.UserManager;
import com.telmezo.data.models.User;
import com.telmezo.data.rx.DefaultConsumer;
import com.telmezo.data.rx.RxSchedulers;
import com.telmezo.imageloader.ImageLoader;

import javax.inject.Inject;

import io.reactivex.disposables.Disposable;

/**
 * User info block, showing the user picture and the user fullname
 */
public class UserInfoFragment extends BaseFragment {

    @Inject UserManager _userManager;
    @Inject EventBus _bus;
    @Inject ImageLoader _imageLoader;

    private User _user;
    private Disposable _disposable;
    private ImageView _userImage;
    private TextView _fullnameText;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        Application.injector().inject(this);

        // This user feeds the first _updateView and is replaced by HandleUserUpdateEvent.
        _user = _userManager.getLoggedUser();

        _disposable = _bus
            .queue(EventQueues.LOGGED_USER_UPDATE)
            .observeOn(RxSchedulers.mainThread())
            .subscribe(new HandleUserUpdateEvent());
    }

    /**
     * Inflate the view for the fragment based on layout XML
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.user_card_info, container, false);

        _userImage = (ImageView) view.findViewById(R.id.user_card_info_picture);
        _fullnameText = (TextView) view.findViewById(R.id.user_card_info_name);

        // The notifications button is wired once here; it uses no user data, so _updateView never
        // touches it.
        view.findViewById(R.id.user_card_info_notifications).setOnClickListener(new OpenNotificationsHandler());

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView, so both views are bound before the first draw.
        _updateView();
    }

    @Override
    public void onDetach() {
        if(_disposable != null) {
            _disposable.dispose();
            _disposable = null;
        }

        super.onDetach();
    }

    protected void _updateView() {
        // The original-size image URL goes to the loader together with the large placeholder
        // drawable.
        _imageLoader.loadFullwidth(getContext(), _user.getImageOriginalUrl(), _userImage, R.drawable.user_placeholder_big);

        _fullnameText.setText(_user.getFullname());
    }

    private class HandleUserUpdateEvent extends DefaultConsumer<LoggedUserUpdatedEvent> {
        @Override
        protected void _accept(LoggedUserUpdatedEvent event) {
            _user = event.getUser();

            // Without a view, the new user is only stored, and the next onActivityCreated draws
            // it.
            if(getView() != null) {
                _updateView();
            }
        }
    }

    private class OpenNotificationsHandler implements View.OnClickListener {
        public void onClick(View v) {
            // A new NotificationsFragment is created on every click and handed to the inherited
            // _showContentFragment.
            _showContentFragment(new NotificationsFragment());
        }
    }
}
