/*
 * Drives the blocked-users list for ListPresenter by supplying a BlockedUsersAdapter it listens
 * to, a vertical LinearLayoutManager, and a BlockedUsersPager for the logged user. An unblock tap
 * comes back through onUnblockUser, which asks for confirmation and, on yes, passes the user to
 * UserManager.unblockUser. The outcome arrives later as a bus event, which HandleUnblockEvent
 * turns into a removed row or a failure notice. That bus subscription is held from onCreate to
 * onDestroy.
 */
package com.telmezo.android.studio.settings.blocked;

import android.content.Context;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telmezo.android.studio.Application;
import com.telmezo.android.studio.R;
import com.telmezo.android.studio.common.BaseActivity;
import com.telmezo.android.studio.common.adapter.RxAdapter;
import com.telmezo.android.studio.common.presenter.ListPresenter;
import com.telmezo.android.studio.helpers.NotificationsHelper;
import com.telmezo.data.api.ApiClient;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.events.EventQueues;
import com.telmezo.data.events.UserUnblockStateChangeEvent;
import com.telmezo.data.managers.UserManager;
import com.telmezo.data.models.User;
import com.telmezo.data.pager.Pager;
import com.telmezo.data.repositories.UserRepository;
import com.telmezo.data.rx.DefaultConsumer;
import com.telmezo.data.rx.RxSchedulers;
import com.telmezo.lib.dialog.DialogBuilder;

import io.reactivex.disposables.Disposable;

/**
 * The signed-in user's blocked users. Unblocking asks for confirmation; a user leaves the list once
 * the unblock succeeds.
 */
public class BlockedUsersPresenter extends ListPresenter implements BlockedUsersAdapter.AdapterListener {

    // Injected dependencies
    ApiClient _api;
    UserRepository _repository;
    EventBus _bus;
    UserManager _userManager;

    private Disposable _subscription;

    public BlockedUsersPresenter() {
        // Injection happens in the constructor because _createPager reads _api and _userManager.
        Application.injector().inject(this);
    }

    @Override
    protected RxAdapter _createAdapter() {
        BlockedUsersAdapter adapter = new BlockedUsersAdapter();
        adapter.setAdapterListener(this);
        return adapter;
    }

    @Override
    protected RecyclerView.LayoutManager _createLayoutManager(Context context) {
        return new LinearLayoutManager(context);
    }

    @Override
    protected Pager _createPager() {
        // The logged user is read when the pager is created, and that user's blocks are what the
        // list shows.
        return new BlockedUsersPager(_api, _userManager.getLoggedUser());
    }

    @Override
    public void onCreate(BaseActivity activity, Bundle savedInstanceState) {
        super.onCreate(activity, savedInstanceState);

        // Events are observed on the main thread because the handler changes the adapter and shows
        // a notice. Any unblock event on the bus is handled, whichever screen started it.
        _subscription = _bus.queue(EventQueues.USER_UNBLOCK_STATE_CHANGE)
            .observeOn(RxSchedulers.mainThread())
            .subscribe(new HandleUnblockEvent());
    }

    @Override
    public void onDestroy() {
        // The guard covers the case where onCreate never subscribed, and the reset makes a second
        // onDestroy do nothing.
        if (_subscription != null) {
            _subscription.dispose();
            _subscription = null;
        }

        super.onDestroy();
    }

    @Override
    public void onUnblockUser(final User user) {
        DialogBuilder.confirmation(getContext(), R.string.blocked_users_unblock_confirm_title, R.string.blocked_users_unblock_confirm_message,
            new DialogBuilder.ConfirmationDialogListener() {
                @Override
                public void onYes() {
                    // This only starts the unblock; the row stays until the success event arrives.
                    _userManager.unblockUser(user);
                }
            });
    }

    private class HandleUnblockEvent extends DefaultConsumer<UserUnblockStateChangeEvent> {
        @Override
        protected void _accept(UserUnblockStateChangeEvent event) {
            // Success removes the event's user from the adapter. Failure shows a notice only while
            // a context is available, and any other state is ignored.
            if (event.getState() == UserUnblockStateChangeEvent.State.UNBLOCK_SUCCESS) {
                getAdapter().remove(event.getUser());
            } else if (event.getState() == UserUnblockStateChangeEvent.State.UNBLOCK_FAILURE && getContext() != null) {
                NotificationsHelper.showNotification(getContext(), getResources().getString(R.string.blocked_users_unblock_failure));
            }
        }
    }
}
