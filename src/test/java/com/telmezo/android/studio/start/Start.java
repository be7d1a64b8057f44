package com.telmezo.android.studio.start;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;


import com.telmezo.android.studio.player.StudioPlayerService;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.TimeUnit;

import standin.api.ApiServer;
import standin.realtime.RealtimeServer;
import standin.tube.TubeServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (start.sh): starts the stand-in servers on 127.0.0.1, points the app's
 * settings at them (system properties "studio.*"), then has Robolectric build the Application
 * named in the manifest and launch the launcher activity, and prints what the screen shows.
 *
 * Steps, one argument each: tap:ID_OR_TEXT (or content description), type:ID=TEXT, back, wait:MILLIS, print, shot:FILE.png
 */
public class Start {

    public static void main(String[] args) throws Exception {
        final ApiServer api = new ApiServer();
        api.start(0);
        final RealtimeServer realtime = new RealtimeServer();
        realtime.start(0);
        realtime.attach(api);
        final TubeServer tube = new TubeServer(new File("target/tube-streams"), Long.MAX_VALUE, api.getBaseUrl());
        tube.start(0);
        pointSettingsAt(api.getBaseUrl(), realtime.getUrl(), tube.getPort());
        System.out.println("stand-ins: api " + api.getBaseUrl() + ", realtime " + realtime.getUrl() + ", tube 127.0.0.1:" + tube.getPort());

        System.setProperty("start.steps", String.join("\n", args));
        final Result result = new JUnitCore().run(Session.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        tube.stop();
        realtime.stop();
        api.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The settings the app reads through ApplicationModule, pointed at the stand-ins. */
    public static void pointSettingsAt(String apiBaseUrl, String realtimeUrl, int tubePort) {
        System.setProperty("studio.api.base_url", apiBaseUrl);
        System.setProperty("studio.search.base_url", apiBaseUrl);
        System.setProperty("studio.www.base_url", apiBaseUrl);
        System.setProperty("studio.itunes.base_url", apiBaseUrl);
        System.setProperty("studio.realtime.url", realtimeUrl);
        System.setProperty("studio.pusher.app_key", "standin");
        System.setProperty("studio.tube.host", "127.0.0.1");
        System.setProperty("studio.tube.port", Integer.toString(tubePort));
        System.setProperty("studio.tube.scheme", "http");
        // Amplitude's key (a test one: with a blank key the SDK logs no event)
        System.setProperty("studio.amplitude.api_key", "test-amplitude-key");
        // Google and Twitter sign-in: test ids and keys (none real); twitter4j's OAuth and REST URLs on the API stand-in
        System.setProperty("studio.google.client_id", "test-client-id.apps.googleusercontent.com");
        System.setProperty("studio.twitter.consumer_key", "test-consumer-key");
        System.setProperty("studio.twitter.consumer_secret", "test-consumer-secret");
        System.setProperty("studio.twitter.callback_url", apiBaseUrl + "/twitter/callback");
        System.setProperty("twitter4j.oauth.requestTokenURL", apiBaseUrl + "/twitter/oauth/request_token");
        System.setProperty("twitter4j.oauth.accessTokenURL", apiBaseUrl + "/twitter/oauth/access_token");
        System.setProperty("twitter4j.oauth.authorizationURL", apiBaseUrl + "/twitter/oauth/authorize");
        System.setProperty("twitter4j.restBaseURL", apiBaseUrl + "/twitter/1.1/");
    }

    /** The app under Robolectric; run by main through JUnit. */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Session {
        private final Deque<ActivityController<? extends Activity>> _stack = new ArrayDeque<>();

        @Test
        public void run() throws Exception {
            final Context context = RuntimeEnvironment.getApplication();
            provideBoundServices(RuntimeEnvironment.getApplication());
            final Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            _open(launch);
            _follow();
            _print();
            for (String step : System.getProperty("start.steps", "").split("\n")) {
                if (!step.isEmpty()) {
                    System.out.println("> " + step);
                    _step(step);
                }
            }
        }

        /**
         * Android creates a service that is bound; Robolectric hands bindService whatever binder the
         * host registered, so the host creates the app's bound services and registers theirs.
         */
        public static void provideBoundServices(android.app.Application app) {
            final Intent intent = new Intent(app, StudioPlayerService.class);
            final Service service = Robolectric.buildService(StudioPlayerService.class, intent).create().get();
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), service.onBind(intent));
        }

        private Activity _current() {
            return _stack.peek().get();
        }

        @SuppressWarnings("unchecked")
        private void _open(Intent intent) throws Exception {
            final Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            _stack.push(Robolectric.buildActivity(type, intent).setup());
            _idle(0);
        }

        private void _step(String step) throws Exception {
            final String arg = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
            if (step.startsWith("tap:")) {
                final View view = _find(arg);
                if (view == null) {
                    System.out.println("no view " + arg);
                    return;
                }
                view.performClick();
            } else if (step.startsWith("type:")) {
                final View view = _find(arg.substring(0, arg.indexOf('=')));
                ((EditText) view).setText(arg.substring(arg.indexOf('=') + 1));
            } else if (step.equals("back")) {
                _current().onBackPressed();
            } else if (step.startsWith("wait:")) {
                _idle(Long.parseLong(arg));
            } else if (step.equals("print")) {
                _print();
                return;
            } else if (step.startsWith("shot:")) {
                _screenshot(new File(arg));
                return;
            }
            _idle(0);
            _follow();
            _print();
        }

        /** Opens the activity the current one started; drops the current one when it finished. */
        private void _follow() throws Exception {
            final Intent next = shadowOf(_current()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                _open(next);
            } else if (_current().isFinishing() && _stack.size() > 1) {
                _stack.pop().pause().stop().destroy();
                _stack.peek().restart().resume();
                _idle(0);
            }
        }

        /** Lets the main looper run and background work (network, timers) come back. */
        private void _idle(long millis) throws InterruptedException {
            final long end = System.currentTimeMillis() + millis;
            do {
                shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
                _drawFrame();
                Thread.sleep(50);
            } while (System.currentTimeMillis() < end);
        }

        /** Draws the screen as a frame would, so that animations driven from draw (a drawer sliding open) go on. */
        private void _drawFrame() {
            if (_stack.isEmpty()) {
                return;
            }
            final View root = _current().getWindow().getDecorView();
            if (root.getWidth() > 0 && root.getHeight() > 0) {
                root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
            }
        }

        private View _find(String idOrText) {
            final View root = _current().getWindow().getDecorView();
            final int id = _current().getResources().getIdentifier(idOrText, "id", _current().getPackageName());
            final View byId = id != 0 ? root.findViewById(id) : null;
            return byId != null ? byId : _findText(root, idOrText);
        }

        private static View _findText(View view, String text) {
            if (view.getVisibility() != View.VISIBLE) {
                return null;
            }
            if ((view instanceof TextView && text.contentEquals(((TextView) view).getText()))
                    || (view.getContentDescription() != null && text.contentEquals(view.getContentDescription()))) {
                // The nearest clickable ancestor takes the tap
                View target = view;
                while (!target.isClickable() && target.getParent() instanceof View) {
                    target = (View) target.getParent();
                }
                return target.isClickable() ? target : view;
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    final View found = _findText(((ViewGroup) view).getChildAt(i), text);
                    if (found != null) {
                        return found;
                    }
                }
            }
            return null;
        }

        private void _print() {
            System.out.println("== " + _current().getClass().getName());
            _print(_current().getWindow().getDecorView(), 0);
        }

        private void _print(View view, int depth) {
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            String line = "";
            if (view.getId() != View.NO_ID) {
                try {
                    line = "#" + view.getResources().getResourceEntryName(view.getId());
                } catch (android.content.res.Resources.NotFoundException e) {
                    line = "";
                }
            }
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                line += (line.isEmpty() ? "" : " ") + "\"" + ((TextView) view).getText() + "\"";
            }
            if (!line.isEmpty()) {
                System.out.println(new String(new char[depth]).replace("\0", "  ") + line);
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    _print(((ViewGroup) view).getChildAt(i), depth + 1);
                }
            }
        }

        private void _screenshot(File file) throws IOException {
            final View root = _current().getWindow().getDecorView();
            final Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("saved " + file.getAbsolutePath());
        }
    }
}
