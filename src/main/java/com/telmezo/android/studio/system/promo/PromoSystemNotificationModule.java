/*
 * Shows and hides system notifications for promo-type notifications, keyed by each promo's remote
 * id. After onCreate injects the dependencies, two event-bus subscriptions drive it on the main
 * thread. Notification state changes show unread promos and hide read or removed ones. Auth
 * changes fetch the user's unread promos, showing them on login and hiding them on logout. Each
 * shown notification carries the promo, encoded as JSON, in its tap intent to
 * PromoDeeplinkActivity and in its delete intent back to the service, and _onIntent decodes the
 * latter to hide the dismissed promo; onDestroy disposes both subscriptions.
 */
package com.telmezo.android.studio.system.promo;

import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.telmezo.android.studio.Application;
import com.telmezo.android.studio.R;
import com.telmezo.android.studio.system.BaseSystemRangeNotificationModule;
import com.telmezo.android.studio.system.SystemNotificationHelper;
import com.telmezo.android.studio.system.SystemNotificationService;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.events.AuthStateChangeEvent;
import com.telmezo.data.events.EventQueues;
import com.telmezo.data.events.NotificationStateChangeEvent;
import com.telmezo.data.managers.UserManager;
import com.telmezo.data.models.Notification;
import com.telmezo.data.notifications.NotificationsManager;
import com.telmezo.data.notifications.NotificationsRepository;
import com.telmezo.data.parsers.NotificationJsonParser;
import com.telmezo.data.rx.DefaultConsumer;
import com.telmezo.data.rx.DefaultObserver;
import com.telmezo.data.rx.RxSchedulers;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

public class PromoSystemNotificationModule extends BaseSystemRangeNotificationModule {
    /**
     * Passed to the repository query so that _getUnreadPromos fetches only promo notifications.
     */
    private static final Notification.Type[] SUPPORTED_TYPES = new Notification.Type[]{
            Notification.Type.PROMO,
    };
    /**
     * Reuses the activity's extra key, so the tap intent is written with the same key
     * PromoDeeplinkActivity reads, and _onIntent reads dismiss intents with it too.
     */
    private static final String EXTRA_NOTIFICATION = PromoDeeplinkActivity.EXTRA_NOTIFICATION;
    @Inject
    EventBus _bus;
    @Inject
    NotificationsManager _notificationsManager;
    @Inject
    NotificationsRepository _notificationsRepo;
    @Inject
    UserManager _userManager;
    /**
     * Holds both bus subscriptions as one CompositeDisposable so onDestroy can release them in a
     * single dispose call.
     */
    private Disposable _subscription;

    public PromoSystemNotificationModule(SystemNotificationService service, String channelName,
            int baseNotificationId, int baseRequestId) {
        super(service, channelName, baseNotificationId, baseRequestId);
    }

    public void onCreate() {
        super.onCreate();
        // Must run after super.onCreate and before the bus subscriptions below, because _bus and
        // _notificationsRepo are set only by injection.
        Application.injector().inject(this);
        this._subscription = new CompositeDisposable(
                (Disposable) this._bus.queue(EventQueues.NOTIFICATION_STATE_CHANGE)
                        .observeOn(RxSchedulers.mainThread()).subscribeWith(new HandleNotificationsChanges()),
                (Disposable) this._bus.queue(EventQueues.AUTH_STATUS_CHANGE).observeOn(RxSchedulers.mainThread())
                        .subscribeWith(new HandleAuthStatusChange()));
    }

    /**
     * A null intent, or a missing or unparsable notification extra, ends handling before the
     * action is checked. Only the dismiss action does anything, so other actions are ignored even
     * when they carry a valid extra.
     */
    protected void _onIntent(Intent intent, int flags, int startId) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        Notification notification = _safeDecodeNotification(intent.getStringExtra(EXTRA_NOTIFICATION));
        if (notification == null) {
            return;
        }
        if ("com.telmezo.android.studio.SystemNotificationsService.ACTION_DISMISS".equals(action)) {
            hide(notification.getRemoteId());
        }
    }

    public void onDestroy() {
        if (this._subscription != null) {
            this._subscription.dispose();
            this._subscription = null;
        }
        super.onDestroy();
    }

    /**
     * Notification channels exist only from API 26, so on older devices nothing is registered
     * here.
     */
    protected void configureChannel() {
        if (Build.VERSION.SDK_INT < 26) {
            return;
        }
        String id = getNotificationChannelId();
        String name = getResources().getString(R.string.system_notification_channel_promo_name);
        String description = getResources().getString(R.string.system_notification_channel_promo_description);
        int importance = 2;
        final NotificationChannel notificationChannel = new NotificationChannel(id, name, importance);
        notificationChannel.setDescription(description);
        SystemNotificationHelper.registerNotificationChannel(getService(), notificationChannel);
    }

    /**
     * intValue() throws on a null remote id. That id becomes the notification id, and through the
     * two intent builders it also sets the pending-intent request codes.
     */
    private void _show(Notification notification) {
        show(notification.getRemoteId().intValue(), _createNotificationBuilder(notification),
                _getPromoImage(notification));
    }

    /**
     * Hides by remote id alone, so a changed payload for the same promo still removes the shown
     * notification.
     */
    private void _hide(Notification notification) {
        hide(notification.getRemoteId());
    }

    /**
     * The promo message is used twice: as the collapsed content text and as the expanded big-text
     * body. The shown time is when this builder is created.
     */
    private NotificationCompat.Builder _createNotificationBuilder(Notification notification) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getService(), getNotificationChannelId());
        Resources resources = getResources();
        builder.setSmallIcon(R.drawable.notification_icon_small).setColor(resources.getColor(R.color.recording));
        builder.setContentTitle(notification.getPromo().getTitle())
                .setContentText(notification.getPromo().getMessage())
                .setStyle(new NotificationCompat.BigTextStyle().bigText(notification.getPromo().getMessage()))
                .setWhen(new Date().getTime()).setPriority(1).setCategory("promo")
                .setContentIntent(_createOpenPromoIntent(notification))
                .setDeleteIntent(_createMarkAsReadPromoIntent(notification));
        return builder;
    }

    /**
     * Returns null when the notification or its promo is missing, so show receives no image url
     * instead of failing.
     */
    private String _getPromoImage(Notification notification) {
        return notification != null && notification.getPromo() != null ? notification.getPromo().getImageUrl() : null;
    }

    private PendingIntent _createOpenPromoIntent(Notification notification) {
        // If encoding fails, the intent carries no notification extra. Each promo's slot is its own
        // request code, so one promo's tap never opens another.
        String extra = _safeEncodeNotification(notification);
        Intent activityIntent = new Intent(getService(), PromoDeeplinkActivity.class);
        if (extra != null) {
            activityIntent.putExtra(EXTRA_NOTIFICATION, extra);
        }
        return PendingIntent.getActivity(getService(), _generateSystemNotificationId(notification.getRemoteId()), activityIntent, 201326592);
    }

    private PendingIntent _createMarkAsReadPromoIntent(Notification notification) {
        // Auto-unboxes the remote id, so it must be non-null. Its slot in this module's range is the
        // request code and the notification id the service routes the dismissal by.
        int requestCode = _generateSystemNotificationId(notification.getRemoteId());
        String extra = _safeEncodeNotification(notification);
        Intent serviceIntent = new Intent("com.telmezo.android.studio.SystemNotificationsService.ACTION_DISMISS", null,
                getService(), SystemNotificationService.class);
        if (extra != null) {
            serviceIntent.putExtra(EXTRA_NOTIFICATION, extra);
        }
        return SystemNotificationHelper.createPendingIntent(getService(), requestCode, serviceIntent);
    }

    /**
     * Returns null on JSONException so the caller can still build its intent, just without the
     * extra.
     */
    private String _safeEncodeNotification(Notification notification) {
        try {
            return NotificationJsonParser.ENCODER.encode(notification).toString();
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Both null input and malformed JSON yield null, which _onIntent treats as nothing to do.
     */
    private Notification _safeDecodeNotification(String encoded) {
        if (encoded == null) {
            return null;
        }
        try {
            return NotificationJsonParser.DECODER.decode(new JSONObject(encoded));
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Flattens each emitted list into single notifications so subscribers handle promos one at a
     * time; an empty list emits nothing.
     */
    private Observable<Notification> _getUnreadPromos(int userId) {
        return this._notificationsRepo.getUnreadNotifications(userId, SUPPORTED_TYPES)
                .flatMap(new Function<List<Notification>, Observable<Notification>>() {
                    public Observable<Notification> apply(List<Notification> list) throws Exception {
                        return Observable.fromIterable(list);
                    }
                });
    }

    private class HandleAuthStatusChange extends DefaultObserver<AuthStateChangeEvent> {
        private HandleAuthStatusChange() {
        }

        protected void _onNext(AuthStateChangeEvent event) {
            // Only a successful login or a logout triggers work. Any other auth state skips the
            // repository query entirely.
            final boolean shouldShow = event.getState() == AuthStateChangeEvent.State.AUTH_SUCCESS;
            final boolean shouldHide = event.getState() == AuthStateChangeEvent.State.LOGOUT;
            if (shouldShow || shouldHide) {
                // The query runs on the io scheduler and results arrive on the main thread, where
                // _show and _hide are called. On logout it still queries by the event's user id,
                // so that user's unread promos are hidden.
                PromoSystemNotificationModule.this
                        ._getUnreadPromos(event.getUser().getUserId()).subscribeOn(RxSchedulers.io())
                        .observeOn(RxSchedulers.mainThread()).subscribe(new DefaultConsumer<Notification>() {
                    protected void _accept(Notification notification) {
                        if (shouldShow) {
                            PromoSystemNotificationModule.this._show(notification);
                        } else if (shouldHide) {
                            PromoSystemNotificationModule.this._hide(notification);
                        }
                    }
                });
            }
        }
    }

    private class HandleNotificationsChanges extends DefaultObserver<NotificationStateChangeEvent> {
        private HandleNotificationsChanges() {
        }

        protected void _onNext(NotificationStateChangeEvent event) {
            // Non-promo notifications in the event are skipped. A promo counts as read when the
            // event is a removal or the promo has a read time. For example, a promo with a null
            // readAt in a non-removal event is shown, while the same promo with readAt set is
            // hidden.
            for (Notification notification : event.getNotifications()) {
                if (notification.getNotificationType() == Notification.Type.PROMO) {
                    boolean isRead = event.getState() == NotificationStateChangeEvent.State.REMOVED
                            || notification.getReadAt() != null;
                    if (isRead) {
                        PromoSystemNotificationModule.this._hide(notification);
                    } else {
                        PromoSystemNotificationModule.this._show(notification);
                    }
                }
            }
        }
    }
}
