package com.telmezo.android.studio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.firebase.messaging.RemoteMessage;
import com.telmezo.android.studio.firebase.messaging.AppFirebaseMessagingService;
import com.telmezo.android.studio.start.Start;

import java.io.File;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.api.ApiServer;
import standin.realtime.RealtimeServer;
import standin.tube.TubeServer;

/**
 * What the job tests share: the stand-ins on 127.0.0.1 with the app's settings pointed at them (as
 * the start command does), the app launched from its manifest, and a person's taps. The app's own
 * classes are built by the Application and the manifest, never here.
 */
public final class StudioApp {

    public static ApiServer api;
    public static RealtimeServer realtime;
    public static TubeServer tube;

    private StudioApp() {
    }

    /** Starts the stand-ins once per test class (call from @BeforeClass). */
    public static void startStandIns() throws Exception {
        System.setProperty("standin.encoding_ms", "0");
        api = new ApiServer();
        api.start(0);
        realtime = new RealtimeServer();
        realtime.start(0);
        realtime.attach(api);
        tube = new TubeServer(new File("target/tube-streams"), Long.MAX_VALUE, api.getBaseUrl());
        tube.start(0);
        Start.pointSettingsAt(api.getBaseUrl(), realtime.getUrl(), tube.getPort());
    }

    /** Stops the stand-ins (call from @AfterClass). */
    public static void stopStandIns() throws Exception {
        tube.stop();
        realtime.stop();
        api.stop();
    }

    /** Launches the manifest's launcher activity, as the launcher does. */
    @SuppressWarnings("unchecked")
    public static ActivityController<MainActivity> launch() throws Exception {
        final android.app.Application app = RuntimeEnvironment.getApplication();
        Start.Host.bindServices(app);
        Start.Host.mediaPlayer();
        final Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        final ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, launch).setup();
        idle();
        return main;
    }

    /** Builds and shows the activity that `from` started last, or null when it started none. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> next(Activity from) throws Exception {
        final Intent started = shadowOf(from).getNextStartedActivity();
        if (started == null || started.getComponent() == null) {
            return null;
        }
        final ActivityController<T> controller = Start.Host.open(started);
        idle();
        return controller;
    }

    /** Closes an activity that `from` started and that finished, handing its result back as Android does. */
    public static void close(Activity from, ActivityController<?> started) throws Exception {
        Start.Host.close(from, null, started);
        idle();
    }

    /** The screen shown in the main activity's content frame. */
    public static Fragment content(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_frame);
    }

    /** Taps the visible view with this text (or content description), or its clickable ancestor. */
    public static void tap(Activity activity, String text) throws Exception {
        final View view = find(activity.getWindow().getDecorView(), text);
        assertNotNull("no view shows \"" + text + "\"", view);
        view.performClick();
        idle();
    }

    /**
     * Opens the menu drawer as its toggle does, but without the slide (Robolectric draws nothing, so
     * the slide never ends), and taps the option with this text.
     */
    public static void menu(MainActivity activity, String option) throws Exception {
        ((androidx.drawerlayout.widget.DrawerLayout) activity.findViewById(R.id.main_layout)).openDrawer(android.view.Gravity.LEFT, false);
        idle();
        tap(activity, option);
    }

    /** The visible view showing this text, or its nearest clickable ancestor; null if none. */
    public static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if ((view instanceof TextView && text.contentEquals(((TextView) view).getText()))
                || (view.getContentDescription() != null && text.contentEquals(view.getContentDescription()))) {
            View target = view;
            while (!target.isClickable() && target.getParent() instanceof View) {
                target = (View) target.getParent();
            }
            return target;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                final View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The launcher opens the console behind the welcome tour; "try" closes the tour. */
    public static ActivityController<MainActivity> openConsole(int freeBlocks) throws Exception {
        prepareConsole(freeBlocks);
        final ActivityController<MainActivity> main = launch();
        final ActivityController<Activity> welcome = next(main.get());
        Start.Host.cover(main);
        tap(welcome.get(), "Welcome try");
        Start.Host.close(main.get(), main, welcome);
        idle();
        return main;
    }

    /** Free disk space, a microphone playing a tone, and the permissions the console asks for. */
    public static void prepareConsole(int freeBlocks) throws java.io.IOException {
        Start.Host.storage(freeBlocks);
        Start.Host.microphone(null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.READ_MEDIA_AUDIO);
    }

    /** One of the app's long-lived managers that an object holds (the test reads and drives it). */
    @SuppressWarnings("unchecked")
    public static <T> T held(Object owner, String name) throws Exception {
        final Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }

    /** A control route of the backend stand-in (/_control/...), which the app never calls. */
    public static void control(String path, String form) throws Exception {
        final HttpURLConnection connection = (HttpURLConnection) new URL(api.getBaseUrl() + path).openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        assertEquals(200, connection.getResponseCode());
    }

    /** A push from the server on this topic asking the app to sync what it names. */
    public static void push(AppFirebaseMessagingService fcm, String topic, String what) {
        final Bundle message = new Bundle();
        message.putString("from", "/topics/" + topic);
        message.putString("action", "sync");
        message.putString("what", what);
        fcm.onMessageReceived(new RemoteMessage(message));
    }

    /** Lets the main looper run and background work (network, queues, timers) come back. */
    public static void idle() throws InterruptedException {
        idle(0);
    }

    public static void idle(long millis) throws InterruptedException {
        final long end = System.currentTimeMillis() + millis;
        do {
            for (int i = 0; i < 4; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
                Thread.sleep(25);
            }
        } while (System.currentTimeMillis() < end);
    }

    /** Waits (up to about 10 s) until the condition holds, running the main looper meanwhile. */
    public static boolean await(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100; i++) {
            if (condition.call()) {
                return true;
            }
            idle();
        }
        return condition.call();
    }
}
