/*
 * Loads the signed-in user's unread notifications of every type once the activity exists, shows
 * one text line for each, and marks the loaded ones read. Fields are injected in onAttach, the
 * list and adapter are built in onCreateView, loading starts in onActivityCreated, and
 * onDestroyView disposes the load.
 */
package com.telmezo.android.studio.notifications;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.telmezo.android.studio.Application;
import com.telmezo.android.studio.R;
import com.telmezo.android.studio.common.BaseFragment;
import com.telmezo.data.managers.UserManager;
import com.telmezo.data.models.Notification;
import com.telmezo.data.notifications.NotificationsManager;
import com.telmezo.data.notifications.NotificationsRepository;
import com.telmezo.data.rx.DefaultConsumer;
import com.telmezo.data.rx.RxSchedulers;

import java.util.List;

import javax.inject.Inject;

import io.reactivex.disposables.Disposable;

/**
 * The signed-in user's unread in-app notifications, newest first: a new episode, a new message on
 * an episode, a promo. Those shown are marked read.
 */
public class NotificationsFragment extends BaseFragment {

    @Inject UserManager _userManager;
    @Inject NotificationsManager _notificationsManager;
    @Inject NotificationsRepository _notificationsRepo;

    private ArrayAdapter<String> _adapter;
    private Disposable _disposable;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Injected here, before onActivityCreated reads _userManager and the repositories.
        Application.injector().inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notifications, container, false);

        _adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1);
        ListView list = view.findViewById(R.id.notifications_list);
        list.setAdapter(_adapter);
        // The empty view shows while the adapter has no rows: before the load ends, when nothing
        // is unread, and when no user is signed in.
        list.setEmptyView(view.findViewById(R.id.notifications_empty));

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Signed out: nothing is loaded and _disposable stays null.
        if (!_userManager.isUserLogged()) {
            return;
        }

        _disposable = _notificationsRepo.getUnreadNotifications(_userManager.getLoggedUserId(), Notification.Type.values())
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new DefaultConsumer<List<Notification>>() {
                    @Override
                    protected void _accept(List<Notification> notifications) {
                        // Clearing first means a later emission replaces the rows instead of
                        // adding to them.
                        _adapter.clear();
                        for (Notification notification : notifications) {
                            _adapter.add(_describe(notification));
                        }

                        // Everything delivered is marked read, including notifications shown as an
                        // empty line.
                        _notificationsManager.markAsRead(notifications);
                    }
                });
    }

    @Override
    public void onDestroyView() {
        // Disposing keeps a late result from filling an adapter whose list is gone.
        if (_disposable != null) {
            _disposable.dispose();
            _disposable = null;
        }

        super.onDestroyView();
    }

    private static String _describe(Notification notification) {
        // For an episode titled Ep 1 with the message Hi, a NEW_EPISODE_MESSAGE gives Ep 1: Hi;
        // any type other than the two episode ones reads the promo title, and a missing part gives
        // an empty string.
        switch (notification.getNotificationType()) {
            case NEW_EPISODE:
                return notification.getEpisode() != null ? notification.getEpisode().getTitle() : "";
            case NEW_EPISODE_MESSAGE:
                return notification.getNewEpisodeMessage() != null
                        ? notification.getNewEpisodeMessage().getEpisodeTitle() + ": " + notification.getNewEpisodeMessage().getMessageText()
                        : "";
            default:
                return notification.getPromo() != null ? notification.getPromo().getTitle() : "";
        }
    }
}
