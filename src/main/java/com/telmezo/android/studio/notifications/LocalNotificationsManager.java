/*
 * Schedules local reminder alarms in response to app events on the event bus. The constructor
 * subscribes to three queues and handles each on the main thread. An app start schedules four
 * reminders one to four days after install. Starting a live recording, or finishing the upload of
 * an encoded draft, schedules two reminders three and six days from now. Each reminder is a
 * one-shot wall-clock alarm whose broadcast carries its type to LocalNotificationsReceiver.
 */
package com.telmezo.android.studio.notifications;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.format.DateUtils;

import com.telmezo.data.bus.EventBus;
import com.telmezo.data.events.ApplicationStartedEvent;
import com.telmezo.data.events.EventQueues;
import com.telmezo.data.models.Draft;
import com.telmezo.data.rx.DefaultConsumer;
import com.telmezo.data.rx.RxSchedulers;
import com.telmezo.data.util.FormatUtil;
import com.telmezo.lib.audio.console.recorder.ConsoleRecorder;
import com.telmezo.lib.audio.console.recorder.ConsoleRecorderState;
import com.telmezo.lib.events.ConsoleEventQueues;
import com.telmezo.lib.events.ConsoleRecorderStateEvent;
import com.telmezo.recording.events.DraftEpisodeJobStepCompleteEvent;
import com.telmezo.recording.events.RecordingEventQueues;

import io.reactivex.functions.Predicate;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LocalNotificationsManager {
    final protected static Logger LOGGER = LoggerFactory.getLogger(LocalNotificationsManager.class);
    
    protected final Context _context;
    protected final EventBus _bus;
    protected final AlarmManager _alarmManager;

    public LocalNotificationsManager(Context context, AlarmManager alarmManager, EventBus bus) {
        _context = context;
        _bus = bus;
        _alarmManager = alarmManager;

        bus.queue(EventQueues.APPLICATION_STARTED)
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new HandleApplicationStartedEvent());
        bus.queue(ConsoleEventQueues.CONSOLE_RECORDER_STATE_CHANGE)
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new HandleConsoleRecorderStateEvent());
        // Only events for the encode step whose draft has finished uploading pass, so other job
        // steps do not reschedule.
        bus.queue(RecordingEventQueues.DRAFT_EPISODE_JOB_STEP_CHANGE)
                .filter(new Predicate<DraftEpisodeJobStepCompleteEvent>() {
                    @Override
                    public boolean test(DraftEpisodeJobStepCompleteEvent event)
                            throws Exception {
                        return DraftEpisodeJobStepCompleteEvent.Step.ENCODE.equals(event.getStep())
                                && Draft.UploadState.DONE.equals(event.getDraft().getUploadState());

                    }
                })
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new HandleDraftUploadCompleted());
    }

    private void _onApplicationStarted(boolean newInstall, long installTimestamp) {
        // Times are fixed relative to install, so on later starts the past ones are dropped; for
        // example, a start 2.5 days after install schedules only types 12 and 13, at day 3 and day
        // 4.
        _scheduleNotification(10, installTimestamp + DateUtils.DAY_IN_MILLIS);
        _scheduleNotification(11, installTimestamp + (2 * DateUtils.DAY_IN_MILLIS));
        _scheduleNotification(12, installTimestamp + (3 * DateUtils.DAY_IN_MILLIS));
        _scheduleNotification(13, installTimestamp + (4 * DateUtils.DAY_IN_MILLIS));
    }

    private void _onNewEpisodeCreated() {
        // Each new episode pushes types 0 and 1 forward, because rescheduling a type replaces its
        // pending alarm.
        _scheduleNotification(0, System.currentTimeMillis() + (3 * DateUtils.DAY_IN_MILLIS));
        _scheduleNotification(1, System.currentTimeMillis() + (6 * DateUtils.DAY_IN_MILLIS));
    }

    protected void _scheduleNotification(int type, long scheduleTime) {
        // Times already reached are skipped rather than fired at once.
        if (System.currentTimeMillis() >= scheduleTime) {
            return;
        }
        
        LOGGER.debug("Scheduling local notification of type: " + type + " at: " + FormatUtil.formatISODateTimeUTC(new Date(scheduleTime)));
        
        Intent intent = new Intent(_context, LocalNotificationsReceiver.class);
        intent.putExtra("type", type);

        // The type doubles as request code, so each type maps to its own PendingIntent;
        // FLAG_UPDATE_CURRENT refreshes the extras of an existing one, and FLAG_IMMUTABLE stops
        // holders of the intent from altering it.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                _context,
                type,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // RTC uses wall-clock time and does not wake the device; setting the same PendingIntent
        // again replaces its earlier alarm.
        _alarmManager.set(AlarmManager.RTC, scheduleTime, pendingIntent);
    }

    private class HandleApplicationStartedEvent extends DefaultConsumer<ApplicationStartedEvent> {
        @Override
        protected void _accept(ApplicationStartedEvent event) {
            _onApplicationStarted(event.isNewInstall(), event.getInstallTimestamp());
        }
    }

    private class HandleConsoleRecorderStateEvent extends DefaultConsumer<ConsoleRecorderStateEvent> {
        @Override
        protected void _accept(ConsoleRecorderStateEvent event) {
            // Only a live recorder starting counts as a new episode; null recorders and other
            // recorder types are ignored.
            if (event.getState() == ConsoleRecorderState.STARTED) {
                if (event.getRecorder() != null) {
                    if (event.getRecorder().getType() == ConsoleRecorder.RecorderType.LIVE) {
                        _onNewEpisodeCreated();
                    }
                }
            }
        }
    }

    private class HandleDraftUploadCompleted extends DefaultConsumer<DraftEpisodeJobStepCompleteEvent> {
        @Override
        protected void _accept(DraftEpisodeJobStepCompleteEvent event) {
            _onNewEpisodeCreated();
        }
    }
}
