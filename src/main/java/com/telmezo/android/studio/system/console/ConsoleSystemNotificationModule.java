/*
 * Shows an ongoing notification while the console recorder runs and removes it when recording
 * stops or fails. On API 26 and later it first registers a low-importance channel for console
 * notifications. onCreate injects the bus, builds one reusable PendingIntent to the broadcast
 * screen, and subscribes to recorder state events delivered on the main thread. A STARTED event
 * builds a chronometer notification titled for a live or DJ-set session and passes it to
 * enterForeground. STOPPING and ERROR call exitForeground(true). onCreate must run before any
 * event arrives, because the handler relies on _openIntent and the subscription.
 */
package com.telmezo.android.studio.system.console;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.telmezo.android.studio.Application;
import com.telmezo.android.studio.R;
import com.telmezo.android.studio.system.BaseSystemNotificationModule;
import com.telmezo.android.studio.system.SystemNotificationHelper;
import com.telmezo.android.studio.system.SystemNotificationService;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.rx.DefaultConsumer;
import com.telmezo.data.rx.RxSchedulers;
import com.telmezo.lib.audio.console.recorder.ConsoleRecorder;
import com.telmezo.lib.events.ConsoleEventQueues;
import com.telmezo.lib.events.ConsoleRecorderStateEvent;
import com.telmezo.lib.util.IntentUtil;
import com.telmezo.lib.util.ViewUtil;

import io.reactivex.disposables.Disposable;

import javax.inject.Inject;

public class ConsoleSystemNotificationModule extends BaseSystemNotificationModule {

    /**
     * Set by Application.injector().inject(this) in onCreate, not by the constructor, so it is
     * null until onCreate runs.
     */
    @Inject
    EventBus _bus;

    /**
     * Subscription created in onCreate; onDestroy disposes it and nulls it, so a repeated
     * onDestroy does nothing.
     */
    private Disposable _subscription;
    /**
     * Built once in onCreate and shared by every recorder notification, so each one opens the same
     * broadcast screen when tapped.
     */
    private PendingIntent _openIntent;

    /**
     * Only forwards to the base class; injection and subscription are left to onCreate.
     */
    public ConsoleSystemNotificationModule(SystemNotificationService service, String channelId, int notificationId) {
        super(service, channelId, notificationId);
    }

    /**
     * Configure notification channel.
     */
    @Override
    protected void configureChannel() {
        // Nothing to do because the Android API version is < 26
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // NotificationChannel exists only from API 26 (O), so older devices skip channel
            // creation entirely.
            return;
        }

        String channelId = getNotificationChannelId();
        String channelName = getResources().getString(R.string.system_notification_channel_console_name);
        String channelDescription = getResources().getString(R.string.system_notification_channel_console_description);

        // Low importance lets the notification appear without making a sound.
        int importance = NotificationManager.IMPORTANCE_LOW;

        // Create the notification channel
        NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
        channel.setDescription(channelDescription);

        // Register the notification channel
        SystemNotificationHelper.registerNotificationChannel(getService(), channel);
    }

    //------------------------------------------------------------------------
    // [ LIFECYCLE ]
    // -----------------------------------------------------------------------

    @Override
    public void onCreate() {
        super.onCreate();

        // Must run before the _bus.queue call below, otherwise _bus is still null there.
        Application.injector().inject(this);

        // Create open intent
        _openIntent = _createOpenConsoleIntent();

        // Subscribe to recorder state events
        _subscription = _bus.queue(ConsoleEventQueues.CONSOLE_RECORDER_STATE_CHANGE)
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new HandleRecorderStateEvent());
    }

    @Override
    public void onDestroy() {
        // The null check covers onDestroy being called twice or without a prior onCreate.
        if (_subscription != null) {
            _subscription.dispose();
            _subscription = null;
        }

        super.onDestroy();
    }

    /**
     * Adds nothing to the base handling; the module reacts only to bus events.
     */
    @Override
    public void onIntent(Intent intent, int startId, int flags) {
        super.onIntent(intent, startId, flags);
    }

    // -----------------------------------------------------------------------
    // [ PENDING INTENTS ]
    // -----------------------------------------------------------------------

    /**
     * Create the intent which is executed when the user opens the console.
     *
     * @return  The pending intent
     */
    private PendingIntent _createOpenConsoleIntent() {
        // Deep-link path of the screen shown when the notification is tapped.
        Intent intent = _createOpenAppIntent(IntentUtil.createAppUri("spreakerstudio", "/broadcast"));

        // FLAG_UPDATE_CURRENT replaces the extras of a matching existing PendingIntent.
        // FLAG_IMMUTABLE sets the mutability that Android 12 and later require.
        return PendingIntent.getActivity(
            getService(),
            ViewUtil.nextRequestCode(),
            intent,
            (PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
    }

    // -----------------------------------------------------------------------
    // [ NOTIFICATION BUILDERS ]
    // -----------------------------------------------------------------------

    /**
     * Create the notification builder which is notified while the recorder is running.
     *
     * @return  The notification builder
     */
    private NotificationCompat.Builder _createRecorderNotification(ConsoleRecorder.RecorderType recorderType) {
        // The title and text use the live strings only for RecorderType.LIVE. Every other type,
        // including null, gets the DJ-set strings. setOngoing keeps the user from swiping the
        // notification away, and setUsesChronometer shows the elapsed time since the
        // notification's timestamp.
        Resources resources = getResources();

        // Create the builder
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getService(), getNotificationChannelId())
            .setSmallIcon(R.drawable.notification_icon_small)
            .setLargeIcon(BitmapFactory.decodeResource(resources, R.drawable.notification_icon_recording_lollipop))
            .setContentTitle(resources.getString(
                (recorderType == ConsoleRecorder.RecorderType.LIVE) ?
                    R.string.system_notification_console_live_title :
                    R.string.system_notification_console_dj_set_title
            ))
            .setContentText(resources.getString(
                (recorderType == ConsoleRecorder.RecorderType.LIVE) ?
                    R.string.system_notification_console_live_subtitle :
                    R.string.system_notification_console_dj_set_subtitle
            ))
            .setOngoing(true)
            .setUsesChronometer(true);

        // Set the click action
        builder.setContentIntent(_openIntent);

        // Returned unbuilt, so the caller decides how to post it.
        return builder;
    }

    // -----------------------------------------------------------------------
    // [ EVENT HANDLERS ]
    // -----------------------------------------------------------------------

    /**
     * Handle recorder state events.
     */
    private class HandleRecorderStateEvent extends DefaultConsumer<ConsoleRecorderStateEvent> {
        /**
         * Runs on the main thread because of observeOn in onCreate.
         */
        protected void _accept(ConsoleRecorderStateEvent event) {
            handleRecorderStateEvent(event);
        }
    }

    /**
     * Handle the given recorder state event.
     *
     * @param event The recorder state event
     */
    private void handleRecorderStateEvent(ConsoleRecorderStateEvent event) {
        // A null state would throw here, since switching on an enum dereferences it.
        switch (event.getState()) {
            case STARTED:
                // The type is read from the event's recorder each time, so every STARTED event
                // builds a fresh notification.
                enterForeground(_createRecorderNotification(event.getRecorder().getType()));

                break;
            case STOPPING:
            case ERROR:
                // STOPPING and ERROR share this path, so the notification goes away before the
                // recorder has fully stopped.
                exitForeground(true);
                break;
            // Any other state leaves the current notification as it is.
            default:
                // Nothing to do
                break;
        }
    }
}
