package com.telmezo.data.notifications;

import static com.telmezo.data.events.EventQueues.APP_STATE_CHANGE;
import static com.telmezo.data.events.EventQueues.AUTH_STATUS_CHANGE;
import static com.telmezo.data.events.EventQueues.NOTIFICATIONS_UPDATED;
import static com.telmezo.data.events.EventQueues.NOTIFICATION_STATE_CHANGE;
import static com.telmezo.data.events.EventQueues.NOTIFICATION_UNREAD_CHANGE;

import com.telmezo.data.api.ApiToken;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.events.AppStateChangeEvent;
import com.telmezo.data.events.AuthStateChangeEvent;
import com.telmezo.data.events.NotificationStateChangeEvent;
import com.telmezo.data.events.NotificationUnreadChangeEvent;
import com.telmezo.data.events.NotificationsUpdatedEvent;
import com.telmezo.data.managers.PreferencesManager;
import com.telmezo.data.managers.UserManager;
import com.telmezo.data.models.Notification;
import com.telmezo.data.models.User;
import com.telmezo.data.notifications.jobs.NotificationsApplyRemote;
import com.telmezo.data.notifications.jobs.NotificationsMarkAsRead;
import com.telmezo.data.queues.JobFactory;
import com.telmezo.data.queues.Queue;
import com.telmezo.data.queues.QueuesManager;
import com.telmezo.data.queues.jobs.Job;
import com.telmezo.data.rx.DefaultConsumer;
import com.telmezo.data.rx.DefaultObserver;
import com.telmezo.data.rx.RxSchedulers;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The signed-in user's in-app notifications: syncs them from the server through the
 * "notifications" job queue (a full sync at sign-in, then the changes since the last revision),
 * marks them read locally at once and on the server through a queued job, and publishes the
 * unread count whenever it may have changed.
 */
public class NotificationsManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(NotificationsManager.class);

    /**
     * Least time between two syncs started by the app coming to the foreground.
     */
    private static final long FOREGROUND_SYNC_INTERVAL_MS = 15 * 60 * 1000L;

    private final EventBus _bus;
    private final NotificationsRepository _repository;
    private final UserManager _userManager;
    private final QueuesManager _queues;
    private final PreferencesManager _preferences;
    private final Queue _queue;

    public NotificationsManager(
            EventBus bus,
            NotificationsRepository repository,
            UserManager userManager,
            QueuesManager queues,
            PreferencesManager preferences
    ) {
        _bus = bus;
        _repository = repository;
        _userManager = userManager;
        _queues = queues;
        _preferences = preferences;

        // Stored jobs are recreated by name with the user and token they were queued with.
        _queue = new Queue.Builder("notifications")
                .factory(new JobFactory() {
                    @Override
                    public Job create(String name, User user, ApiToken apiToken, JSONObject payload) {
                        if ("apply_remote".equals(name)) {
                            return NotificationsApplyRemote.fromPayload(user, apiToken, payload, _bus, _repository, _preferences);
                        } else if ("mark_as_read".equals(name)) {
                            return NotificationsMarkAsRead.fromPayload(user, apiToken, payload, _repository);
                        } else {
                            return null;
                        }
                    }
                })
                .build();

        queues.registerQueue(_queue);

        bus.queue(AUTH_STATUS_CHANGE).observeOn(RxSchedulers.mainThread()).subscribe(new HandleAuthStatusChange());
        bus.queue(APP_STATE_CHANGE).observeOn(RxSchedulers.mainThread()).subscribe(new HandleAppStateChange());
        bus.queue(NOTIFICATIONS_UPDATED).observeOn(RxSchedulers.mainThread()).subscribe(new HandleNotificationsUpdated());
    }

    /**
     * Queues a sync of the signed-in user's notifications. A full sync drops the local copies and
     * fetches them all again; otherwise only the changes since the last stored revision come.
     * Does nothing when no user is signed in.
     */
    public void sync(boolean full) {
        if (!_userManager.isUserLogged()) {
            return;
        }

        _queues.addJob(_queue, new NotificationsApplyRemote(
                _userManager.getLoggedUser(), _userManager.getApiToken(), _bus, _repository, _preferences, full));
    }

    public void markAsRead(Notification notification) {
        markAsRead(Collections.singletonList(notification));
    }

    /**
     * Marks the notifications read now: the local copies at once (published as updated), the
     * server through a queued job for those it knows (with a remote id).
     */
    public void markAsRead(final List<Notification> notifications) {
        if (!_userManager.isUserLogged() || notifications.isEmpty()) {
            return;
        }

        final User user = _userManager.getLoggedUser();
        final ApiToken apiToken = _userManager.getApiToken();
        final String readAt = _formatReadAt(new Date());

        _repository.markAsReadDatabase(user.getUserId(), notifications, readAt)
                .toList()
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new DefaultConsumer<List<Notification>>() {
                    @Override
                    protected void _accept(List<Notification> updated) {
                        int[] remoteIds = new int[updated.size()];
                        int count = 0;
                        for (Notification notification : updated) {
                            if (notification.getRemoteId() != null) {
                                remoteIds[count++] = notification.getRemoteId();
                            }
                        }

                        if (count > 0) {
                            int[] ids = new int[count];
                            System.arraycopy(remoteIds, 0, ids, 0, count);
                            _queues.addJob(_queue, new NotificationsMarkAsRead(user, apiToken, _repository, readAt, ids));
                        }

                        if (!updated.isEmpty()) {
                            _bus.publish(NOTIFICATION_STATE_CHANGE, NotificationStateChangeEvent.updated(updated));
                            _bus.publish(NOTIFICATIONS_UPDATED, NotificationsUpdatedEvent.create());
                        }
                    }
                });
    }

    /**
     * The API's date-time form, in UTC.
     */
    private static String _formatReadAt(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    /**
     * Publishes the signed-in user's unread count (0 when signed out).
     */
    public void refreshUnreadCount() {
        if (!_userManager.isUserLogged()) {
            _bus.publish(NOTIFICATION_UNREAD_CHANGE, NotificationUnreadChangeEvent.create(0));
            return;
        }

        _repository.getUnreadCount(_userManager.getLoggedUserId(), null)
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new DefaultObserver<Integer>() {
                    @Override
                    protected void _onNext(Integer count) {
                        _bus.publish(NOTIFICATION_UNREAD_CHANGE, NotificationUnreadChangeEvent.create(count));
                    }
                });
    }

    /**
     * Sign-in brings every notification of the user; sign-out drops the local copies.
     */
    private class HandleAuthStatusChange extends DefaultConsumer<AuthStateChangeEvent> {
        @Override
        protected void _accept(AuthStateChangeEvent event) {
            if (event.getState() == AuthStateChangeEvent.State.AUTH_SUCCESS) {
                sync(true);
            } else if (event.getState() == AuthStateChangeEvent.State.LOGOUT && event.getUser() != null) {
                _repository.truncate(event.getUser().getUserId())
                        .subscribeOn(RxSchedulers.io())
                        .subscribe(new DefaultObserver<Boolean>());
                _bus.publish(NOTIFICATION_UNREAD_CHANGE, NotificationUnreadChangeEvent.create(0));
            }
        }
    }

    private class HandleAppStateChange extends DefaultConsumer<AppStateChangeEvent> {
        @Override
        protected void _accept(AppStateChangeEvent event) {
            if (event.becameActive()
                    && new Date().getTime() >= _preferences.getLastSyncNotifications() + FOREGROUND_SYNC_INTERVAL_MS) {
                sync(false);
            }
        }
    }

    private class HandleNotificationsUpdated extends DefaultConsumer<NotificationsUpdatedEvent> {
        @Override
        protected void _accept(NotificationsUpdatedEvent event) {
            refreshUnreadCount();
        }
    }
}
