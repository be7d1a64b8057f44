/*
 * Tells the user when an uploaded draft has become a published episode. On API 26 and later it
 * registers a low-importance draft channel. onCreate injects the bus and subscribes, on the main
 * thread, to draft-episode job step events. An event posts a notification only if its step is
 * ENCODE, the draft's upload state is DONE, and the draft has an episode. The notification is
 * titled with the episode, carries a share action, and opens the episode's show when tapped.
 */
package com.telmezo.android.studio.system.draft;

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
import com.telmezo.data.models.Draft;
import com.telmezo.data.models.Episode;
import com.telmezo.data.rx.DefaultConsumer;
import com.telmezo.data.rx.RxSchedulers;
import com.telmezo.lib.util.IntentUtil;
import com.telmezo.lib.util.ViewUtil;
import com.telmezo.recording.events.DraftEpisodeJobStepCompleteEvent;
import com.telmezo.recording.events.RecordingEventQueues;

import io.reactivex.disposables.Disposable;

import javax.inject.Inject;

public class PublishedSystemNotificationModule extends BaseSystemNotificationModule {

    /**
     * Null until inject runs in onCreate.
     */
    @Inject
    EventBus _bus;

    /**
     * Disposed and cleared in onDestroy.
     */
    private Disposable _subscription;

    public PublishedSystemNotificationModule(SystemNotificationService service, String channelId, int notificationId) {
        super(service, channelId, notificationId);
    }

    /**
     * Configure notification channel.
     */
    @Override
    protected void configureChannel() {
        // Nothing to do because the Android API version is < 26
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // Channels exist only from API 26 (O), so older versions return early.
            return;
        }

        String channelId = getNotificationChannelId();
        String channelName = getResources().getString(R.string.system_notification_channel_draft_name);
        String channelDescription = getResources().getString(R.string.system_notification_channel_draft_description);

        // Low importance: shown without sound.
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

        // Must precede the subscription below, which uses _bus.
        Application.injector().inject(this);

        // Subscribe to events
        _subscription = _bus.queue(RecordingEventQueues.DRAFT_EPISODE_JOB_STEP_CHANGE)
            .observeOn(RxSchedulers.mainThread())
            .subscribe(new HandleDraftUploadCompleteEvent());
    }

    @Override
    public void onDestroy() {
        // Null check makes onDestroy safe to call repeatedly or before onCreate.
        if (_subscription != null) {
            _subscription.dispose();
            _subscription = null;
        }

        super.onDestroy();
    }

    /**
     * Only delegates; this module reacts solely to bus events.
     */
    @Override
    public void onIntent(Intent intent, int startId, int flags) {
        super.onIntent(intent, startId, flags);
    }

    // -----------------------------------------------------------------------
    // [ PENDING INTENTS ]
    // -----------------------------------------------------------------------

    /**
     * Create the intent which is executed when the user opens the show.
     *
     * @param showId    The show id
     * @return  The pending intent
     */
    private PendingIntent _createOpenShowIntent(int showId) {
        // The show id is appended to the path, so showId 42 gives "/show/42".
        Intent intent = _createOpenAppIntent(IntentUtil.createAppUri("spreakerstudio", "/show/" + showId));

        // Built per notification, so each episode's notification opens its own show.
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
     * Create the builder for the upload completed notification.
     *
     * @param episode   The uploaded episode
     * @return  The notification builder
     */
    private NotificationCompat.Builder _createUploadCompletedNotification(Episode episode) {
        // The share action gets its intent from the episode's site URL and title. setAutoCancel
        // dismisses the notification when it is tapped.
        Resources resources = getResources();

        // Create the builder
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getService(), getNotificationChannelId())
            .setSmallIcon(R.drawable.notification_icon_small)
            .setLargeIcon(BitmapFactory.decodeResource(resources, R.drawable.notification_icon_upload_done_lollipop))
            .setContentTitle(episode.getTitle())
            .setContentText(resources.getString(R.string.system_notification_upload_completed_subtitle))
            .setAutoCancel(true)
            .addAction(R.drawable.ic_share_white_24dp, resources.getString(R.string.generic_dialog_share), _createShareIntent(episode.getSiteUrl(), episode.getTitle()));

        // Set the click action
        builder.setContentIntent(_createOpenShowIntent(episode.getShowId()));

        return builder;
    }

    // -----------------------------------------------------------------------
    // [ EVENT HANDLERS ]
    // -----------------------------------------------------------------------

    /**
     * Handle draft upload complete event.
     */
    private class HandleDraftUploadCompleteEvent extends DefaultConsumer<DraftEpisodeJobStepCompleteEvent> {
        /**
         * Runs on the main thread because of observeOn in onCreate.
         */
        protected void _accept(DraftEpisodeJobStepCompleteEvent event) {
            // We're only interested in the encode step
            if (!event.getStep().equals(DraftEpisodeJobStepCompleteEvent.Step.ENCODE)) {
                // Every step except ENCODE is ignored. A null step would throw here, because
                // equals is called on it.
                return;
            }

            // With the constant on the left, a null upload state just fails the check and is
            // skipped.
            if (!Draft.UploadState.DONE.equals(event.getDraft().getUploadState())) {
                return;
            }

            Episode episode = event.getDraft().getEpisode();
            // A draft without an episode is skipped silently, since the title, URL and show id all
            // come from the episode.
            if (episode != null) {
                show(_createUploadCompletedNotification(episode));
            }
        }
    }
}
