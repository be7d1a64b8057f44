/*
 * Posts a one-shot notification when a draft import job finishes, but only while the app is not
 * active. onCreate injects the bus and the app state manager, then subscribes to import-job state
 * changes on the main thread. A SUCCESS or FAILURE event builds an auto-cancelling notification
 * titled with the draft's title, with the icon and subtitle chosen by the outcome, and passes it
 * to show. Tapping it opens the drafts screen through a PendingIntent created for each
 * notification. The module configures no channel of its own.
 */
package com.telmezo.android.studio.system.draft;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;

import androidx.core.app.NotificationCompat;

import com.telmezo.android.studio.Application;
import com.telmezo.android.studio.R;
import com.telmezo.android.studio.system.BaseSystemNotificationModule;
import com.telmezo.android.studio.system.SystemNotificationService;
import com.telmezo.data.appstate.AppStateManager;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.models.Draft;
import com.telmezo.data.rx.DefaultConsumer;
import com.telmezo.data.rx.RxSchedulers;
import com.telmezo.lib.util.IntentUtil;
import com.telmezo.lib.util.ViewUtil;
import com.telmezo.recording.events.DraftImportJobStateChangeEvent;
import com.telmezo.recording.events.RecordingEventQueues;

import io.reactivex.disposables.Disposable;

import javax.inject.Inject;

public class ImportedSystemNotificationModule extends BaseSystemNotificationModule {

    @Inject
    EventBus _bus;

    /**
     * Queried on every import event to suppress the notification while the app is active.
     */
    @Inject
    AppStateManager _appStateManager;

    /**
     * Disposed and nulled in onDestroy, so a second onDestroy is harmless.
     */
    private Disposable _subscription;

    public ImportedSystemNotificationModule(SystemNotificationService service, String channelId, int notificationId) {
        super(service, channelId, notificationId);
    }

    /**
     * This module doesn't need any notification channel configuration.
     * It shows only a notification at the end.
     */
    @Override
    protected void configureChannel() {}

    //------------------------------------------------------------------------
    // [ LIFECYCLE ]
    // -----------------------------------------------------------------------

    @Override
    public void onCreate() {
        super.onCreate();

        // Must come before the subscription below, which dereferences _bus.
        Application.injector().inject(this);

        // Subscribe to events
        _subscription = _bus.queue(RecordingEventQueues.DRAFT_IMPORT_JOB_STATE_CHANGE)
            .observeOn(RxSchedulers.mainThread())
            .subscribe(new HandleDraftImportCompleteEvent());
    }

    @Override
    public void onDestroy() {
        // Guards against onDestroy running twice or without onCreate.
        if (_subscription != null) {
            _subscription.dispose();
            _subscription = null;
        }

        super.onDestroy();
    }

    @Override
    public void onIntent(Intent intent, int startId, int flags) {
        super.onIntent(intent, startId, flags);
    }

    // -----------------------------------------------------------------------
    // [ NOTIFICATION BUILDERS ]
    // -----------------------------------------------------------------------

    /**
     * Create the builder for the imported notification.
     *
     * @param draft The draft that has been imported
     * @param importSuccess True if the import has succeeded, otherwise false
     * @return The notification builder
     */
    private NotificationCompat.Builder _createImportedNotificationBuilder(Draft draft, boolean importSuccess) {
        // On success the upload-done icon and success subtitle are used. On failure the recording
        // icon and failure subtitle are used. setAutoCancel removes the notification once it is
        // tapped.
        Resources resources = getResources();

        // Create the builder
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getService(), getNotificationChannelId())
            .setSmallIcon(R.drawable.notification_icon_small)
            .setLargeIcon(BitmapFactory.decodeResource(resources, importSuccess ? R.drawable.notification_icon_upload_done_lollipop : R.drawable.notification_icon_recording_lollipop))
            .setContentTitle(draft.getTitle())
            .setContentText(resources.getString(importSuccess ? R.string.system_notification_import_completed_success_subtitle : R.string.system_notification_import_completed_failure_subtitle))
            .setAutoCancel(true);

        // Set the click action
        builder.setContentIntent(_createOpenDraftsIntent());

        return builder;
    }

    // -----------------------------------------------------------------------
    // [ PENDING INTENTS ]
    // -----------------------------------------------------------------------

    /**
     * Create the intent which is executed when we'll open the drafts.
     *
     * @return The pending intent
     */
    private PendingIntent _createOpenDraftsIntent() {
        // Deep-link path of the drafts screen.
        Intent intent = _createOpenAppIntent(IntentUtil.createAppUri("spreakerstudio", "/drafts"));

        // A new PendingIntent is made per notification, rather than once in onCreate as the
        // console module does.
        return PendingIntent.getActivity(
            getService(),
            ViewUtil.nextRequestCode(),
            intent,
            (PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE)
        );
    }

    // -----------------------------------------------------------------------
    // [ EVENT HANDLERS ]
    // -----------------------------------------------------------------------

    /**
     * Handle draft import complete event.
     */
    private class HandleDraftImportCompleteEvent extends DefaultConsumer<DraftImportJobStateChangeEvent> {
        protected void _accept(DraftImportJobStateChangeEvent event) {
            // Checked before the state, so no import outcome is reported while the app is active.
            if (_appStateManager.isAppActive()) {
                return;
            }

            // States other than SUCCESS and FAILURE match no case and post nothing.
            switch (event.getState()) {
                case SUCCESS:
                    show(_createImportedNotificationBuilder(event.getDraft(), true));
                    break;
                case FAILURE:
                    show(_createImportedNotificationBuilder(event.getDraft(), false));
                    break;
            }
        }
    }
}
