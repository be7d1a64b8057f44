/*
 * Drives the app under Robolectric through the entry points Android itself would use: shortcut
 * intents, notification taps and swipes, due alarms, package broadcasts, pushes and a freshly
 * built Application. Tests that need the system service call systemService() first. It grants
 * permissions, checks that the application asked for the service and has Start.Host create it.
 * MainActivity is then opened with launch() and driven through open(), which pauses the activity,
 * hands it an intent and resumes it. Objects such as the console manager, preferences and bus are
 * taken from the application with held(). Results are read back from Robolectric shadows for
 * notifications, alarms, dialogs and the log.
 */
package com.telmezo.android.studio.jobs;

import static com.telmezo.android.studio.StudioApp.await;
import static com.telmezo.android.studio.StudioApp.content;
import static com.telmezo.android.studio.StudioApp.control;
import static com.telmezo.android.studio.StudioApp.held;
import static com.telmezo.android.studio.StudioApp.idle;
import static com.telmezo.android.studio.StudioApp.launch;
import static com.telmezo.android.studio.StudioApp.push;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.widget.EditText;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;

import com.telmezo.android.studio.MainActivity;
import com.telmezo.android.studio.R;
import com.telmezo.android.studio.StudioApp;
import com.telmezo.android.studio.console.ConsoleFragment;
import com.telmezo.android.studio.dialogs.SimpleDialogFragment;
import com.telmezo.android.studio.drafts.DraftsFragment;
import com.telmezo.android.studio.firebase.messaging.AppFirebaseMessagingService;
import com.telmezo.android.studio.support.StudioSupportManager;
import com.telmezo.android.studio.start.Start;
import com.telmezo.android.studio.statistics.StatisticsOverviewFragment;
import com.telmezo.android.studio.system.SystemNotificationService;
import com.telmezo.android.studio.system.promo.PromoDeeplinkActivity;
import com.telmezo.android.studio.usage.UsageTrackingManager;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.events.EventQueues;
import com.telmezo.data.managers.PreferencesManager;
import com.telmezo.data.models.Draft;
import com.telmezo.data.managers.UserManager;
import com.telmezo.lib.audio.console.ConsoleManager;
import com.telmezo.lib.audio.console.ConsoleMixerState;
import com.telmezo.lib.audio.console.recorder.ConsoleRecorder;
import com.telmezo.recording.events.DraftStateChangeEvent;
import com.telmezo.recording.events.RecordingEventQueues;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;
import org.slf4j.LoggerFactory;

/**
 * Jobs from the start: deep links, quick actions, system notifications, local reminders, background
 * fetch and push, each run from the app as Android starts it. The test does the host's part only:
 * it creates the service the application starts, fires due alarms, delivers pushes, and the user
 * has allowed the microphone and notifications.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemJobsTest {

    /**
     * Runs once for the whole class, so every test shares what StudioApp starts here until the
     * matching stop below.
     */
    @BeforeClass
    public static void startStandIns() throws Exception {
        StudioApp.startStandIns();
    }

    @AfterClass
    public static void stopStandIns() throws Exception {
        StudioApp.stopStandIns();
    }

    /**
     * Looked up on each call rather than cached, because aJobQueuedBeforeARestartRunsAfterIt swaps
     * the application in RuntimeEnvironment.
     */
    private static android.app.Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Android creates the service the application started, and hands it each later start. */
    private static ServiceController<SystemNotificationService> systemService() throws Exception {
        // Granted before the service is created, so the service can post notifications and the
        // console can record from its first start.
        shadowOf(app()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.RECORD_AUDIO);
        // Fails early with a message when the application never called startService for this
        // class, rather than creating the service behind its back.
        assertTrue("the application starts no SystemNotificationService", shadowOf(app()).getAllStartedServices().stream()
                .anyMatch(started -> SystemNotificationService.class.getName().equals(started.getComponent().getClassName())));
        Start.Host.deliverServices(app());
        return Start.Host.controller(SystemNotificationService.class);
    }

    /** A link opened while the app runs: Android pauses it, hands it the intent and resumes it. */
    private static void open(ActivityController<MainActivity> main, Intent intent) throws Exception {
        // Pause, newIntent, resume is the order Android uses for a running activity, so intent
        // handling tied to onResume sees the new intent.
        main.pause().newIntent(intent).resume();
        // Runs the work the new intent posted to the main looper, such as a fragment swap, before
        // the caller checks the screen.
        idle();
    }

    /**
     * Every notification still posted, in the shadow's order; tests index into it, so its first
     * entry is the one posted first.
     */
    private static List<Notification> notifications() {
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /**
     * Quick actions are published at start and open their screen; a console recording keeps the
     * service in the foreground with notification 1 until it stops.
     */
    @Test
    public void quickActionsOpenTheirScreenAndRecordingKeepsTheServiceInTheForeground() throws Exception {
        // The service must exist before launch so that the recording below has a service to move
        // into the foreground.
        final ServiceController<SystemNotificationService> service = systemService();
        final ActivityController<MainActivity> main = launch();
        // The person leaves the first-run tour with back.
        StudioApp.next(main.get()).get().onBackPressed();
        idle();

        final List<ShortcutInfoCompat> shortcuts = ShortcutManagerCompat.getDynamicShortcuts(app());
        // Exactly three dynamic shortcuts are published by the start; a fourth would break this
        // count.
        assertEquals(3, shortcuts.size());
        ShortcutInfoCompat drafts = null;
        for (ShortcutInfoCompat shortcut : shortcuts) {
            // Keeps the last shortcut whose id matches; when none matches, drafts stays null and
            // the intent lookup below throws.
            drafts = "drafts".equals(shortcut.getId()) ? shortcut : drafts;
        }
        open(main, drafts.getIntent());
        assertTrue(content(main.get()) instanceof DraftsFragment);

        // Every read reports the whole requested size, so the recorder always gets full buffers
        // without a real microphone.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
                return size;
            }
        });
        // Gives the data directory nonzero block counts through StatFs, so any free-space check
        // the recorder makes sees space.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 200000, 100000, 100000);
        ShortcutInfoCompat create = null;
        for (ShortcutInfoCompat shortcut : shortcuts) {
            create = "create".equals(shortcut.getId()) ? shortcut : create;
        }
        open(main, create.getIntent());
        assertTrue(content(main.get()) instanceof ConsoleFragment);
        final ConsoleManager console = held(app(), "_consoleManager");
        console.startMixer();
        // The mixer starts off the calling thread, so the state is polled until it reports STARTED
        // before recording begins.
        assertTrue(await(() -> console.getConsoleMixerState() == ConsoleMixerState.STARTED));
        console.startRecording(ConsoleRecorder.RecorderType.OFFLINE, null);
        assertTrue(await(console::isRecording));
        idle();
        // Notification id 1 is the one the service uses for startForeground while the console
        // records.
        assertEquals(1, shadowOf(service.get()).getLastForegroundNotificationId());
        assertFalse(shadowOf(service.get()).isForegroundStopped());

        console.stopRecording();
        assertTrue(await(() -> shadowOf(service.get()).isForegroundStopped()));
        // The foreground was stopped with the notification removed, not merely detached from the
        // service.
        assertTrue(shadowOf(service.get()).getNotificationShouldRemoved());
        // The mixer is stopped so that no audio work is left running after the test ends.
        console.stopMixer();
        idle();
    }

    /**
     * The drafts quick action starts the app on the drafts; once the person has moved on to the
     * statistics, turning the phone keeps them rather than opening the drafts again.
     */
    @Test
    public void aQuickActionThatStartedTheAppIsNotRepeatedByARotation() throws Exception {
        // No system service is set up in this test; the services are bound and a media player is
        // prepared so the app can start straight from a shortcut intent.
        Start.Host.bindServices(app());
        Start.Host.mediaPlayer();
        // The drafts shortcut intent is the launch intent itself, unlike the other tests, which
        // open MainActivity first and then hand it links.
        final ActivityController<MainActivity> main = Start.Host.open(shortcut("drafts").getIntent());
        idle();
        assertTrue(content(main.get()) instanceof DraftsFragment);
        open(main, shortcut("statistics").getIntent());
        assertTrue(content(main.get()) instanceof StatisticsOverviewFragment);
        // recreate() destroys and rebuilds the activity with its saved state and the same launch
        // intent, so a start that handles that intent again would bring the drafts back.
        main.recreate();
        idle();
        assertEquals("the statistics stay after a rotation", StatisticsOverviewFragment.class, content(main.get()).getClass());
    }

    /**
     * The start schedules the reminders and the background fetch; a due reminder reaches
     * LocalNotificationsReceiver, which posts a notification that opens the console, and the fetch
     * alarm reaches BackgroundFetchReceiver, which fetches (jobs 79, 82, 83).
     */
    @Test
    public void remindersAndBackgroundFetchRunFromTheirAlarms() throws Exception {
        systemService();
        final ActivityController<MainActivity> main = launch();
        final PreferencesManager preferences = held(app(), "_preferencesManager");
        // Read before any alarm fires, so a fetch that runs later must store a larger timestamp.
        final long scheduled = preferences.getLastBackgroundFetchTimestamp();

        ScheduledAlarm firstReminder = null;
        ScheduledAlarm fetch = null;
        int reminders = 0;
        // Each scheduled alarm is sorted by the receiver class its saved intent targets, matched
        // by name suffix.
        for (ScheduledAlarm alarm : shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            final Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (intent.getComponent().getClassName().endsWith(".LocalNotificationsReceiver")) {
                reminders++;
                // Among the reminders, only the one whose "type" extra is 10 is kept; an intent
                // without that extra reads as -1 and is skipped.
                firstReminder = intent.getIntExtra("type", -1) == 10 ? alarm : firstReminder;
            } else if (intent.getComponent().getClassName().endsWith(".BackgroundFetchReceiver")) {
                fetch = alarm;
            }
        }
        // Four reminder alarms are expected, and exactly one fetch alarm is kept; if several
        // existed, the last one scanned would win.
        assertEquals(4, reminders);
        assertNotNull(fetch);
        // 12 * 3600 * 1000 = 43,200,000 ms, a repeat interval of twelve hours.
        assertEquals(12 * 3600 * 1000L, fetch.interval);

        assertTrue(notifications().isEmpty());
        // Sending the PendingIntent stands in for the alarm becoming due, so the receiver runs
        // without moving the clock.
        firstReminder.operation.send();
        idle();
        assertEquals(1, notifications().size());
        // The saved intent behind the notification's tap; its data path "/broadcast" is what
        // routes MainActivity to the console.
        final Intent tap = shadowOf(notifications().get(0).contentIntent).getSavedIntent();
        assertEquals("/broadcast", tap.getData().getPath());
        open(main, tap);
        assertTrue(content(main.get()) instanceof ConsoleFragment);

        fetch.operation.send();
        idle();
        assertTrue(preferences.getLastBackgroundFetchTimestamp() > scheduled);

        // An upgrade of the app reaches AppUpgradeBroadcastReceiver, which tells the bus
        final List<Object> upgrades = new java.util.ArrayList<>();
        ((EventBus) held(app(), "_bus")).queue(EventQueues.APP_UPGRADE).subscribe(upgrades::add);
        // setPackage limits the broadcast to this app's own receivers, as Android does after the
        // app is replaced.
        app().sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED).setPackage(app().getPackageName()));
        idle();
        // Exactly one event on the upgrade queue; a receiver that published twice would fail here.
        assertEquals(1, upgrades.size());
    }

    /**
     * A push from the signed-in user's topic syncs the user or the notifications; one from another
     * topic is ignored. A promo that arrives is shown; swiping it hides it alone, and tapping one
     * marks it read and hides it.
     */
    @Test
    public void pushSyncsTheUserAndPromosShowUntilRead() throws Exception {
        final ServiceController<SystemNotificationService> service = systemService();
        final MainActivity main = launch().get();
        // The user manager is reached through the messaging manager, so sign-up and push handling
        // share the same instance.
        final UserManager users = held(held(app(), "_fcmManager"), "_userManager");
        users.authenticateWithSignup("Ann Lee", "ann.push@example.com", "secret1");
        assertTrue(await(users::isUserLogged));
        final int userId = users.getLoggedUserId();
        final AppFirebaseMessagingService fcm = Start.Host.service(AppFirebaseMessagingService.class);
        // Job 73: a basic user has no plan label in the menu and no Premium line in the support details
        final android.widget.TextView plan = main.findViewById(R.id.menu_profile_plan);
        final StudioSupportManager support = held(content(main), "_supportManager");
        // Checked before the plan changes on the server, so the later VISIBLE state can only come
        // from the push sync.
        assertEquals(android.view.View.GONE, plan.getVisibility());
        assertFalse(support.getSupportDetails().contains("Premium:  PRO"));

        // Changes the plan on the server only; the app does not learn of it until a push makes it
        // sync.
        control("/_control/users/" + userId + "/plan", "plan=pro");
        // Topic "user-" plus userId + 1 belongs to another user; after 500 ms of idling the local
        // user must still be basic.
        push(fcm, "user-" + (userId + 1), "user");
        idle(500);
        assertFalse(users.getLoggedUser().isPro());
        push(fcm, "user-" + userId, "user");
        assertTrue(await(() -> users.getLoggedUser().isPro()));
        // The menu label updates off the main path, so both its visibility and its text "pro" are
        // polled together.
        assertTrue(await(() -> plan.getVisibility() == android.view.View.VISIBLE && "pro".contentEquals(plan.getText())));
        assertTrue(support.getSupportDetails().contains("Premium:  PRO"));

        control("/_control/users/" + userId + "/promos", "title=Go+Pro&message=Half+price&open_url=https://example.com/a");
        control("/_control/users/" + userId + "/promos", "title=Live&message=Try+live&open_url=https://example.com/b");
        // A single "notifications" push is enough to fetch both promos created above, giving two
        // posted notifications.
        push(fcm, "user-" + userId, "notifications");
        assertTrue(await(() -> notifications().size() == 2));

        final Notification first = notifications().get(0);
        final Notification second = notifications().get(1);
        // Delivering the delete intent to the running service, with startId 2, is how a swipe
        // reaches it; only the swiped promo may disappear.
        service.withIntent(shadowOf(first.deleteIntent).getSavedIntent()).startCommand(0, 2);
        idle();
        assertEquals(1, notifications().size());
        // The remaining promo is the second one, showing the swipe removed the matching
        // notification and no other.
        assertTrue(notifications().contains(second));

        final Intent open = shadowOf(second.contentIntent).getSavedIntent();
        assertEquals(PromoDeeplinkActivity.class.getName(), open.getComponent().getClassName());
        // setup() runs create, start and resume, so whatever the activity does on opening has run
        // before the poll.
        Robolectric.buildActivity(PromoDeeplinkActivity.class, open).setup();
        // The list ends empty because the first promo was already swiped and tapping removes the
        // second.
        assertTrue(await(() -> notifications().isEmpty()));
    }

    /**
     * After the first-run tours (the welcome one left with back, the console one skipped), the
     * create quick action's link "/create?start_rec=true" starts a recording by itself; once one
     * is recorded, opening the drafts shows their tip. A published draft then asks for a review;
     * skipping it pauses the prompt.
     */
    @Test
    public void startRecLinkRecordsThenTipsAndTheReviewPromptFollow() throws Exception {
        // The system service is started first so that the recording started by the link can run as
        // it does in the app.
        systemService();
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
                return size;
            }
        });
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 200000, 100000, 100000);
        final ActivityController<MainActivity> main = launch();
        // Back closes the welcome tour; the pause and resume that follow bring up the console tour
        // as a dialog, which is skipped.
        StudioApp.next(main.get()).get().onBackPressed();
        main.pause().resume();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.coachmark_skip_button).performClick();
        idle();

        final ConsoleManager console = held(app(), "_consoleManager");
        // The console is up before the link replaces it
        assertTrue(await(() -> console.getConsoleMixerState() == ConsoleMixerState.STARTED));
        open(main, shortcut("create").getIntent());
        // Nothing calls startRecording here; the "start_rec" link in the create shortcut must
        // start it by itself.
        assertTrue(await(console::isRecording));
        console.stopRecording();
        assertTrue(await(() -> !console.isRecording()));
        // The recording counts once its draft is added, which the drafts' tip waits for
        final UsageTrackingManager usage = new UsageTrackingManager(PreferenceManager.getDefaultSharedPreferences(app()));
        assertTrue(await(() -> usage.getOfflineRecordingCount() == 1));

        open(main, shortcut("drafts").getIntent());
        assertTrue(content(main.get()) instanceof DraftsFragment);
        // The drafts tip is shown as a SimpleDialogFragment once the count is 1; it is dismissed
        // so the review dialog is the next dialog.
        assertTrue(await(() -> tip(main.get()) != null));
        tip(main.get()).dismiss();
        idle();

        final EventBus bus = held(app(), "_bus");
        // A draft whose upload state is DONE, sent as an update on the bus, is what counts as
        // published.
        final Draft published = new Draft(1).setUploadState(Draft.UploadState.DONE);
        bus.publish(RecordingEventQueues.DRAFT_STATE_CHANGE, DraftStateChangeEvent.updated(published));
        // Polls for a showing dialog that has a review skip button, so other dialogs shown earlier
        // cannot satisfy the check.
        assertTrue(await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.review_app_skip_button) != null));
        ShadowDialog.getLatestDialog().findViewById(R.id.review_app_skip_button).performClick();
        idle();
        final android.app.Dialog review = ShadowDialog.getLatestDialog();
        assertFalse(review.isShowing());
        bus.publish(RecordingEventQueues.DRAFT_STATE_CHANGE, DraftStateChangeEvent.updated(published));
        idle();
        // The same dialog object is still the latest after a second publish, so no new review
        // prompt was shown.
        assertTrue(ShadowDialog.getLatestDialog() == review);
    }

    /**
     * A sign-out while offline queues the old token's invalidation; after a restart online, the
     * QueuesManager the Application builds replays it.
     */
    @Test
    public void aJobQueuedBeforeARestartRunsAfterIt() throws Exception {
        final UserManager users = held(held(app(), "_fcmManager"), "_userManager");
        users.authenticateWithSignup("Ann Queue", "ann.queue@example.com", "secret1");
        assertTrue(await(users::isUserLogged));
        final String path = "/v2/me";
        // The token is kept so the server can be asked about it after the app has signed out.
        final String token = users.getApiToken().getAccessToken();
        assertEquals(200, get(path, token));
        final android.net.ConnectivityManager connectivity = (android.net.ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        final android.net.NetworkInfo online = connectivity.getActiveNetworkInfo();
        // Clearing the active network and broadcasting the change tells the app it is offline
        // before the sign-out.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        app().sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        users.logout();
        idle(500);
        // Still 200: the invalidation was only queued, so the server still accepts the old token.
        assertEquals(200, get(path, token));

        shadowOf(connectivity).setActiveNetworkInfo(online);
        // A new Application is built by hand; attach is called by reflection because it is hidden
        // from apps, giving it the existing base context and its stored queue.
        final android.app.Application restarted = new com.telmezo.android.studio.Application();
        ReflectionHelpers.callInstanceMethod(android.app.Application.class, restarted, "attach",
                ReflectionHelpers.ClassParameter.from(Context.class, app().getBaseContext()));
        // Written before onCreate, so code that looks up the application through
        // RuntimeEnvironment during start finds the new one.
        RuntimeEnvironment.application = restarted;
        restarted.onCreate();
        launch();
        // 401 is polled for because the replayed invalidation reaches the server only after the
        // restart has run its queue.
        assertTrue(await(() -> get(path, token) == 401));
    }

    /**
     * Job 84: a sign-up from the first-run tour is tracked by Firebase Analytics, Amplitude and
     * Facebook app events (their debug logs); an error logged through logback reaches Crashlytics.
     */
    @Test
    public void aSignUpIsTrackedAndErrorsReachTheCrashReports() throws Exception {
        final Activity welcome = StudioApp.next(launch().get()).get();
        StudioApp.tap(welcome, "Welcome signup");
        final Activity login = StudioApp.next(welcome).get();
        StudioApp.tap(login, "Telmezo page welcome connect with telmezo label");
        // Pairs of view id suffix and text, so the loop steps by two: fields[i] names the field
        // and fields[i + 1] fills it.
        final String[] fields = {"fullname", "Ann Track", "email", "ann.track@example.com", "password", "secret1", "password_check", "secret1"};
        for (int i = 0; i < fields.length; i += 2) {
            ((EditText) view(login, "login_telmezo_signup_" + fields[i])).setText(fields[i + 1]);
        }
        // The terms checkbox is clicked rather than set, so any listener that enables sign-up
        // runs.
        view(login, "terms_inner_checkbox").performClick();
        StudioApp.tap(login, "Telmezo signup");
        // The login screen finishing marks a completed sign-up; analytics logs are checked only
        // after it.
        assertTrue(await(login::isFinishing));
        // Each library writes its events to the log under its own tag, so the events are found by
        // searching that tag's messages.
        assertTrue(await(() -> logged("FA", "name=sp_studio_auth_login") && logged("FA", "SIGNUP")));
        assertTrue(logged("com.amplitude.api.AmplitudeClient", "user_account_create"));
        assertTrue(logged("com.amplitude.api.AmplitudeClient", "user_login"));
        assertTrue(logged("FacebookSDK.AppEvents", "'sp_studio_auth_login'"));

        // Logged through SLF4J and not through android.util.Log, so the message can only reach the
        // crash reporter's tag through the logging backend.
        LoggerFactory.getLogger(SystemJobsTest.class).error("Upload failed", new java.io.IOException("disk full"));
        assertTrue(logged("FirebaseCrashlytics", "Upload failed"));
    }

    /**
     * Jobs 85 and 71: the server's Remote Config enables the feedback form, so a signed-in user who
     * has recorded three times is asked for feedback when the console opens.
     */
    @Test
    public void remoteConfigEnablesTheFeedbackDialog() throws Exception {
        // Set before the service and application start, so the value is present when Remote Config
        // is read; the finally clears it so later tests in the same JVM do not see it.
        System.setProperty("firebase.remoteconfig.studio_enabled_forms_list", "studio_feedback");
        try {
            systemService();
            ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
                @Override
                public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
                    return size;
                }
            });
            ShadowStatFs.registerStats(Environment.getDataDirectory(), 200000, 100000, 100000);
            final UserManager users = held(held(app(), "_fcmManager"), "_userManager");
            users.authenticateWithSignup("Ann Form", "ann.form@example.com", "secret1");
            assertTrue(await(users::isUserLogged));
            final ConsoleManager console = held(app(), "_consoleManager");
            console.startMixer();
            assertTrue(await(() -> console.getConsoleMixerState() == ConsoleMixerState.STARTED));
            // Three recordings, each started and stopped and awaited, reach the count the feedback
            // form needs.
            for (int i = 0; i < 3; i++) {
                console.startRecording(ConsoleRecorder.RecorderType.OFFLINE, null);
                assertTrue(await(console::isRecording));
                console.stopRecording();
                assertTrue(await(() -> !console.isRecording()));
            }
            // Each recording counts once its draft is added
            final UsageTrackingManager usage = new UsageTrackingManager(PreferenceManager.getDefaultSharedPreferences(app()));
            assertTrue(await(() -> usage.getOfflineRecordingCount() == 3));
            // Opened only after the count reaches 3, so the console sees all three recordings when
            // it decides to ask.
            final MainActivity main = launch().get();
            assertTrue(content(main) instanceof ConsoleFragment);
            assertTrue(await(() -> tip(main) != null));
            // The tip's identifier ties it to the form named in the property above.
            assertEquals("ask_for_feedback_studio_feedback", tip(main).getIdentifier());
        } finally {
            System.clearProperty("firebase.remoteconfig.studio_enabled_forms_list");
        }
    }

    /**
     * Substring match on each message recorded under the tag; any one match is enough, and an
     * unknown tag gives false.
     */
    private static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Looks the id up by name at run time, so tests can reach views whose ids are not referenced
     * in the test's code.
     */
    private static android.view.View view(Activity activity, String idName) {
        return activity.findViewById(activity.getResources().getIdentifier(idName, "id", activity.getPackageName()));
    }

    /**
     * A plain GET with the token as a Bearer header; getResponseCode sends the request and returns
     * the status, such as 200 or 401.
     */
    private static int get(String path, String token) throws Exception {
        final HttpURLConnection connection = (HttpURLConnection) new URL(StudioApp.api.getBaseUrl() + path).openConnection();
        connection.setRequestProperty("Authorization", "Bearer " + token);
        return connection.getResponseCode();
    }

    /**
     * Returns the first published shortcut with the id, or null when there is none.
     */
    private static ShortcutInfoCompat shortcut(String id) {
        for (ShortcutInfoCompat shortcut : ShortcutManagerCompat.getDynamicShortcuts(app())) {
            if (id.equals(shortcut.getId())) {
                return shortcut;
            }
        }
        return null;
    }

    /**
     * Returns the first SimpleDialogFragment the activity's fragment manager holds, or null;
     * fragments of other types are passed over.
     */
    private static SimpleDialogFragment tip(MainActivity main) {
        for (androidx.fragment.app.Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SimpleDialogFragment) {
                return (SimpleDialogFragment) fragment;
            }
        }
        return null;
    }
}
