/*
 * Schedules a recurring background fetch and records when each fetch ran. The constructor
 * subscribes to the application-started queue, and each event it receives calls scheduleFetch on
 * the main thread. scheduleFetch reads the stored last-fetch timestamp, fetches at once if the
 * 12-hour interval has already passed, and then registers an inexact repeating RTC alarm aimed at
 * BackgroundFetchReceiver. performFetch stores the current time as the new timestamp and publishes
 * a BackgroundFetchEvent, so that stored timestamp is the state shared between the two methods.
 */
package com.telmezo.android.studio.background;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.telmezo.data.bus.EventBus;
import com.telmezo.data.events.ApplicationStartedEvent;
import com.telmezo.data.events.BackgroundFetchEvent;
import com.telmezo.data.events.EventQueues;
import com.telmezo.data.managers.PreferencesManager;
import com.telmezo.data.rx.DefaultConsumer;
import com.telmezo.data.rx.RxSchedulers;
import com.telmezo.data.util.FormatUtil;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BackgroundFetchManager {

    private static final Logger LOGGER = LoggerFactory.getLogger(BackgroundFetchManager.class);

    private static final int DEFAULT_BACKGROUND_FETCH_INTERVAL_IN_HOURS = 12;

    private final Context _context;

    private final EventBus _bus;

    private final AlarmManager _alarmManager;

    private final PreferencesManager _preferences;

    public BackgroundFetchManager(Context context,
                                  EventBus bus,
                                  PreferencesManager preferences) {

        _context = context;
        _bus = bus;
        _preferences = preferences;
        _alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // Subscribing here means every application-started event reschedules the alarm, so the
        // instance must exist before that event is published.
        bus.queue(EventQueues.APPLICATION_STARTED)
           .observeOn(RxSchedulers.mainThread())
           .subscribe(new HandleApplicationStarted());
    }

    public void performFetch() {
        LOGGER.info("Background fetch triggered");

        _preferences.setLastBackgroundFetchTimestamp(new Date().getTime());
        _bus.publish(EventQueues.BACKGROUND_FETCH, new BackgroundFetchEvent());
    }

    public void scheduleFetch() {
        long lastFetchTimestamp = _preferences.getLastBackgroundFetchTimestamp();
        long now = new Date().getTime();

        LOGGER.debug("Last background fetch: " + (lastFetchTimestamp > 0 ? FormatUtil.formatISODateTimeLocal(new Date(lastFetchTimestamp)) : "never"));

        // If this is the first time, start counting from now; if it passed more than
        // the interval since last fetch, then do a fetch right now.
        if (lastFetchTimestamp <= 0) {
            // Only the stored value changes, while the local lastFetchTimestamp stays at or below
            // zero. The next-fetch sum below is then at most 12 hours past the epoch, which is
            // already past, so the alarm lands at now plus 12 hours.
            _preferences.setLastBackgroundFetchTimestamp(new Date().getTime());
        } else if (lastFetchTimestamp + hoursToMilliseconds(DEFAULT_BACKGROUND_FETCH_INTERVAL_IN_HOURS) <= now) {
            // performFetch stores a new timestamp, but the local variable keeps the old overdue
            // value, so the branch below also falls through to now plus 12 hours.
            performFetch();
        }

        // Schedule the next fetch
        long nextFetchTimestamp = lastFetchTimestamp + hoursToMilliseconds(DEFAULT_BACKGROUND_FETCH_INTERVAL_IN_HOURS);
        // Worked example: a last fetch 10 hours ago gives last plus 12 hours, which is 2 hours
        // from now and is kept. A last fetch 15 hours ago gives a past time and is replaced by now
        // plus 12 hours.
        if (nextFetchTimestamp <= now) {
            nextFetchTimestamp = now + hoursToMilliseconds(DEFAULT_BACKGROUND_FETCH_INTERVAL_IN_HOURS);
        }

        LOGGER.info("Background fetch scheduled for: " + FormatUtil.formatISODateTimeLocal(new Date(nextFetchTimestamp)));

        Intent intent = new Intent(_context, BackgroundFetchReceiver.class);
        // The fixed request code and the same receiver intent yield the same PendingIntent on each
        // call, so AlarmManager replaces the earlier alarm rather than adding another one. RTC
        // does not wake the device.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(_context, 30, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        _alarmManager.setInexactRepeating(AlarmManager.RTC, nextFetchTimestamp, hoursToMilliseconds(DEFAULT_BACKGROUND_FETCH_INTERVAL_IN_HOURS), pendingIntent);
    }

    private static long hoursToMilliseconds(int hours) {
        // The long literals force 64-bit arithmetic. For example, 12 hours gives 12 * 3,600,000 =
        // 43,200,000 ms.
        return hours * 60L * 60L * 1000L;
    }

    /**
     * Event handlers.
     */
    private class HandleApplicationStarted extends DefaultConsumer<ApplicationStartedEvent> {
        @Override
        protected void _accept(ApplicationStartedEvent event) {
            scheduleFetch();
        }
    }
}
