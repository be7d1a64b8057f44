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
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.http.HttpUploadProgress;
import com.telmezo.data.models.Draft;
import com.telmezo.data.rx.DefaultConsumer;
import com.telmezo.data.rx.DefaultObserver;
import com.telmezo.data.rx.RxSchedulers;
import com.telmezo.lib.util.IntentUtil;
import com.telmezo.lib.util.TimerManager;
import com.telmezo.lib.util.ViewUtil;
import com.telmezo.recording.draft.DraftManager;
import com.telmezo.recording.events.DraftStateChangeEvent;
import com.telmezo.recording.events.RecordingEventQueues;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

/**
 * Shows one ongoing notification with the average progress of all concurrent draft uploads. It
 * hides the notification when the last upload ends.
 */
public class UploadingSystemNotificationModule extends BaseSystemNotificationModule {

    @Inject
    TimerManager _timerManager;

    @Inject
    EventBus _bus;

    @Inject
    DraftManager _draftManager;

    private Disposable _busDisposable;
    private CompositeDisposable _disposables;
    private PendingIntent _openIntent;
    private final Set<Draft> _uploads = new HashSet<>();
    private NotificationCompat.Builder _uploadNotificationBuilder;
    /**
     * Drafts are used as map and set keys, so their equals and hashCode decide what counts as a
     * duplicate.
     */
    private final Map<Draft, HttpUploadProgress> _progresses = new HashMap<>();

    private TimerTask _uploadProgressTask;

    public UploadingSystemNotificationModule(SystemNotificationService service, String channelId, int notificationId) {
        super(service, channelId, notificationId);

        // This is created here, not in onCreate, because _reset() disposes and replaces it.
        _disposables = new CompositeDisposable();
    }

    /**
     * This module doesn't need any notification channel configuration.
     * It shows only an ongoing notification.
     */
    @Override
    protected void configureChannel() {}

    //------------------------------------------------------------------------
    // [ LIFECYCLE ]
    // -----------------------------------------------------------------------

    @Override
    public void onCreate() {
        super.onCreate();

        // Injection must come before the bus subscription. The open intent must exist before the
        // builder, which captures it when it is built.
        Application.injector().inject(this);

        // Create open intent
        _openIntent = _createOpenTracksIntent();

        // Prepare the notification builder
        _uploadNotificationBuilder = _createUploadingNotificationBuilder();

        // Subscribe to events
        _busDisposable = _bus.queue(RecordingEventQueues.DRAFT_STATE_CHANGE)
            .observeOn(RxSchedulers.mainThread())
            .subscribe(new HandleDraftStateChangeEvent());
    }

    @Override
    public void onDestroy() {
        if (_busDisposable != null) {
            _busDisposable.dispose();
            _busDisposable = null;
        }

        // Runs after the bus is disposed, so no new upload event can restart the task after the
        // reset.
        _reset();

        super.onDestroy();
    }

    @Override
    public void onIntent(Intent intent, int startId, int flags) {
        super.onIntent(intent, startId, flags);
    }

    // -----------------------------------------------------------------------
    // [ PENDING INTENTS ]
    // -----------------------------------------------------------------------


    /**
     * Create the intent which is executed when the user opens the tracks.
     *
     * @return  The pending intent
     */
    private PendingIntent _createOpenTracksIntent() {
        Intent intent = _createOpenAppIntent(IntentUtil.createAppUri("spreakerstudio", "/tracks"));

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
     * Create the builder for the publish started notification.
     *
     * @return  The notification builder
     */
    private NotificationCompat.Builder _createUploadingNotificationBuilder() {
        // The progress max of 1000 matches the scaling in UploadProgressTask.
        Resources resources = getResources();

        // Create the builder
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getService(), getNotificationChannelId())
            .setSmallIcon(R.drawable.notification_icon_small)
            .setLargeIcon(BitmapFactory.decodeResource(resources, R.drawable.notification_icon_uploading_lollipop))
            .setContentTitle(resources.getString(R.string.system_notification_upload_started_title))
            .setContentText(resources.getString(R.string.system_notification_upload_started_subtitle))
            .setNumber(_uploads.size())
            .setProgress(1000, 0, false)
            .setOngoing(true)
            .setWhen(0);

        // Set the click action
        builder.setContentIntent(_openIntent);

        return builder;
    }

    // -----------------------------------------------------------------------
    // [ UPLOAD ]
    // -----------------------------------------------------------------------

    /**
     * Handle the given event which is fired when the upload of a track ends (regardless it succeeded or not).
     *
     * @param draft The draft which has been uploaded
     */
    private void _onUploadEnded(Draft draft) {
        // A false result means the draft was not being tracked. Repeated or unknown end events are
        // therefore ignored.
        if (!_uploads.remove(draft)) {
            return;
        }

        // Set the progress to 100%
        synchronized (_progresses) {
            // A finished draft stays in the average at full progress until every upload has ended.
            // It is only removed when _reset() clears the map.
            _progresses.put(draft, new HttpUploadProgress(100, 100));
        }

        // Reset once the last upload has ended
        if (_uploads.isEmpty()) {
            _reset();
        }
    }

    /**
     * Handle the given event which is fired when the upload of a track starts.
     *
     * @param draft The draft which is being uploaded
     */
    private void _onUploadStarted(
        final Draft draft
    ) {
        // A false result means the draft is already tracked. Repeated running events must not add
        // a second progress subscription.
        if (!_uploads.add(draft)) {
            return;
        }

        // Initialize the progress
        synchronized (_progresses) {
            // Seeding a zero progress counts the draft in the average before its first emission.
            _progresses.put(draft, new HttpUploadProgress(0, 1));
        }

        // Observe progress
        _disposables.add(
            (Disposable) _draftManager
                .observeUploadProgress(draft)
                .throttleLast(250, TimeUnit.MILLISECONDS)
                .observeOn(RxSchedulers.mainThread())
                .subscribeWith(new DefaultObserver<HttpUploadProgress>() {
                    // Emissions arrive on the main thread at most every 250 ms. They are written
                    // under the lock because the timer thread reads the map.
                    @Override
                    protected void _onNext(HttpUploadProgress progress) {
                        synchronized (_progresses) {
                            _progresses.put(draft, progress);
                        }
                    }
                }));

        // Start the upload progress task
        _startUploadProgressTask();
    }

    // -----------------------------------------------------------------------
    // [ HELPERS ]
    // -----------------------------------------------------------------------

    /**
     * Reset the module.
     */
    private void _reset() {
        // Stopping the task before hide() keeps its later ticks from showing the notification
        // again.
        _stopUploadProgressTask();

        hide();

        // A disposed CompositeDisposable disposes anything added to it later, so a fresh one is
        // needed for future uploads.
        _disposables.dispose();
        _disposables = new CompositeDisposable();

        _uploads.clear();

        synchronized (_progresses) {
            _progresses.clear();
        }
    }

    // -----------------------------------------------------------------------
    // [ UPDATE TASK ]
    // -----------------------------------------------------------------------

    /**
     * Start the task which periodically updates the notification progress bar.
     */
    private void _startUploadProgressTask() {
        // One task serves every concurrent upload. Later uploads reuse the running one.
        if (_uploadProgressTask != null) {
            return;
        }

        // Initialize the timer which is in charge to update the notification progress bar
        // at a fixed period. It will not recreate a new task if the previous hasn't been canceled.
        _uploadProgressTask = new UploadProgressTask();
        // Scheduling a cancelled TimerTask throws, so each start needs a new task. The first tick
        // runs at once, then every 2500 ms.
        _timerManager.getTurkTimer().scheduleAtFixedRate(_uploadProgressTask, 0, 2500);
    }

    /**
     * Stop task which updates the notification progress bar.
     */
    private void _stopUploadProgressTask() {
        if (_uploadProgressTask != null) {
            _uploadProgressTask.cancel();
            _uploadProgressTask = null;
        }
    }

    // -----------------------------------------------------------------------
    // [ EVENT HANDLERS ]
    // -----------------------------------------------------------------------

    /**
     * Handle draft state change event.
     */
    private class HandleDraftStateChangeEvent extends DefaultConsumer<DraftStateChangeEvent> {
        protected void _accept(DraftStateChangeEvent event) {
            Draft draft = event.getDraft();

            // Any running upload state counts as started. Every other state ends that draft's
            // upload.
            if (draft.getUploadState().isRunning()) {
                _onUploadStarted(draft);

            } else {
                _onUploadEnded(draft);
            }
        }
    }

    /**
     * Task which is in charge to keep updated the notification progress bar based on the
     * upload status.
     */
    private class UploadProgressTask extends TimerTask {

        /**
         * Runs on the timer thread, not the main thread, so _progresses is read only under its
         * lock.
         */
        @Override
        public void run() {
            // Compute the average progress of all the uploads
            int uploadsCount;
            float totalPercentage = 0;

            synchronized (_progresses) {
                uploadsCount = _progresses.size();

                for (HttpUploadProgress progress : _progresses.values()) {
                    totalPercentage += progress.getPercentage();
                }

                // Update the notification with the progress (if there's any)
                if (uploadsCount > 0) {
                    // Scale the average to the max of 1000, truncating. For example, uploads at
                    // 0.2, 0.5 and 1.0 average to 0.5667, which sets 566. The uploadsCount check
                    // avoids a division by zero.
                    _uploadNotificationBuilder.setNumber(uploadsCount);
                    _uploadNotificationBuilder.setProgress(1000, (int)((float)(totalPercentage / uploadsCount) * 1000), false);
                    show(_uploadNotificationBuilder);
                }
            }
        }
    }
}
