/*
 * Publishes events on a real EventBus and checks, in order, what reaches Firebase. A
 * FirebaseAnalyticsManager built with a recording subclass of FirebaseAnalyticsWrapper is the
 * subject, so every outgoing call becomes one string in a list. Bus deliveries are run by idling
 * the Robolectric main looper before each assertion. The last test drives an
 * AnalyticsScreenTracker through resume, pause and visibility changes to count screen reports.
 */
package com.telmezo.android.studio.analytics;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.telmezo.android.studio.events.ApplicationEventQueues;
import com.telmezo.android.studio.events.actions.UserActionLoginEvent;
import com.telmezo.android.studio.firebase.analytics.FirebaseAnalyticsManager;
import com.telmezo.android.studio.firebase.analytics.FirebaseAnalyticsWrapper;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.events.AuthStateChangeEvent;
import com.telmezo.data.events.EventQueues;
import com.telmezo.recording.events.DraftImportJobStateChangeEvent;
import com.telmezo.recording.events.RecordingEventQueues;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The analytics manager turns bus events into Firebase events and user data, and screens into
 * screen views once per visible period; built disabled, it sends nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    /**
     * Turns each of the four wrapper calls into one string in order of arrival, so the tests
     * compare exact sequences; params print with Map.toString, so a null map shows as "null".
     */
    private static class RecordingWrapper extends FirebaseAnalyticsWrapper {
        final List<String> calls = new ArrayList<>();

        RecordingWrapper() {
            // The superclass needs a Context; Robolectric's application is enough because no call
            // reaches the real wrapper.
            super(RuntimeEnvironment.getApplication());
        }

        @Override public void logEvent(String eventName, Map params) { calls.add(eventName + " " + params); }
        @Override public void setCurrentScreen(String screenName) { calls.add("screen " + screenName); }
        @Override public void setUserId(String userId) { calls.add("user " + userId); }
        @Override public void setUserProperty(String key, String value) { calls.add(key + "=" + value); }
    }

    @Test
    public void busEventsBecomeFirebaseEventsAndUserData() {
        EventBus bus = new EventBus();
        RecordingWrapper firebase = new RecordingWrapper();
        // The manager is never read again; the recorded calls show that construction alone hooks
        // it to the bus.
        new FirebaseAnalyticsManager(firebase, bus, true, null);

        bus.publish(ApplicationEventQueues.USER_ACTION_LOGIN, UserActionLoginEvent.create(UserActionLoginEvent.Channel.FACEBOOK));
        bus.publish(RecordingEventQueues.DRAFT_IMPORT_JOB_STATE_CHANGE, DraftImportJobStateChangeEvent.success(null));
        bus.publish(EventQueues.AUTH_STATUS_CHANGE, AuthStateChangeEvent.logout(null));
        // Without this idle, looper-delivered events would not be recorded before the assertion.
        shadowOf(Looper.getMainLooper()).idle();

        // With no one logged in, user id and plan record as null and user_type as not-logged; this
        // triple leads the list and the logout repeats it, while the draft success has no params
        // and prints "null".
        assertEquals(List.of(
            "user null", "user_type=not-logged", "user_plan=null",
            "sp_studio_auth_login {channel=FACEBOOK}",
            "sp_studio_draft_import_success null",
            "user null", "user_type=not-logged", "user_plan=null"), firebase.calls);
    }

    @Test
    public void disabledManagerSendsNothing() {
        EventBus bus = new EventBus();
        RecordingWrapper firebase = new RecordingWrapper();
        // false turns the manager off, so neither bus events nor direct calls below should reach
        // the wrapper.
        FirebaseAnalyticsManager manager = new FirebaseAnalyticsManager(firebase, bus, false, null);

        bus.publish(ApplicationEventQueues.USER_ACTION_LOGIN, UserActionLoginEvent.create(UserActionLoginEvent.Channel.FACEBOOK));
        shadowOf(Looper.getMainLooper()).idle();
        manager.logEvent("sp_studio_x", null);
        manager.trackScreenName("/x");

        assertEquals(List.of(), firebase.calls);
    }

    @Test
    public void screenViewIsReportedOncePerVisiblePeriod() {
        RecordingWrapper firebase = new RecordingWrapper();
        // The trailing false starts the tracker hidden, so a resume alone reports no screen.
        AnalyticsScreenTracker tracker = new AnalyticsScreenTracker(new FirebaseAnalyticsManager(firebase, new EventBus(), true, null), "/drafts", false);
        // Drops the user-data calls the new manager made, leaving only screen reports to count.
        firebase.calls.clear();

        tracker.onResume();                 // resumed but hidden: nothing
        tracker.setUserVisibleHint(true);   // shown
        tracker.onResume();                 // already reported
        tracker.onPause();
        tracker.onResume();                 // a new visible period

        // One report when the shown screen is already resumed, and one more on the resume after
        // the pause.
        assertEquals(List.of("screen /drafts", "screen /drafts"), firebase.calls);
    }
}
