/*
 * Turns local-notification events from the app's event bus into system notifications. Once
 * onCreate has injected the bus, it subscribes to the LOCAL_NOTIFICATION queue and handles each
 * event on the main thread. The event's integer type picks a title, a message and a deep link,
 * which are built into an auto-cancelling notification; tapping it opens the app at that link. The
 * subscription is the only state kept between calls, and onDestroy disposes of it. On Android O
 * and later, configureChannel registers a low-importance channel under the id given to the
 * constructor.
 */
package com.telmezo.android.studio.system.local;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.telmezo.android.studio.Application;
import com.telmezo.android.studio.R;
import com.telmezo.android.studio.system.BaseSystemRangeNotificationModule;
import com.telmezo.android.studio.system.SystemNotificationHelper;
import com.telmezo.android.studio.system.SystemNotificationService;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.events.EventQueues;
import com.telmezo.data.events.LocalNotificationEvent;
import com.telmezo.data.locale.LocaleService;
import com.telmezo.data.rx.DefaultObserver;
import com.telmezo.data.rx.RxSchedulers;
import com.telmezo.lib.util.MathUtil;

import io.reactivex.disposables.Disposable;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LocalSystemNotificationModule extends BaseSystemRangeNotificationModule {

    protected final static Logger LOGGER = LoggerFactory.getLogger(LocalSystemNotificationModule.class);

    /**
     * Inject fields
     */
    @Inject
    EventBus _bus;

    @Inject
    LocaleService _localeService;


    /**
     * Subscription for global events.
     */
    @Nullable
    private Disposable _subscription;


// public properties
//------------------------------------------------------------------------

    public LocalSystemNotificationModule(SystemNotificationService service, String notificationChannelId, int notificationRangeStart, int notificationRangeEnd) {
        // The channel id and the notification range go straight to the base class, and every
        // notification built here uses that channel id.
        super(service, notificationChannelId, notificationRangeStart, notificationRangeEnd);
    }

// protected properties
//------------------------------------------------------------------------

    @Override
    protected void _onIntent(Intent intent, int flags, int startId) {

    }

    @Override
    protected void configureChannel() {
        // Notification channels exist only from API 26 (Android O), so older devices need no setup
        // here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }

        String id   = getNotificationChannelId();
        String name = getResources().getString(2132020536);
        String desc = getResources().getString(2132020535);

        int importance = NotificationManager.IMPORTANCE_LOW;
        // Low importance lets the notification appear without making a sound.
        NotificationChannel channel = new NotificationChannel(id, name, importance);

        channel.setDescription(desc);

        SystemNotificationHelper.registerNotificationChannel(getService(), channel);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Injection must run before the subscription below, because _bus is an injected field and
        // stays null until then.
        Application.injector().inject(this);

        // Events are observed on the main thread, so each notification is built there; the
        // returned disposable is kept so that onDestroy can stop delivery.
        _subscription = (Disposable) _bus.queue(EventQueues.LOCAL_NOTIFICATION, 2)
                .observeOn(RxSchedulers.mainThread())
                .subscribeWith(new HandleLocalNotificationEvent());
    }

    @Override
    public void onDestroy() {
        // The null check covers a module destroyed before it subscribed, and clearing the field
        // afterwards makes a second onDestroy call do nothing.
        if (_subscription != null) {
            _subscription.dispose();
            _subscription = null;
        }

        super.onDestroy();
    }

// events
//------------------------------------------------------------------------

    private class HandleLocalNotificationEvent extends DefaultObserver<LocalNotificationEvent> {

        @Override
        protected void _onNext(LocalNotificationEvent event) {
            _onLocalNotification(event.getType());
        }

    }

// private methods
//------------------------------------------------------------------------

    private void _onLocalNotification(int type) {
        LOGGER.info("Displaying local notification of type: " + type);

        NotificationCompat.Builder builder =
                this._createNotification(
                        this._getNotificationTitle(type),
                        this._getNotificationMessage(type),
                        this._getNotificationDeeplink(type)
                );

        // The type is passed to show along with the finished builder.
        show(type, builder);
    }

    private NotificationCompat.Builder _createNotification(String notificationTitle, String notificationMessage, String notificationDeeplink) {
        Resources resources = getResources();

        // BigTextStyle repeats the message so that long text can be expanded instead of cut off,
        // and setAutoCancel dismisses the notification once it is tapped.
        return new NotificationCompat.Builder(getService(), getNotificationChannelId())
                .setSmallIcon(R.drawable.notification_icon_small)
                .setLargeIcon(BitmapFactory.decodeResource(resources, R.drawable.notification_icon_recording_lollipop))
                .setContentTitle(notificationTitle)
                .setContentText(notificationMessage)
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(notificationMessage)
                )
                .setAutoCancel(true)
                .setContentIntent(_getNotificationContentIntent(notificationDeeplink));
    }

    private PendingIntent _getNotificationContentIntent(String deeplink) {
        Intent intent = _createOpenAppIntent(Uri.parse(deeplink));

        // Every local notification uses request code 0. FLAG_UPDATE_CURRENT makes a matching
        // existing PendingIntent take this intent's extras, and FLAG_IMMUTABLE stops the receiver
        // from altering it.
        return PendingIntent.getActivity(
                getService(),
                0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );
    }

    private String _getNotificationTitle(int type) {
        String message;

        // Types 10 to 13 each map to their own string resource; every other type, including 0 and
        // 1, gets the default title.
        switch (type) {
            case 10:
                message = getResources().getString(2132020543);
                break;

            case 11:
                message = getResources().getString(2132020544);
                break;

            case 12:
                message = getResources().getString(2132020545);
                break;

            case 13:
                message = getResources().getString(2132020546);
                break;

            default:
                message = getResources().getString(2132017199);
        }

        return message;
    }

    private String _getNotificationMessage(int type) {
        String message;

        // Types 0 and 1 share a message chosen at random from three resources, types 10 to 13 have
        // fixed messages, and any other type yields null.
        switch (type) {
            case 0:
            case 1:
                // Pick one of the available messages at random
                switch (MathUtil.random(0, 2)){
                    case 0:
                        message = getResources().getString(2132020551);
                        break;

                    case 1:
                        message = getResources().getString(2132020552);
                        break;

                    // Any random value other than 0 or 1 lands here, so the third message also
                    // takes every other result.
                    default:
                        message = getResources().getString(2132020553);
                }
                break;

            case 10:
                message = getResources().getString(2132020539);
                break;

            case 11:
                message = getResources().getString(2132020540);
                break;

            case 12:
                message = getResources().getString(2132020541);
                break;

            case 13:
                message = getResources().getString(2132020542);
                break;

           default:
                return null;
        }

        return message;
    }

    private String _getNotificationDeeplink(int type) {
        String deeplink;
        String path;

        // Types 0, 1, 10, 11 and 13 link to the broadcast path, type 12 links to statistics, and
        // any other type returns null.
        switch (type) {
            case 0:
            case 1:
            case 10:
            case 11:
            case 13:
                path = ":///broadcast";
                break;

            case 12:
                path = ":///statistics";
                break;

            default:
                return null;
        }

        // The link joins a string-resource prefix to the path; for example, type 12 gives that
        // prefix followed by ":///statistics".
        deeplink = getResources().getString(2132017200) + path;

        return deeplink;
    }


}
