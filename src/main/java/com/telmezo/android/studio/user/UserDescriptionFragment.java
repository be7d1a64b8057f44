/*
 * Shows the logged-in user's description in a card, or a placeholder prompt that opens an editing
 * screen when the description is empty. onAttach injects dependencies, reads the logged user and
 * subscribes to the logged-user update queue on the main thread. onCreateView finds the text view
 * and onActivityCreated fills it. Update events replace the stored user but redraw only once a
 * view exists, and onDetach disposes the subscription so later events stop reaching the fragment.
 */
package com.telmezo.android.studio.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telmezo.android.studio.Application;
import com.telmezo.android.studio.R;
import com.telmezo.android.studio.common.BaseFragment;
import com.telmezo.android.studio.editing.EditingActivity;
import com.telmezo.android.studio.editing.UserEditingFragment;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.events.EventQueues;
import com.telmezo.data.events.LoggedUserUpdatedEvent;
import com.telmezo.data.managers.UserManager;
import com.telmezo.data.models.User;
import com.telmezo.data.rx.DefaultConsumer;
import com.telmezo.data.rx.RxSchedulers;
import com.telmezo.lib.util.StringUtil;

import javax.inject.Inject;

import io.reactivex.disposables.Disposable;

public class UserDescriptionFragment extends BaseFragment {

    @Inject UserManager _userManager;
    @Inject EventBus _bus;

    private User _user;
    private Disposable _disposable;
    private TextView _descriptionText;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Injection has to run first, because the next lines read _userManager and _bus.
        Application.injector().inject(this);

        // This user feeds the first _updateView and is replaced by each update event.
        _user = _userManager.getLoggedUser();

        // Events are observed on the main thread because the handler changes views.
        _disposable = _bus
                .queue(EventQueues.LOGGED_USER_UPDATE)
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new DefaultConsumer<LoggedUserUpdatedEvent>() {
                    @Override
                    protected void _accept(LoggedUserUpdatedEvent event) {
                        onUserUpdated(event);
                    }
                });
    }

    /**
     * Inflate the view for the fragment based on layout XML
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.user_card_description, container, false);

        // Kept so _updateView can change the text, style and click behaviour without looking the
        // view up again.
        _descriptionText = (TextView) view.findViewById(R.id.user_description_text);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView, so _descriptionText is already set when the first draw happens.
        _updateView();
    }


    @Override
    public void onDetach() {
        // The null check and reset make a second detach a no-op, and the next onAttach creates a
        // fresh subscription.
        if(_disposable != null) {
            _disposable.dispose();
            _disposable = null;
        }

        super.onDetach();
    }

    public void onUserUpdated(LoggedUserUpdatedEvent event) {
        _user = event.getUser();

        // An event can arrive before onCreateView or after the view is gone; then only _user
        // changes, and the next onActivityCreated draws it.
        if(getView() != null) {
            _updateView();
        }
    }

    /**
     * Update the view based on the current data
     */
    protected void _updateView() {
        // When StringUtil.isEmpty reports the description as empty, the placeholder branch runs.
        // The filled branch clears the listener because an earlier empty state may have attached
        // EditHandler.
        if(!StringUtil.isEmpty(_user.getDescription())) {
            _descriptionText.setText(_user.getDescription());
            _descriptionText.setOnClickListener(null);
            _descriptionText.setTextAppearance(getActivity(), R.style.UserDescription);
        }
        else {
            _descriptionText.setText(getResources().getString(R.string.user_description_missing));
            // A new handler is made on each redraw, and it reads _user only at click time, so it
            // sends the latest user.
            _descriptionText.setOnClickListener(new EditHandler());
            _descriptionText.setTextAppearance(getActivity(), R.style.UserDescription_Missing);
        }
    }

    /**
     * Handles the user description text click events
     */
    private class EditHandler implements View.OnClickListener {
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(), EditingActivity.class);
            intent.putExtra("spEditingActivityResourceType", EditingActivity.ResourceType.USER);
            // Intent.putExtra with a User compiles only if User is Serializable or Parcelable.
            intent.putExtra("spEditingActivityResource", _user);
            intent.putExtra("spEditingActivityField", UserEditingFragment.Field.DESCRIPTION);

            startActivity(intent);
        }
    }
}
