/*
 * Runs the app from the command line and prints what its screens show. main starts the API,
 * realtime and tube servers, writes their addresses and the app's other settings into system
 * properties, then runs Session's one test through JUnit under Robolectric. Session launches the
 * launcher activity and reads the steps from the "start.steps" property. Each step becomes taps,
 * keys, results or messages, and is followed by _idle, which turns the main looper, draws frames
 * and calls _follow to play the system's part: starting services, opening and closing activities,
 * and holding requests aimed at other apps or at the permission dialog. Host holds the
 * device-level pieces (storage, microphone, media durations, service controllers, activity
 * lifecycles), and Session keeps the activity stack and the pending outside and permission
 * requests as its shared state.
 */
package com.telmezo.android.studio.start;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.firebase.messaging.RemoteMessage;
import com.telmezo.android.studio.firebase.messaging.AppFirebaseMessagingService;
import com.telmezo.android.studio.player.StudioPlayerService;
import com.telmezo.lib.audio.console.mixer.MixerSetup;
import com.telmezo.recording.audio.transcoder.AudioFileDecoder;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import standin.api.ApiServer;
import standin.realtime.RealtimeServer;
import standin.tube.TubeServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (start.sh): starts the stand-in servers on 127.0.0.1, points the app's
 * settings at them (system properties "studio.*"), then has Robolectric build the Application
 * named in the manifest and launch the launcher activity, plays Android's and the phone's part
 * (Host), takes a person's steps and prints what the screen shows. The README's "Start" lists the steps.
 */
public class Start {

    public static void main(String[] args) throws Exception {
        // The three servers start in this order, and the realtime server is attached to the API
        // server before the tube server is built with the API's base URL; they are stopped in the
        // reverse order at the end.
        final ApiServer api = new ApiServer();
        api.start(0);
        final RealtimeServer realtime = new RealtimeServer();
        realtime.start(0);
        realtime.attach(api);
        final TubeServer tube = new TubeServer(new File("target/tube-streams"), Long.MAX_VALUE, api.getBaseUrl());
        tube.start(0);
        // The session runs in Robolectric's class loader: it reaches the tube stand-in as an Object
        System.getProperties().put("start.tube", tube);
        pointSettingsAt(api.getBaseUrl(), realtime.getUrl(), tube.getPort());
        // The site as the app knows it, on https: its app links (https swapped for the app's scheme) then open the app,
        // not a browser. The start opens no browser, so nothing reads the site through it.
        System.setProperty("studio.www.base_url", api.getBaseUrl().replace("http:", "https:"));
        // Printed before any step runs, so the output starts with the addresses the app will talk
        // to.
        System.out.println("stand-ins: api " + api.getBaseUrl() + ", realtime " + realtime.getUrl() + ", tube 127.0.0.1:" + tube.getPort());

        // Session is built by the JUnit runner inside Robolectric's sandbox and cannot be handed
        // arguments, so the steps travel through a system property, one per line; run splits them
        // back on "\n" and skips empty ones.
        System.setProperty("start.steps", String.join("\n", args));
        // JUnitCore runs the single @Test of Session; a step that throws ends the session and
        // shows up here as a failure.
        final Result result = new JUnitCore().run(Session.class);
        // Only the traces are printed here; the step output itself was already written to standard
        // output as the session ran.
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // The servers are stopped after the session has finished, so background work the app
        // started during the last step no longer reaches them.
        tube.stop();
        realtime.stop();
        api.stop();
        // The exit status is 0 when the session ran every step without a failure and 1 otherwise,
        // so a script can test it.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The settings the app reads through ApplicationModule, pointed at the stand-ins. */
    public static void pointSettingsAt(String apiBaseUrl, String realtimeUrl, int tubePort) {
        // The search, www and iTunes settings all point at the same base URL, so the one API
        // server answers every host the app reads these settings for.
        System.setProperty("studio.api.base_url", apiBaseUrl);
        System.setProperty("studio.search.base_url", apiBaseUrl);
        System.setProperty("studio.www.base_url", apiBaseUrl);
        System.setProperty("studio.itunes.base_url", apiBaseUrl);
        System.setProperty("studio.realtime.url", realtimeUrl);
        System.setProperty("studio.pusher.app_key", "standin");
        // The tube connection is given as host, port and scheme separately; the port is the one
        // the tube server actually bound to.
        System.setProperty("studio.tube.host", "127.0.0.1");
        System.setProperty("studio.tube.port", Integer.toString(tubePort));
        System.setProperty("studio.tube.scheme", "http");
        // Amplitude's key (a test one: with a blank key the SDK logs no event)
        System.setProperty("studio.amplitude.api_key", "test-amplitude-key");
        // Google and Twitter sign-in: test ids and keys (none real); twitter4j's OAuth and REST URLs on the API stand-in
        System.setProperty("studio.google.client_id", "test-client-id.apps.googleusercontent.com");
        System.setProperty("studio.twitter.consumer_key", "test-consumer-key");
        System.setProperty("studio.twitter.consumer_secret", "test-consumer-secret");
        // _twitter reads this callback URL back from the system property when it answers the
        // authorization page, so both sides agree on it.
        System.setProperty("studio.twitter.callback_url", apiBaseUrl + "/twitter/callback");
        // twitter4j reads its configuration from system properties with the "twitter4j." prefix,
        // which routes its OAuth and REST calls to the API server's /twitter paths.
        System.setProperty("twitter4j.oauth.requestTokenURL", apiBaseUrl + "/twitter/oauth/request_token");
        System.setProperty("twitter4j.oauth.accessTokenURL", apiBaseUrl + "/twitter/oauth/access_token");
        System.setProperty("twitter4j.oauth.authorizationURL", apiBaseUrl + "/twitter/oauth/authorize");
        System.setProperty("twitter4j.restBaseURL", apiBaseUrl + "/twitter/1.1/");
    }

    /**
     * Android's and the phone's part, which Robolectric leaves to its host: the start and the job
     * tests (through StudioApp) share it.
     */
    public static final class Host {
        /**
         * Service controllers by class name; each service is created once per application and then
         * reused for every bind and start command.
         */
        private static final Map<String, ServiceController<? extends Service>> _services = new HashMap<>();
        /**
         * The application the cached controllers were built for; when RuntimeEnvironment hands out
         * another application object, the cache is dropped.
         */
        private static android.app.Application _servicesOf;
        /**
         * The start id handed to onStartCommand, counted across all services: the first delivered
         * start gets 1, the next 2, and so on.
         */
        private static int _startId;
        /**
         * The thread that keeps the reported free space in step with what the app writes; only one
         * runs at a time.
         */
        private static Thread _disk;

        private Host() {
        }

        /**
         * Free space on the data partition, in blocks of 4096 bytes; as on a phone, what the app
         * writes from now on takes it up (a daemon thread follows the app's own storage).
         */
        public static void storage(int freeBlocks) {
            // The data directory and the external files directory are both counted, since the app
            // may write to either.
            final android.app.Application app = RuntimeEnvironment.getApplication();
            final File[] dirs = {app.getDataDir(), app.getExternalFilesDir(null)};
            // The size already on disk is taken as the baseline, so only what the app writes after
            // this call uses up the free space.
            final long before = _size(dirs);
            // The partition reports twice the free blocks as its total, with free and available
            // both equal to the given count.
            ShadowStatFs.registerStats(Environment.getDataDirectory(), freeBlocks * 2, freeBlocks, freeBlocks);
            // A follower left from an earlier call is interrupted, so two threads never register
            // competing figures.
            if (_disk != null) {
                _disk.interrupt();
            }
            _disk = new Thread(() -> {
                while (!Thread.currentThread().isInterrupted()) {
                    // Free blocks shrink by the bytes written since the baseline divided by the
                    // 4096-byte block size, never below 0; for example 524288 free blocks less 10
                    // MB written (2560 blocks) gives 521728.
                    final int free = (int) Math.max(0, freeBlocks - (_size(dirs) - before) / ShadowStatFs.BLOCK_SIZE);
                    // The thread stops once Robolectric has moved to another application, so it
                    // never writes figures into a session that is not its own.
                    if (RuntimeEnvironment.getApplication() != app) {
                        return;
                    }
                    ShadowStatFs.registerStats(Environment.getDataDirectory(), freeBlocks * 2, free, free);
                    try {
                        // The figures are refreshed every 100 ms; an interrupt during the sleep
                        // ends the thread.
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            });
            // As a daemon the follower never keeps the JVM alive after the session ends.
            _disk.setDaemon(true);
            _disk.start();
        }

        /**
         * Sums the byte length of every file under the given files and directories; listFiles
         * gives null for a plain file, so that file's own length is added instead.
         */
        private static long _size(File... files) {
            long size = 0;
            for (File file : files) {
                // getExternalFilesDir can return null, so a null entry is skipped rather than
                // counted.
                if (file == null) {
                    continue;
                }
                final File[] children = file.listFiles();
                size += children != null ? _size(children) : file.length();
            }
            return size;
        }

        /** The microphone: the first channel of this WAV file (44.1 kHz), over and over; a 440 Hz tone when null. */
        public static void microphone(File wav) throws IOException {
            // The samples are built once here and then played in a loop by the record source.
            final short[] samples;
            if (wav == null) {
                // A tenth of a second of samples; a 440 Hz tone makes exactly 44 whole cycles in
                // that time, so the loop repeats without a jump when the sample rate is a multiple
                // of 10.
                samples = new short[MixerSetup.SAMPLE_RATE / 10];
                for (int i = 0; i < samples.length; i++) {
                    // An amplitude of 12000 stays well inside the 16-bit range of -32768 to 32767.
                    samples[i] = (short) (12000 * Math.sin(2 * Math.PI * 440 * i / MixerSetup.SAMPLE_RATE));
                }
            } else {
                try (AudioFileDecoder decoder = AudioFileDecoder.open(wav)) {
                    final java.io.ByteArrayOutputStream pcm = new java.io.ByteArrayOutputStream();
                    // The whole file is decoded into memory; reading stops at a null or empty
                    // chunk.
                    for (byte[] chunk = decoder.read(); chunk != null && chunk.length > 0; chunk = decoder.read()) {
                        pcm.write(chunk);
                    }
                    final byte[] bytes = pcm.toByteArray();
                    // A frame holds 2 bytes per channel, so stereo gives 4-byte frames and only
                    // the first 2 bytes of each are kept.
                    final int frame = 2 * decoder.getChannels();
                    // At least one sample is kept, so an empty file gives a single silent sample
                    // and the modulo in the record source never divides by zero.
                    samples = new short[Math.max(1, bytes.length / frame)];
                    for (int i = 0; i < bytes.length / frame; i++) {
                        // Little-endian 16-bit: the low byte is masked to stay unsigned and the
                        // high byte keeps its sign, so bytes 0x34, 0x12 give 0x1234.
                        samples[i] = (short) ((bytes[i * frame] & 0xff) | (bytes[i * frame + 1] << 8));
                    }
                }
            }
            ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
                // The read position runs on across calls, so successive reads continue the loop
                // where the last one stopped.
                long _n = 0;

                @Override
                public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
                    for (int i = 0; i < size; i++, _n++) {
                        // The position wraps with a modulo over the sample count, so the source
                        // never runs dry however long the app records.
                        buffer[offset + i] = samples[(int) (_n % samples.length)];
                    }
                    // Every read is filled completely and reports the full requested size,
                    // blocking or not.
                    return size;
                }
            });
        }

        /** The device's decoder: the media player is told the real duration of the file or stream it is given. */
        public static void mediaPlayer() {
            // Each data source the player is given is resolved to a stream, copied to a temporary
            // file and decoded for its duration.
            ShadowMediaPlayer.setMediaInfoProvider(source -> {
                try {
                    // DataSource keeps the path or URL in a private field, which is read through
                    // reflection.
                    final java.lang.reflect.Field field = DataSource.class.getDeclaredField("dataSource");
                    field.setAccessible(true);
                    final String name = (String) field.get(source);
                    final File file = File.createTempFile("media", ".audio");
                    // A name starting with "http" is fetched over the network, another name with
                    // "://" goes through the content resolver, and anything else is opened as a
                    // local file path.
                    try (InputStream in = name.startsWith("http") ? new URL(name).openStream() : name.contains("://")
                            ? RuntimeEnvironment.getApplication().getContentResolver().openInputStream(Uri.parse(name)) : new java.io.FileInputStream(name)) {
                        Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    }
                    try (AudioFileDecoder decoder = AudioFileDecoder.open(file)) {
                        // Only the duration in milliseconds is reported; the second argument is 0.
                        return new ShadowMediaPlayer.MediaInfo((int) decoder.getDurationMs(), 0);
                    } finally {
                        // The temporary copy is deleted whether or not decoding succeeds.
                        file.delete();
                    }
                } catch (Exception e) {
                    // Any failure, from reflection to decoding, yields null instead of an
                    // exception.
                    return null;
                }
            });
        }

        /** The service of this class, created once (the instance that is bound and that takes every start). */
        public static <T extends Service> T service(Class<T> type) {
            // Goes through controller, so the returned instance is the same one that receives bind
            // calls and start commands.
            return controller(type).get();
        }

        @SuppressWarnings("unchecked")
        public static <T extends Service> ServiceController<T> controller(Class<T> type) {
            // The cache is reset when the current application is a different object from the one
            // the controllers were built for.
            if (_servicesOf != RuntimeEnvironment.getApplication()) {
                _services.clear();
                _servicesOf = RuntimeEnvironment.getApplication();
            }
            ServiceController<? extends Service> service = _services.get(type.getName());
            if (service == null) {
                // create() runs once when the controller is first needed; later calls reuse it
                // without creating the service again.
                service = Robolectric.buildService(type, new Intent(_servicesOf, type)).create();
                _services.put(type.getName(), service);
            }
            // The cast holds because the map is keyed by the class name, so the entry was built
            // from that same class.
            return (ServiceController<T>) service;
        }

        /** Robolectric hands bindService whatever binder the host registered: the app's bound services' own. */
        public static void bindServices(android.app.Application app) {
            final Intent intent = new Intent(app, StudioPlayerService.class);
            // onBind is called on the cached player service, and its binder is registered so that
            // the app's bindService for that intent gets it.
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), service(StudioPlayerService.class).onBind(intent));
        }

        /** Hands every start command the app gave (startService, startForegroundService) to its service. */
        @SuppressWarnings("unchecked")
        public static void deliverServices(android.app.Application app) throws Exception {
            // Drains every start recorded since the last call, in order, until the queue is empty.
            for (Intent start = shadowOf(app).getNextStartedService(); start != null; start = shadowOf(app).getNextStartedService()) {
                // Each start reaches the single cached instance of its service with the original
                // intent, flags 0 and the next start id.
                controller((Class<? extends Service>) Class.forName(start.getComponent().getClassName())).withIntent(start).startCommand(0, ++_startId);
            }
        }

        /** Builds and shows the activity an intent names, its intent parcelled as Android hands it over. */
        @SuppressWarnings("unchecked")
        public static <T extends Activity> ActivityController<T> open(Intent started) throws Exception {
            // The intent is written to a parcel and read back, so the activity gets a copy that
            // has been through the same marshalling as on a device.
            final Parcel parcel = Parcel.obtain();
            started.writeToParcel(parcel, 0);
            // The read position is reset to 0 before reading, otherwise createFromParcel would
            // start after the written data.
            parcel.setDataPosition(0);
            final Intent intent = Intent.CREATOR.createFromParcel(parcel);
            parcel.recycle();
            final Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // setup() takes the new activity through create, start and resume and makes it
            // visible.
            return Robolectric.buildActivity(type, intent).setup();
        }

        /** Another activity covers this one: it pauses and stops. */
        public static void cover(ActivityController<?> under) {
            // pause then stop leaves the activity in the CREATED state, which uncover and close
            // check for to know it must restart.
            under.pause().stop();
        }

        /**
         * The activity `under` started finished: it pauses, `under` (if the host covered it) restarts, gets the
         * result code and data in onActivityResult (when it asked for one) and resumes (performResume
         * calls onPostResume, as Android does); then the finished one stops and is destroyed.
         */
        public static void close(Activity under, ActivityController<?> covered, ActivityController<?> finished) {
            // The finishing activity pauses first, before the one beneath comes back, in the order
            // Android uses.
            finished.pause();
            // Restart only when the activity beneath is stopped (CREATED); a paused one needs only
            // the resume that uncover gives it.
            if (covered != null && ((LifecycleOwner) under).getLifecycle().getCurrentState() == Lifecycle.State.CREATED) {
                covered.restart();
            }
            // The result is handed over before the activity beneath resumes, so onActivityResult
            // always runs before onResume.
            _result(under, finished.getIntent(), shadowOf(finished.get()).getResultCode(), shadowOf(finished.get()).getResultIntent());
            if (covered != null) {
                uncover(covered);
            }
            // The finished activity stops and is destroyed only after the one beneath is back on
            // top.
            finished.stop().destroy();
        }

        /** The activity on top again: restarted if it was stopped, resumed if it was paused. */
        public static void uncover(ActivityController<?> under) {
            // A stopped activity is CREATED, a paused one is STARTED and one on top is RESUMED.
            final Lifecycle.State state = ((LifecycleOwner) under.get()).getLifecycle().getCurrentState();
            if (state == Lifecycle.State.CREATED) {
                // After restart the activity is STARTED, so the check below still resumes it.
                under.restart();
            }
            // An activity already RESUMED is left alone, so uncovering the top activity twice does
            // no harm.
            if (state != Lifecycle.State.RESUMED) {
                under.resume();
            }
        }

        /** What Google's sign-in (Play services) hands back for this account: with a server auth code (the same for the same account) when asked. */
        public static Intent googleAccount(String email, boolean serverAuthCode) throws Exception {
            // The id comes from the email's hash, so the same email always gives the same id and
            // therefore the same server auth code across runs.
            final String id = String.valueOf(Math.abs(email.hashCode()));
            final JSONObject account = new JSONObject().put("id", id).put("email", email).put("displayName", email.substring(0, email.indexOf('@')))
                    .put("expirationTime", String.valueOf(System.currentTimeMillis() / 1000 + 3600)).put("obfuscatedIdentifier", "g" + id)
                    .put("grantedScopes", new JSONArray().put("profile").put("email").put("openid")).put("serverAuthCode", serverAuthCode ? "4/code-" + id : null);
            // The JSON text is passed to GoogleSignInAccount.zaa and the result goes into the
            // "googleSignInAccount" extra of the answer intent.
            return new Intent().putExtra("googleSignInAccount", GoogleSignInAccount.zaa(account.toString()));
        }

        private static void _result(Activity to, Intent request, int code, Intent data) {
            try {
                // receiveResult throws when the request was never made for a result, which the
                // catch below takes as "nothing to deliver".
                shadowOf(to).receiveResult(request, code, data);
            } catch (RuntimeException notForResult) {
                // started with startActivity: no result goes back
            }
        }
    }

    /** The app under Robolectric; run by main through JUnit. */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Session {
        /**
         * The activity stack with the top at the head: push, peek and pop all work on the activity
         * shown.
         */
        private final Deque<ActivityController<? extends Activity>> _stack = new ArrayDeque<>();
        /**
         * The application of this session, read once at the start of run.
         */
        private android.app.Application _app;
        /** The last request the app made of another app (a picker, a chooser, Google's sign-in), with its asker. */
        private ShadowActivity.IntentForResult _outside;
        /**
         * The activity that made the request in _outside; the answer is delivered to it, not to
         * whatever is on top later.
         */
        private Activity _outsideFrom;
        /**
         * The permission request waiting for "allow" or "deny"; null when none is pending.
         */
        private ShadowActivity.PermissionsRequest _asked;
        /**
         * How many toasts had been shown at the last print, so each new toast is printed only
         * once.
         */
        private int _toasts;
        /**
         * Set while _follow runs, so a nested call returns at once instead of handling the same
         * queues twice.
         */
        private boolean _following;

        @Test
        public void run() throws Exception {
            // The screen defaults to a 360 by 640 dp portrait phone unless "start.screen" gives
            // other resource qualifiers.
            RuntimeEnvironment.setQualifiers(System.getProperty("start.screen", "w360dp-h640dp-port"));
            _app = RuntimeEnvironment.getApplication();
            // Megabytes are turned into 4096-byte blocks at 256 blocks per MB, so the default of
            // 2048 MB becomes 524288 blocks.
            Host.storage(Integer.getInteger("start.free_mb", 2048) * 256);
            final String mic = System.getProperty("start.mic", "");
            // An empty "start.mic" gives the built-in 440 Hz tone; otherwise the named WAV file is
            // looped.
            Host.microphone(mic.isEmpty() ? null : new File(mic));
            Host.mediaPlayer();
            // The phone has the Play Store (where the app sends a person to review it)
            final android.content.pm.PackageInfo store = new android.content.pm.PackageInfo();
            store.packageName = "com.android.vending";
            // Installing only a package entry for the Play Store lets the app's checks for the
            // store find it.
            shadowOf(_app.getPackageManager()).installPackage(store);
            // The player service's binder is registered before the first activity starts, so a
            // bind made in onCreate already succeeds.
            Host.bindServices(_app);
            // The launch intent comes from the manifest's launcher activity, exactly as the home
            // screen would start it.
            _open(_app.getPackageManager().getLaunchIntentForPackage(_app.getPackageName()));
            // The first idle lets the launcher activity finish its startup work before its screen
            // is printed.
            _idle(0);
            _print();
            for (String step : System.getProperty("start.steps", "").split("\n")) {
                if (!step.isEmpty()) {
                    System.out.println("> " + step);
                    _step(step);
                }
            }
        }

        private Activity _current() {
            return _stack.peek().get();
        }

        private void _step(String step) throws Exception {
            final String arg = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
            final String name = arg.contains("=") ? arg.substring(0, arg.indexOf('=')) : arg;
            final String value = arg.contains("=") ? arg.substring(arg.indexOf('=') + 1) : "";
            // Only the verbs that act on a view look one up by id, text or description; every
            // other step gets null here.
            final View view = step.matches("(tap|long|type|row|choose|slide|hold):.*") ? _find(name) : null;
            if (view == null && step.matches("(tap|long|type|row|choose|slide|hold):.*")) {
                System.out.println("no view " + name);
                // A missing view prints a line and ends the step without idling or printing the
                // screen.
                return;
            }
            if (step.startsWith("tap:")) {
                _tap(view);
            } else if (step.startsWith("long:")) {
                // A long press goes to the view itself, else to the topmost long-clickable view
                // under its centre, else to its nearest long-clickable ancestor.
                View target = view.isLongClickable() ? view : _under(view, View::isLongClickable);
                if (target == null) {
                    target = view;
                    // When nothing up the tree is long-clickable, the loop stops at the top of the
                    // window and the press goes to that view.
                    while (!target.isLongClickable() && target.getParent() instanceof View) {
                        target = (View) target.getParent();
                    }
                }
                target.performLongClick();
            } else if (step.startsWith("type:")) {
                // Focus is requested first, as a person's tap into the field would do, before the
                // text is set.
                view.requestFocus();
                ((TextView) view).setText(value);
            } else if (step.startsWith("row:")) {
                // The value is the row's position counted from 0; a value that is not a number
                // throws.
                _row(view, Integer.parseInt(value));
            } else if (step.startsWith("choose:")) {
                final Spinner spinner = (Spinner) view;
                // Each row matches by its index or by a text inside a freshly built row view; when
                // several rows match, the last one is selected.
                for (int i = 0; i < spinner.getCount(); i++) {
                    if (value.equals(String.valueOf(i)) || _findText(spinner.getAdapter().getView(i, null, spinner), value) != null) {
                        spinner.setSelection(i);
                    }
                }
            } else if (step.startsWith("slide:")) {
                // The value is a percentage of the slider's length, so "slide:volume=25" puts the
                // finger at a quarter of the way.
                _slide(view, Float.parseFloat(value) / 100);
            } else if (step.startsWith("hold:")) {
                // The finger goes down at the centre, the looper runs for the given milliseconds,
                // the screen is printed while still held, and only then the finger lifts.
                _touch(view, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f);
                _idle(Long.parseLong(value));
                _print();
                _touch(view, MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f);
            } else if (step.startsWith("menu:")) {
                _menu(arg);
            } else if (step.equals("back")) {
                final List<View> windows = _windows();
                // Back goes first to another app's screen that is waiting for an answer, then to
                // the topmost window, then to an open drawer, and only then to the activity.
                if (_outside != null) {
                    _answer(Activity.RESULT_CANCELED, null);
                } else if (windows.size() > 1) {
                    // A dialog or popup on top takes the key
                    windows.get(windows.size() - 1).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    windows.get(windows.size() - 1).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                } else if (_openDrawer() != null) {
                    // An open navigation drawer takes the back key: DrawerLayout closes it
                    _openDrawer().closeDrawers();
                } else {
                    _current().onBackPressed();
                }
            } else if (step.equals("allow") || step.equals("deny")) {
                _permissions(step.equals("allow"));
            } else if (step.startsWith("pick:")) {
                // The picker hands over its own copy: the app may move what it gets, never the person's file
                // (pick:FILE=TITLE: a music picker also hands over the song's title)
                final File copy = new File(Files.createTempDirectory("picked").toFile(), new File(name).getName());
                Files.copy(new File(name).toPath(), copy.toPath());
                _answer(Activity.RESULT_OK, value.isEmpty() ? new Intent().setData(Uri.fromFile(copy))
                        : new Intent().setData(Uri.fromFile(copy)).putExtra(Intent.EXTRA_TITLE, value));
            } else if (step.startsWith("google:")) {
                _google(arg);
            } else if (step.startsWith("link:")) {
                // CATEGORY_BROWSABLE makes only activities whose filters accept links from a
                // browser match the link.
                final Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(arg)).addCategory(Intent.CATEGORY_BROWSABLE);
                final ResolveInfo target = _app.getPackageManager().resolveActivity(link, PackageManager.MATCH_DEFAULT_ONLY);
                if (target == null) {
                    System.out.println("no activity takes " + arg);
                    return;
                }
                // The resolved activity's class is set on the link itself, so _open gets an
                // explicit intent that still carries the link's data.
                _open(link.setClassName(_app, target.activityInfo.name));
            } else if (step.startsWith("notification:") || step.startsWith("swipe:")) {
                _notification(arg, step.startsWith("swipe:"));
            } else if (step.startsWith("ask:")) {
                // Another app asks for content of this type; Android's chooser offers this app's screen that takes it
                final Intent ask = new Intent(Intent.ACTION_GET_CONTENT).setType(arg).addCategory(Intent.CATEGORY_OPENABLE);
                // _ownActivity returns the very same intent object when no screen of this app
                // takes it, so the check compares references, not contents.
                if (_ownActivity(ask) == ask) {
                    System.out.println("no screen of the app takes " + arg);
                    return;
                }
                _open(_ownActivity(ask));
            } else if (step.equals("home")) {
                // The home button: the app goes to the background (a notification or a link brings it back)
                Host.cover(_stack.peek());
            } else if (step.startsWith("later:")) {
                // The argument is a number of hours; alarms due within that window fire, but the
                // clock is not moved.
                _later(Long.parseLong(arg));
            } else if (step.startsWith("shortcut:")) {
                _shortcut(arg);
            } else if (step.startsWith("twitter:")) {
                _twitter(arg);
            } else if (step.startsWith("operator:")) {
                _operator(arg);
            } else if (step.startsWith("listen:")) {
                _listen(arg);
            } else if (step.startsWith("listener:")) {
                _listener(arg);
            } else if (step.startsWith("wait:")) {
                _idle(Long.parseLong(arg));
            } else if (step.equals("print")) {
                // print and shot end the step early and skip the idle and the print that every
                // other step ends with.
                _print();
                return;
            } else if (step.startsWith("shot:")) {
                _screenshot(new File(arg));
                return;
            }
            // Every other step ends here: the looper runs until the app settles and the resulting
            // screen is printed.
            _idle(0);
            _print();
        }

        /** The current activity's navigation drawer while it shows (open or opening), else null. */
        private androidx.drawerlayout.widget.DrawerLayout _openDrawer() {
            // The whole view tree of the current activity is searched, so a drawer nested anywhere
            // in it is found.
            for (View view : _all(_current().getWindow().getDecorView(), new ArrayList<>())) {
                // A drawer counts while it is visible on either side, which includes one still
                // sliding open.
                if (view instanceof androidx.drawerlayout.widget.DrawerLayout
                        && (((androidx.drawerlayout.widget.DrawerLayout) view).isDrawerVisible(android.view.Gravity.START)
                        || ((androidx.drawerlayout.widget.DrawerLayout) view).isDrawerVisible(android.view.Gravity.END))) {
                    return (androidx.drawerlayout.widget.DrawerLayout) view;
                }
            }
            return null;
        }

        /** A tap: on a view that listens to touches only, the finger's down and up; on a list row's text, the list's item click; else the nearest clickable view. */
        private static void _tap(View view) throws ReflectiveOperationException {
            // A view with no click listener but a touch listener that takes the down or up is done
            // after those touches alone.
            if (!view.hasOnClickListeners() && _touch(view)) {
                return;
            }
            // Next comes the topmost clickable view under the centre, where a finger would
            // actually land.
            View target = view.isClickable() ? view : _under(view, View::isClickable);
            if (target != null) {
                target.performClick();
                return;
            }
            target = view;
            // Otherwise the walk goes up the tree; a row inside a list gets the list's item click
            // at that row's position instead of a plain click.
            while (!target.isClickable() && target.getParent() instanceof View) {
                if (target.getParent() instanceof AdapterView) {
                    final AdapterView<?> list = (AdapterView<?>) target.getParent();
                    final int position = list.getPositionForView(target);
                    list.performItemClick(target, position, list.getItemIdAtPosition(position));
                    return;
                }
                target = (View) target.getParent();
            }
            (target.isClickable() ? target : view).performClick();
        }

        /** The topmost view inside this one under its centre that takes the tap (or the long press), where a finger there lands; null if none. */
        private static View _under(View view, java.util.function.Predicate<View> takes) {
            // The search starts at the view's own centre in its own coordinates.
            return _under(view, view.getWidth() / 2, view.getHeight() / 2, takes);
        }

        private static View _under(View view, int x, int y, java.util.function.Predicate<View> takes) {
            // Children are tried from the last to the first, because a later child is drawn over
            // an earlier one.
            for (int i = view instanceof ViewGroup ? ((ViewGroup) view).getChildCount() - 1 : -1; i >= 0; i--) {
                final View child = ((ViewGroup) view).getChildAt(i);
                final Rect hit = new Rect();
                child.getHitRect(hit);
                // The point is shifted by the parent's scroll before it is tested against the
                // child's hit rectangle, and then moved into the child's coordinates; with no
                // scroll and a child whose left is 20, x = 50 becomes 30 inside the child.
                final View found = child.getVisibility() == View.VISIBLE && hit.contains(x + view.getScrollX(), y + view.getScrollY())
                        ? _under(child, x + view.getScrollX() - child.getLeft(), y + view.getScrollY() - child.getTop(), takes) : null;
                if (found != null) {
                    return found;
                }
            }
            // When no child under the point takes it, the view itself answers if the predicate
            // holds; otherwise the result is null.
            return takes.test(view) ? view : null;
        }

        /** Hands the view's touch listener (if it has one) a finger's down and up at its centre; true if it took them. */
        private static boolean _touch(View view) throws ReflectiveOperationException {
            // View keeps its listeners in a private holder object, read here through reflection; a
            // view that never had a listener has none.
            final java.lang.reflect.Field info = View.class.getDeclaredField("mListenerInfo");
            info.setAccessible(true);
            final Object listeners = info.get(view);
            if (listeners == null) {
                return false;
            }
            final java.lang.reflect.Field field = listeners.getClass().getDeclaredField("mOnTouchListener");
            field.setAccessible(true);
            final View.OnTouchListener listener = (View.OnTouchListener) field.get(listeners);
            boolean took = false;
            final long now = android.os.SystemClock.uptimeMillis();
            // ACTION_DOWN is 0 and ACTION_UP is 1, so the loop sends exactly a down then an up,
            // and only while a touch listener exists.
            for (int action = android.view.MotionEvent.ACTION_DOWN; listener != null && action <= android.view.MotionEvent.ACTION_UP; action++) {
                // The result is true if the listener took either the down or the up.
                took |= listener.onTouch(view, android.view.MotionEvent.obtain(now, now, action, view.getWidth() / 2f, view.getHeight() / 2f, 0));
            }
            return took;
        }

        /** A finger put down on a slider at this fraction of its length (from the left; from the bottom on an upright one), then lifted. */
        private static void _slide(View slider, float fraction) {
            // A slider taller than it is wide counts as upright and is measured from the bottom.
            final boolean upright = slider.getHeight() > slider.getWidth();
            final float x = upright ? slider.getWidth() / 2f
                    : slider.getPaddingLeft() + fraction * (slider.getWidth() - slider.getPaddingLeft() - slider.getPaddingRight());
            final float y = !upright ? slider.getHeight() / 2f
                    : slider.getHeight() - slider.getPaddingBottom() - fraction * (slider.getHeight() - slider.getPaddingTop() - slider.getPaddingBottom());
            _touch(slider, MotionEvent.ACTION_DOWN, x, y);
            // A move at the same point follows the down, as a real finger would report before
            // lifting.
            _touch(slider, MotionEvent.ACTION_MOVE, x, y);
            _touch(slider, MotionEvent.ACTION_UP, x, y);
        }

        private static void _touch(View view, int action, float x, float y) {
            final long now = android.os.SystemClock.uptimeMillis();
            final MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
            // dispatchTouchEvent goes through the full dispatch, so child views and interceptors
            // see the event as they would on a device.
            view.dispatchTouchEvent(event);
            event.recycle();
        }

        /** A list's row by position (from 0), as a person taps it. */
        private void _row(View list, int position) throws Exception {
            if (list instanceof AdapterView) {
                final AdapterView<?> adapterView = (AdapterView<?>) list;
                // setSelection scrolls the list; the idle that follows lays it out, so the row
                // becomes a child view.
                adapterView.setSelection(position);
                _idle(0);
                // Child views are indexed from the first visible row, so the position is shifted
                // by it before the child is fetched.
                final View row = adapterView.getChildAt(position - adapterView.getFirstVisiblePosition());
                adapterView.performItemClick(row, position, adapterView.getItemIdAtPosition(position));
            } else {
                ((RecyclerView) list).scrollToPosition(position);
                _idle(0);
                ((RecyclerView) list).findViewHolderForAdapterPosition(position).itemView.performClick();
            }
        }

        /** A popup menu's item, else a toolbar's or the options menu's. */
        private void _menu(String title) throws Exception {
            final android.widget.PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
            // The latest popup is used only while it shows and has a visible item with that title;
            // otherwise the search goes on.
            if (popup != null && _item(popup.getMenu(), title) != null && shadowOf(popup).isShowing()) {
                final MenuItem item = _item(popup.getMenu(), title);
                // The popup is dismissed before its listener runs, in the order the platform's own
                // popup uses for a chosen item.
                popup.dismiss();
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item);
                return;
            }
            for (View root : _windows()) {
                for (View toolbar : _all(root, new ArrayList<>())) {
                    // Both the AndroidX and the platform toolbars are searched, in every window
                    // shown, for an item with that title.
                    final Menu menu = toolbar instanceof androidx.appcompat.widget.Toolbar ? ((androidx.appcompat.widget.Toolbar) toolbar).getMenu()
                            : toolbar instanceof android.widget.Toolbar ? ((android.widget.Toolbar) toolbar).getMenu() : null;
                    if (menu != null && _item(menu, title) != null) {
                        menu.performIdentifierAction(_item(menu, title).getItemId(), 0);
                        return;
                    }
                }
            }
            // The options menu is tried last, through the activity's own onOptionsItemSelected.
            final Menu options = shadowOf(_current()).getOptionsMenu();
            if (options != null && _item(options, title) != null) {
                _current().onOptionsItemSelected(_item(options, title));
            } else {
                System.out.println("no menu item " + title);
            }
        }

        private static MenuItem _item(Menu menu, String title) {
            for (int i = 0; i < menu.size(); i++) {
                // Only visible items match, and the first one with exactly that title is returned.
                if (menu.getItem(i).isVisible() && title.contentEquals(String.valueOf(menu.getItem(i).getTitle()))) {
                    return menu.getItem(i);
                }
            }
            return null;
        }

        /** The person answers the app's last permission request, as they tap the system's dialog. */
        private void _permissions(boolean allow) {
            if (_asked == null) {
                System.out.println("no permission asked");
                return;
            }
            // A new int array is all 0, which is PERMISSION_GRANTED, so only the denied entries
            // need to be set.
            final int[] results = new int[_asked.requestedPermissions.length];
            for (int i = 0; i < results.length; i++) {
                if (allow) {
                    shadowOf(_app).grantPermissions(_asked.requestedPermissions[i]);
                } else {
                    shadowOf(_app).denyPermissions(_asked.requestedPermissions[i]);
                    results[i] = PackageManager.PERMISSION_DENIED;
                }
            }
            final ShadowActivity.PermissionsRequest asked = _asked;
            // The pending request is cleared before the result is dispatched, so a new request
            // made while handling it can be recorded.
            _asked = null;
            // The system's permission screen answers as an activity result, which clears the activity's pending request
            shadowOf(_current()).internalCallDispatchActivityResult("@android:requestPermissions:", asked.requestCode, Activity.RESULT_OK,
                    new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked.requestedPermissions)
                            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
            // _follow paused the activity when it asked; resuming it here completes the dialog's
            // round trip.
            Host.uncover(_stack.peek());
        }

        /** The launcher: a long press on the app's icon shows its quick actions; this one is tapped. */
        private void _shortcut(String label) throws Exception {
            final List<String> labels = new ArrayList<>();
            // Only dynamic shortcuts are searched; the first one whose short label matches is
            // opened.
            for (androidx.core.content.pm.ShortcutInfoCompat shortcut : androidx.core.content.pm.ShortcutManagerCompat.getDynamicShortcuts(_app)) {
                if (label.contentEquals(shortcut.getShortLabel())) {
                    // NEW_TASK is added, as the launcher starts a shortcut from outside the app.
                    _open(new Intent(shortcut.getIntent()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    return;
                }
                labels.add(String.valueOf(shortcut.getShortLabel()));
            }
            // The message lists the labels the launcher would show, so a mistyped label can be
            // corrected.
            System.out.println("no quick action " + label + "; the launcher shows " + labels);
        }

        /** Twitter's authorization page (a web page in the app's dialog) answers as its callback URL does once this account allows the app. */
        private void _twitter(String account) {
            for (View root : _windows()) {
                for (View view : _all(root, new ArrayList<>())) {
                    // The page is recognised by the last URL a WebView loaded carrying an
                    // oauth_token parameter.
                    final String url = view instanceof android.webkit.WebView ? shadowOf((android.webkit.WebView) view).getLastLoadedUrl() : null;
                    if (url != null && Uri.parse(url).getQueryParameter("oauth_token") != null) {
                        // The callback carries the same token and takes the encoded account name
                        // as the verifier, so the API server can tell which account allowed the
                        // app.
                        final Uri callback = Uri.parse(System.getProperty("studio.twitter.callback_url") + "?oauth_token="
                                + Uri.parse(url).getQueryParameter("oauth_token") + "&oauth_verifier=" + Uri.encode(account));
                        // The app's WebViewClient receives the callback as a main-frame redirect,
                        // just as when the page redirects to it.
                        shadowOf((android.webkit.WebView) view).getWebViewClient().shouldOverrideUrlLoading((android.webkit.WebView) view,
                                new android.webkit.WebResourceRequest() {
                                    public Uri getUrl() { return callback; }
                                    public boolean isForMainFrame() { return true; }
                                    public boolean isRedirect() { return true; }
                                    public boolean hasGesture() { return false; }
                                    public String getMethod() { return "GET"; }
                                    public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
                                });
                        return;
                    }
                }
            }
            System.out.println("no Twitter page shown");
        }

        /**
         * The browser another app shows: a page of the stand-ins (127.0.0.1, the site's https as their http) is loaded, its text printed
         * and its redirects followed; one to a link the app takes (its own scheme) goes back to the app.
         */
        private void _browser(Intent intent) throws Exception {
            Uri page = intent.getData();
            // At most five pages are followed, which keeps a page that refreshes to itself from
            // looping forever.
            for (int hops = 0; page != null && hops < 5; hops++) {
                if (!page.getScheme().startsWith("http") || !"127.0.0.1".equals(page.getHost())) {
                    final Intent link = new Intent(Intent.ACTION_VIEW, page).addCategory(Intent.CATEGORY_BROWSABLE);
                    // The app's activity whose filter matches the link best (Android orders its matches so)
                    ResolveInfo target = null;
                    // The link the app opened itself (hop 0) is never handed back to the app; only
                    // a page reached through a redirect can return to it.
                    for (ResolveInfo match : hops == 0 ? new ArrayList<ResolveInfo>() : _app.getPackageManager().queryIntentActivities(link, PackageManager.MATCH_DEFAULT_ONLY)) {
                        // The match with the highest score wins; on a tie the earlier one stays.
                        target = target == null || match.match > target.match ? match : target;
                    }
                    if (target != null) {
                        System.out.println("the browser goes back to the app: " + page);
                        _open(link.setClassName(_app, target.activityInfo.name));
                    }
                    return;
                }
                final String html;
                // https is swapped for http before fetching, because the servers answer plain http
                // on 127.0.0.1.
                try (InputStream in = new URL(page.toString().replaceFirst("^https:", "http:")).openStream()) {
                    html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                } catch (java.io.FileNotFoundException e) {
                    System.out.println("the browser shows: page not found (404; the stand-in serves none of the site's own pages)");
                    return;
                } catch (IOException e) {
                    System.out.println("the browser shows an error: " + e);
                    return;
                }
                final java.util.regex.Matcher refresh = java.util.regex.Pattern.compile("url=([^\"]+)\"").matcher(html);
                page = refresh.find() ? Uri.parse(refresh.group(1).replace("&amp;", "&")) : null;
                // Tags are stripped and runs of whitespace collapsed, so only the page's text is
                // printed.
                System.out.println("the browser shows: " + html.replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim()
                        + (page != null ? " (then goes on to " + page + ")" : ""));
            }
        }

        /** Answers the picker, chooser or sign-in the app opened last (another app's screen). */
        private void _answer(int code, Intent data) {
            if (_outside == null) {
                System.out.println("no picker open");
                return;
            }
            final ShadowActivity.IntentForResult request = _outside;
            // The request is cleared before the result is delivered, so one made again in
            // onActivityResult is kept.
            _outside = null;
            // The answer goes to the activity that asked, even if another activity is now on top
            // of the stack.
            shadowOf(_outsideFrom).receiveResult(request.intent, code, data);
            // The activity on top was paused when the request went out and is resumed here.
            Host.uncover(_stack.peek());
        }

        /** Google's sign-in answered with this account, as Play services does (with a server auth code when asked). */
        private void _google(String email) throws Exception {
            // A server auth code is added only when a request is pending and its options asked for
            // one.
            _answer(Activity.RESULT_OK, Host.googleAccount(email, _outside != null && _asksCode(_outside.intent.getExtras())));
        }

        /** Whether the sign-in request's options (in its extras' configuration) ask for a server auth code. */
        private static boolean _asksCode(Object extra) throws IllegalAccessException {
            boolean code = false;
            if (extra instanceof android.os.Bundle) {
                for (String key : ((android.os.Bundle) extra).keySet()) {
                    // A Bundle's values are searched recursively, so options nested at any depth
                    // are found.
                    code |= _asksCode(((android.os.Bundle) extra).get(key));
                }
            }
            for (java.lang.reflect.Field field : extra == null ? new java.lang.reflect.Field[0] : extra.getClass().getDeclaredFields()) {
                // Fields of any value are checked for a GoogleSignInOptions type, so options held
                // inside a parcelable configuration count too.
                if (field.getType() == GoogleSignInOptions.class) {
                    field.setAccessible(true);
                    code |= ((GoogleSignInOptions) field.get(extra)).isServerAuthCodeRequested();
                }
            }
            return code;
        }

        /**
         * The person taps (or swipes away) the posted notification with this title: Android sends its
         * content (or delete) intent to the activity, service or receiver it names, and drops an auto-cancel one on a tap.
         */
        private void _notification(String title, boolean swipe) throws Exception {
            final NotificationManager manager = (NotificationManager) _app.getSystemService(Context.NOTIFICATION_SERVICE);
            for (android.service.notification.StatusBarNotification posted : manager.getActiveNotifications()) {
                final Notification notification = posted.getNotification();
                // Notifications are matched by their title as text; the first match is used.
                if (title.contentEquals(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE)))) {
                    final android.app.PendingIntent pending = swipe ? notification.deleteIntent : notification.contentIntent;
                    // A swipe always removes the notification; a tap removes it only when it is
                    // auto-cancel.
                    if (swipe || (notification.flags & Notification.FLAG_AUTO_CANCEL) != 0) {
                        manager.cancel(posted.getTag(), posted.getId());
                    }
                    // Without an intent for this gesture, nothing more happens beyond the removal.
                    if (pending == null) {
                        return;
                    }
                    final Intent intent = shadowOf(pending).getSavedIntent();
                    if (shadowOf(pending).isActivityIntent()) {
                        // An activity intent without a component is resolved to this app's own
                        // activity first, as the system would.
                        _open(intent.getComponent() != null ? intent : _ownActivity(intent));
                    } else if (shadowOf(pending).isServiceIntent() || shadowOf(pending).isForegroundServiceIntent()) {
                        // Service starts are queued here and reach the service during the next
                        // idle through deliverServices.
                        _app.startService(intent);
                    } else {
                        // Anything else, such as a broadcast, is sent through the pending intent
                        // itself.
                        pending.send();
                    }
                    return;
                }
            }
            System.out.println("no notification " + title);
        }

        /** The phone's clock moves on: the alarms the app set for the next HOURS go off, in order (the clock itself stays). */
        private void _later(long hours) {
            final org.robolectric.shadows.ShadowAlarmManager alarms = shadowOf((android.app.AlarmManager) _app.getSystemService(Context.ALARM_SERVICE));
            // A copy is taken, so firing an alarm that schedules or cancels others does not change
            // the list being walked.
            final List<org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm> due = new ArrayList<>(alarms.getScheduledAlarms());
            // Sorted by the alarms' natural order before any fires.
            java.util.Collections.sort(due);
            for (org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm : due) {
                // Wall-clock alarms (RTC and RTC_WAKEUP) compare with the current time; the rest
                // compare with elapsed time since boot.
                final long now = alarm.type == android.app.AlarmManager.RTC || alarm.type == android.app.AlarmManager.RTC_WAKEUP
                        ? System.currentTimeMillis() : android.os.SystemClock.elapsedRealtime();
                // The window is hours × 3,600,000 ms, so "later:2" fires every alarm due within
                // the next 7,200,000 ms.
                if (alarm.triggerAtTime <= now + hours * 3600 * 1000) {
                    // A pending-intent alarm is described by its intent; an alarm set with a
                    // listener has no intent and is printed as "listener".
                    System.out.println("alarm: " + (alarm.operation != null ? _describe(shadowOf(alarm.operation).getSavedIntent()) : "listener"));
                    alarms.fireAlarm(alarm);
                }
            }
        }

        /**
         * The backend operator's action, which no person in the app can take: a control route of the
         * backend stand-in (PATH?FORM); on a user, the backend then pushes the app a user sync.
         */
        private void _operator(String route) throws Exception {
            final String path = route.contains("?") ? route.substring(0, route.indexOf('?')) : route;
            // "/_control/users/42/promos?x=1" posts the form "x=1" to the path
            // "/_control/users/42/promos"; without '?', the form is empty.
            System.out.println("operator: " + _http(path, route.contains("?") ? route.substring(route.indexOf('?') + 1) : "", null));
            final java.util.regex.Matcher user = java.util.regex.Pattern.compile("/_control/users/(\\d+)/.*").matcher(path);
            // Only a route under a user's id pushes a sync, sent as from that user's topic.
            if (user.matches()) {
                final android.os.Bundle message = new android.os.Bundle();
                message.putString("from", "/topics/user-" + user.group(1));
                message.putString("action", "sync");
                // The /promos route asks for a notifications sync, and every other user route for
                // a user sync.
                message.putString("what", path.endsWith("/promos") ? "notifications" : "user");
                // The message is handed straight to the cached messaging service, just as one
                // arriving from the push service would reach it.
                Host.service(AppFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(message));
            }
        }

        /** A listener (signed up on the site) plays this episode, as a listener app reports it. */
        private void _listen(String episode) throws Exception {
            // A login with the listener's password comes first; when the answer has no access
            // token, the listener is signed up instead.
            final String login = new JSONObject(_http("/oauth2/token", "client_id=web&grant_type=password&username=lis@example.com&password=secret123", null)).optString("access_token", null);
            final String token = login != null ? login : new JSONObject(_http("/oauth2/token", "client_id=web&grant_type=urn:telmezo:oauth2:grant-type:signup"
                    + "&fullname=Lis+Tener&email=lis@example.com&password=secret123&terms_accepted=true", null)).getString("access_token");
            // The user id comes from the response.user.user_id path of the /v2/me answer.
            final String me = new JSONObject(_get("/v2/me", token)).getJSONObject("response").getJSONObject("user").getString("user_id");
            // The play is posted for that user; an answer without "episode_id" is reported as no
            // such episode.
            System.out.println("listener plays episode " + episode + (_http("/v2/users/" + me + "/plays/" + episode, "", token).contains("\"episode_id\"") ? "" : ": no such episode"));
        }

        private static String _get(String path, String token) throws IOException {
            final HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("studio.api.base_url") + path).openConnection();
            // Sends a GET with the bearer token; an error status throws an IOException from
            // getInputStream.
            connection.setRequestProperty("Authorization", "Bearer " + token);
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        }

        /** A listener (signed up on the site) writes this in the chat of the newest live episode. */
        private void _listener(String text) throws Exception {
            // The tube server is reached as an Object, and its methods are called by reflection.
            final Object tube = System.getProperties().get("start.tube");
            int live = 0;
            // The highest id from 1 to 9999 that getLive knows is taken as the newest live
            // episode; with none, the id stays 0.
            for (int id = 1; id < 10000; id++) {
                live = tube.getClass().getMethod("getLive", int.class).invoke(tube, id) != null ? id : live;
            }
            // Sign-up is tried first, and when the answer has no token the listener logs in with
            // the password instead.
            final String token = new JSONObject(_http("/oauth2/token", "client_id=web&grant_type=urn:telmezo:oauth2:grant-type:signup&fullname=Lis+Tener"
                    + "&email=lis@example.com&password=secret123&terms_accepted=true", null)).optString("access_token", null);
            final String listener = token != null ? token : new JSONObject(_http("/oauth2/token",
                    "client_id=web&grant_type=password&username=lis@example.com&password=secret123", null)).getString("access_token");
            // The text is URL-encoded in the form's "text" field.
            System.out.println("listener: " + _http("/v2/episodes/" + live + "/messages", "text=" + java.net.URLEncoder.encode(text, "UTF-8"), listener));
        }

        private static String _http(String path, String form, String token) throws IOException {
            final HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("studio.api.base_url") + path).openConnection();
            if (token != null) {
                connection.setRequestProperty("Authorization", "Bearer " + token);
            }
            // Writing a body turns the request into a POST, even when the form is empty.
            connection.setDoOutput(true);
            connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
            // An answer of 400 or more is read from the error stream, so the error body comes back
            // as text instead of an exception.
            try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        }

        /** Opens an activity as Android does: the current one pauses and stops; a singleTask one already open gets the intent. */
        private void _open(Intent intent) throws Exception {
            // An activity already on the stack is reused when it is singleTask or the intent asks
            // for CLEAR_TOP.
            for (ActivityController<? extends Activity> open : _stack) {
                if (open.get().getClass().getName().equals(intent.getComponent().getClassName())
                        && (_app.getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TASK
                        || (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0)) {
                    // Every activity above it is finished and taken down from the top, until the
                    // reused one is on top.
                    while (_stack.peek() != open) {
                        _stack.peek().get().finish();
                        _stack.pop().pause().stop().destroy();
                    }
                    Host.uncover(open);
                    // The new intent reaches onNewIntent while the activity is paused, and it
                    // resumes afterwards, as the platform does.
                    open.pause().newIntent(intent).resume();
                    return;
                }
            }
            // Otherwise the activity on top is covered and the new one is built and pushed above
            // it.
            if (!_stack.isEmpty()) {
                Host.cover(_stack.peek());
            }
            _stack.push(Host.open(intent));
        }

        /** Android's part after each turn of the main looper: services, activities started and finished, requests to other apps. */
        private void _follow() throws Exception {
            if (_following) {
                return;
            }
            _following = true;
            try {
                Host.deliverServices(_app);
                // A request made for a result also appears in the plain queue of started
                // activities; both are read so each is handled once.
                final ShadowActivity.IntentForResult forResult = shadowOf(_current()).peekNextStartedActivityForResult();
                final Intent next = shadowOf(_current()).getNextStartedActivity();
                if (forResult != null && forResult.intent == next) {
                    // When the next start is that same intent, it is also removed from the result
                    // queue so it is not seen again later.
                    shadowOf(_current()).getNextStartedActivityForResult();
                }
                // The permission dialog is only a pause of the activity; "allow" or "deny" later
                // sends the answer.
                if (next != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) {
                    _stack.peek().pause();
                } else if (next != null) {
                    // An implicit VIEW intent is resolved to this app's own activity when one
                    // takes it; other intents stay as they are.
                    final Intent target = next.getComponent() != null || !Intent.ACTION_VIEW.equals(next.getAction()) ? next
                            : _ownActivity(next);
                    // An activity the manifest declares opens inside the app; everything else
                    // belongs to another app.
                    if (_declared(target)) {
                        _open(target);
                    } else if (forResult != null && forResult.intent == next) {
                        // A request made for a result to another app is held until pick:, google:
                        // or back answers it, with the asking activity paused.
                        _outside = forResult;
                        _outsideFrom = _current();
                        _stack.peek().pause();
                        System.out.println("another app's screen asks (pick:FILE, google:EMAIL or back): " + _describe(next));
                        _browser(next);
                    } else {
                        System.out.println("another app opens: " + _describe(next));
                        _browser(next);
                    }
                } else if (_current().isFinishing() && _stack.size() > 1) {
                    final ActivityController<? extends Activity> finished = _stack.pop();
                    // A screen opened by ask: is answering another app, so its result is printed
                    // instead of delivered to an asker.
                    if (Intent.ACTION_GET_CONTENT.equals(finished.getIntent().getAction())) {
                        final Intent answer = shadowOf(finished.get()).getResultIntent();
                        System.out.println("the asking app gets: " + (answer == null ? "nothing" : _describe(answer)
                                + (answer.getStringExtra(Intent.EXTRA_TITLE) != null ? " \"" + answer.getStringExtra(Intent.EXTRA_TITLE) + "\"" : "")));
                    }
                    // close gets the activity now on top, its controller to restart and resume it,
                    // and the finished one to take down.
                    Host.close(_stack.peek().get(), _stack.peek(), finished);
                }
                final ShadowActivity.PermissionsRequest asked = shadowOf(_current()).getLastRequestedPermission();
                // Each permission request is announced once; an activity that returns to the top
                // still reports its last request, which the identity set filters out.
                if (asked != null && _announced.add(asked)) {
                    _asked = asked;
                    System.out.println("the app asks for " + String.join(", ", asked.requestedPermissions) + " (allow or deny)");
                }
            } finally {
                // The flag is cleared even when a step throws, so the next idle still follows.
                _following = false;
            }
        }

        /** The permission requests already told (an activity that comes back on top keeps its last, answered one). */
        private final java.util.Set<ShadowActivity.PermissionsRequest> _announced = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());

        /** Whether the app's manifest declares the activity the intent names (else it is another app's, e.g. Play services'). */
        private boolean _declared(Intent intent) {
            try {
                // An intent without a component never counts as the app's own.
                return intent.getComponent() != null && _app.getPackageManager().getActivityInfo(intent.getComponent(), 0) != null;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        private Intent _ownActivity(Intent view) {
            // Resolved with MATCH_DEFAULT_ONLY, the way startActivity resolves an implicit intent.
            final ResolveInfo target = _app.getPackageManager().resolveActivity(view, PackageManager.MATCH_DEFAULT_ONLY);
            // When no activity takes the intent, or one of another package does, the same intent
            // object comes back; callers rely on that to tell by reference.
            return target == null || !_app.getPackageName().equals(target.activityInfo.packageName) ? view
                    : new Intent(view).setClassName(_app, target.activityInfo.name);
        }

        private static String _describe(Intent intent) {
            // A chooser's wrapped intent in EXTRA_INTENT is described inside parentheses after the
            // outer one.
            final Intent inner = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            return intent.getAction() + (intent.getDataString() != null ? " " + intent.getDataString() : "")
                    + (intent.getType() != null ? " " + intent.getType() : "")
                    + (intent.getStringExtra(Intent.EXTRA_TEXT) != null ? " \"" + intent.getStringExtra(Intent.EXTRA_TEXT) + "\"" : "") + (inner != null ? " (" + _describe(inner) + ")" : "")
                    + (intent.getComponent() != null ? " " + intent.getComponent().getClassName() : "");
        }

        /** Lets the main looper run and background work (network, timers) come back, as the host follows. */
        private void _idle(long millis) throws Exception {
            // The do-while runs at least once, so _idle(0) still turns the looper, draws and
            // follows.
            final long end = System.currentTimeMillis() + millis;
            do {
                // The main looper's clock advances 50 ms per round, while the sleep below gives
                // background threads 50 ms of real time.
                shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
                _drawFrame();
                _follow();
                Thread.sleep(50);
            } while (System.currentTimeMillis() < end);
            // Four more turns let work posted by the last round, such as an activity started from
            // a result, settle before the screen is printed.
            for (int i = 0; i < 4; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                _follow();
            }
        }

        /** Draws the screen as a frame would, so that animations driven from draw (a drawer sliding open) go on. */
        private void _drawFrame() {
            for (View root : _windows()) {
                // A window that has no size yet is skipped, since a bitmap cannot have a width or
                // height of 0.
                if (root.getWidth() > 0 && root.getHeight() > 0) {
                    root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
                }
            }
        }

        /** The windows shown over the current activity: its own, then its dialogs, coach marks and popups. */
        private List<View> _windows() {
            final List<View> windows = new ArrayList<>();
            // With no activity on the stack there are no windows to list.
            if (_stack.isEmpty()) {
                return windows;
            }
            windows.add(_current().getWindow().getDecorView());
            try {
                // The list of all window roots is private to WindowManagerGlobal and is read
                // through reflection.
                final Class<?> global = Class.forName("android.view.WindowManagerGlobal");
                final java.lang.reflect.Field views = global.getDeclaredField("mViews");
                views.setAccessible(true);
                // The roots are copied before the loop, so a window added or removed during it
                // does no harm.
                for (View root : new ArrayList<>((List<View>) views.get(global.getMethod("getInstance").invoke(null)))) {
                    Context context = root.getContext();
                    // A dialog's context may wrap the activity in several ContextWrappers, which
                    // are peeled off until the activity is reached.
                    while (!(context instanceof Activity) && context instanceof ContextWrapper) {
                        context = ((ContextWrapper) context).getBaseContext();
                    }
                    // Only attached, visible windows of the current activity count, and the
                    // activity's own decor view is never listed twice.
                    if (context == _current() && root != windows.get(0) && root.isAttachedToWindow() && root.getVisibility() == View.VISIBLE) {
                        windows.add(root);
                    }
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            return windows;
        }

        /** The view with this id name, else with this text or content description, in the topmost window that has one. */
        private View _find(String idOrText) {
            final List<View> windows = _windows();
            // getIdentifier gives 0 when there is no such id, which the lookup below treats as
            // "not an id".
            final int id = _app.getResources().getIdentifier(idOrText, "id", _app.getPackageName());
            final int android = _app.getResources().getIdentifier(idOrText, "id", "android");
            // Windows are searched from the last one listed, taken as the topmost, down to the
            // activity's own.
            for (int i = windows.size() - 1; i >= 0; i--) {
                final View own = id != 0 ? windows.get(i).findViewById(id) : null;
                // The app's own id wins; the platform's id of the same name is looked up only when
                // the app's finds nothing.
                final View byId = own != null || android == 0 ? own : windows.get(i).findViewById(android);
                // When no id matches in that window, the text or description search runs before
                // moving to the window below.
                final View found = byId != null ? byId : _findText(windows.get(i), idOrText);
                if (found != null) {
                    return found;
                }
            }
            return null;
        }

        private static View _findText(View view, String text) {
            // An INVISIBLE or GONE view hides its whole subtree from the search.
            if (view.getVisibility() != View.VISIBLE) {
                return null;
            }
            // An empty text field matches by its hint, and any view can match by its content
            // description.
            if ((view instanceof TextView && (text.contentEquals(((TextView) view).getText())
                    || (((TextView) view).length() == 0 && ((TextView) view).getHint() != null && text.contentEquals(((TextView) view).getHint()))))
                    || (view.getContentDescription() != null && text.contentEquals(view.getContentDescription()))) {
                return view;
            }
            if (view instanceof ViewGroup) {
                // Depth-first in child order, so the first match in layout order wins.
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    final View found = _findText(((ViewGroup) view).getChildAt(i), text);
                    if (found != null) {
                        return found;
                    }
                }
            }
            return null;
        }

        private static List<View> _all(View view, List<View> all) {
            // Pre-order: each view comes before its children.
            all.add(view);
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    _all(((ViewGroup) view).getChildAt(i), all);
                }
            }
            return all;
        }

        private void _print() {
            System.out.println("== " + _current().getClass().getName());
            for (View root : _windows()) {
                if (root != _current().getWindow().getDecorView()) {
                    System.out.println("== window " + root.getClass().getSimpleName());
                }
                _print(root, 0);
            }
            // Every notification the app has posted is printed each time, with its title and text.
            for (Notification notification : shadowOf((NotificationManager) _app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
                System.out.println("notification: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE) + " | " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
            }
            // Only a toast shown since the last print is printed, and only the latest one.
            if (ShadowToast.shownToastCount() > _toasts) {
                _toasts = ShadowToast.shownToastCount();
                System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            }
        }

        private void _print(View view, int depth) {
            // Hidden views and their subtrees are not printed.
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            String line = "";
            if (view.getId() != View.NO_ID) {
                // An id that has no resource entry name is left out rather than stopping the
                // print.
                try {
                    line = "#" + view.getResources().getResourceEntryName(view.getId());
                } catch (android.content.res.Resources.NotFoundException e) {
                    line = "";
                }
            }
            // Text is shown in quotes; the content description in brackets only when there is no
            // text.
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                line += (line.isEmpty() ? "" : " ") + "\"" + ((TextView) view).getText() + "\"";
            } else if (view.getContentDescription() != null && view.getContentDescription().length() > 0) {
                line += (line.isEmpty() ? "" : " ") + "[" + view.getContentDescription() + "]";
            }
            if (view instanceof android.widget.CompoundButton) {
                line += ((android.widget.CompoundButton) view).isChecked() ? " (on)" : " (off)";
            }
            if (view instanceof TextView && ((TextView) view).getError() != null) {
                // A field with an error but no text prints "" before the error, so the empty field
                // still shows.
                line += (((TextView) view).getText().length() == 0 ? " \"\"" : "") + " (error: " + ((TextView) view).getError() + ")";
            }
            // A view with nothing to show prints no line, yet its children keep their depth, so
            // the indentation still shows the nesting.
            if (!line.isEmpty()) {
                // depth NUL characters each become two spaces, so depth 3 indents by six.
                System.out.println(new String(new char[depth]).replace("\0", "  ") + line);
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    _print(((ViewGroup) view).getChildAt(i), depth + 1);
                }
            }
        }

        /** The screen with its windows drawn over it (dialogs centred, popups where they were placed). */
        private void _screenshot(File file) throws IOException {
            final View screen = _current().getWindow().getDecorView();
            // The bitmap is at least 1 × 1, since a decor view not laid out yet has a size of 0.
            final Bitmap bitmap = Bitmap.createBitmap(Math.max(1, screen.getWidth()), Math.max(1, screen.getHeight()), Bitmap.Config.ARGB_8888);
            final Canvas canvas = new Canvas(bitmap);
            for (View root : _windows()) {
                // The canvas is saved and restored for each window, so one window's offset never
                // carries into the next.
                canvas.save();
                if (root != screen) {
                    final WindowManager.LayoutParams params = (WindowManager.LayoutParams) root.getLayoutParams();
                    // A bottom-gravity window is centred across and set params.y above the bottom
                    // edge.
                    if ((params.gravity & android.view.Gravity.VERTICAL_GRAVITY_MASK) == android.view.Gravity.BOTTOM) {
                        canvas.translate((screen.getWidth() - root.getWidth()) / 2f, screen.getHeight() - root.getHeight() - params.y);
                    } else if (params.x != 0 || params.y != 0) {
                        canvas.translate(params.x, params.y);
                    } else {
                        // Any other window is centred on the screen, where a dialog is shown.
                        canvas.translate((screen.getWidth() - root.getWidth()) / 2f, (screen.getHeight() - root.getHeight()) / 2f);
                    }
                }
                root.draw(canvas);
                canvas.restore();
            }
            try (FileOutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality value of 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("saved " + file.getAbsolutePath());
        }
    }
}
