package com.telmezo.android.studio.jobs;

import static com.telmezo.android.studio.StudioApp.await;
import static com.telmezo.android.studio.StudioApp.content;
import static com.telmezo.android.studio.StudioApp.control;
import static com.telmezo.android.studio.StudioApp.held;
import static com.telmezo.android.studio.StudioApp.idle;
import static com.telmezo.android.studio.StudioApp.launch;
import static com.telmezo.android.studio.StudioApp.next;
import static com.telmezo.android.studio.StudioApp.openConsole;
import static com.telmezo.android.studio.StudioApp.prepareConsole;
import static com.telmezo.android.studio.StudioApp.push;
import static com.telmezo.android.studio.StudioApp.startStandIns;
import static com.telmezo.android.studio.StudioApp.stopStandIns;
import static com.telmezo.android.studio.StudioApp.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telmezo.android.studio.MainActivity;
import com.telmezo.android.studio.R;
import com.telmezo.android.studio.StudioApp;
import com.telmezo.android.studio.common.widgets.Vumeter;
import com.telmezo.android.studio.config.StudioUserConfig;
import com.telmezo.android.studio.console.postrecording.PostRecordingSummaryActivity;
import com.telmezo.android.studio.firebase.messaging.AppFirebaseMessagingService;
import com.telmezo.android.studio.start.Start;
import com.telmezo.data.managers.UserManager;
import com.telmezo.lib.audio.console.ConsoleManager;
import com.telmezo.lib.audio.console.media.MediaFile;
import com.telmezo.lib.audio.console.mixer.MixerAutoduck;
import com.telmezo.lib.audio.console.mixer.MixerMicrophone;
import com.telmezo.lib.audio.console.recorder.ConsoleBroadcastRecorder;
import com.telmezo.recording.AudioFixtures;

import java.io.File;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import standin.tube.TubeServer;

/**
 * Jobs 17-29: the console from the app's start, with the microphone fed a tone.
 */
@RunWith(RobolectricTestRunner.class)
public class ConsoleJobsTest {

    @BeforeClass
    public static void up() throws Exception {
        startStandIns();
    }

    @AfterClass
    public static void down() throws Exception {
        stopStandIns();
    }

    @After
    public void tearDown() {
        ShadowAudioRecord.clearSource();
    }

    /** Jobs 17, 26, 29: the first console open runs the tour, which records offline and fires a built-in effect. */
    @Test
    public void theFirstConsoleTourRecordsWithABuiltInEffect() throws Exception {
        final ActivityController<MainActivity> main = openConsole(100000);
        final View console = content(main.get()).getView();
        assertNotNull(_find(console, "Console tab playlist"));
        assertNotNull(_find(console, "Console tab sounds"));
        assertNotNull(console.findViewById(R.id.console_mic_button));

        _coach(R.id.coachmark_start_button);
        console.findViewById(R.id.console_rec_button).performClick();
        idle();
        _coach(R.id.coachmark_next_button);
        // The tour's effect step ends when the effect has played to its end; a finger on the
        // cell's picture reaches its button.
        final View effect = console.findViewById(R.id.effect1);
        _touch(effect, effect.getWidth() / 3, effect.getHeight() / 3);
        idle(1000);
        console.findViewById(R.id.console_rec_button).performClick();
        idle();
        console.findViewById(R.id.console_stop_button).performClick();
        idle();

        final ActivityController<Activity> summary = next(main.get());
        assertTrue(summary.get() instanceof PostRecordingSummaryActivity);
        summary.get().onBackPressed();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Completed", _tourState(main));
    }

    /**
     * Jobs 17, 19, 20, 21, 22, 23, 72: a signed-up basic user has no chat tab until the backend
     * enables broadcasting; then they go live from the console, write in the chat (a listener
     * reads it), read a listener's messages, delete one and block the listener, invite listeners,
     * stop and see the broadcast summary.
     */
    @Test
    public void aBroadcasterGoesLiveChatsAndSeesTheSummary() throws Exception {
        final ActivityController<MainActivity> main = _openConsoleSignedUp();
        _coach(R.id.coachmark_skip_button);
        final View console = content(main.get()).getView();
        assertNull(_find(console, "Console tab chat"));
        _enableBroadcast(main.get());
        assertTrue(await(() -> _find(console, "Console tab chat") != null));
        final String messages = "/v2/episodes/" + _goLive(main.get()).episodeId + "/messages";

        tap(main.get(), "Console tab chat");
        console.findViewById(R.id.chat_list_input).requestFocus();
        ((TextView) console.findViewById(R.id.chat_list_input)).setText("Welcome all");
        console.findViewById(R.id.chat_list_button).performClick();
        final String listener = _listener();
        assertTrue(await(() -> _api(listener, messages).contains("Welcome all")));
        _api(listener, messages, "text", "Hi host");
        _api(listener, messages, "text", "Spam");
        assertTrue(await(() -> _message(console, "Hi host") != null && _message(console, "Spam") != null));
        _moderate(console, "Hi host", R.id.action_delete);
        assertTrue(await(() -> _message(console, "Hi host") == null && !_api(listener, messages).contains("Hi host")));
        _moderate(console, "Spam", R.id.action_block);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(await(() -> _message(console, "Spam") == null));
        assertTrue(_api(listener, messages, "text", "Hi again").contains("can't write"));
        tap(main.get(), "Invites email");
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(main.get()).getNextStartedActivity().getAction());

        console.findViewById(R.id.console_rec_button).performClick();
        assertTrue(await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.broadcast_summary_duration) != null));
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.broadcast_summary_duration)).getText().toString().startsWith("Duration: 00:0"));
    }

    /**
     * Job 24: in landscape the music pager opens on the decks; a file picked through the chooser
     * loads on a deck and plays, its VU meter moving until the crossfader or its volume takes it out.
     */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void theDecksPlayAPickedSongAndCrossfade() throws Exception {
        final ActivityController<MainActivity> main = openConsole(100000);
        _coach(R.id.coachmark_skip_button);
        final View console = content(main.get()).getView();
        final Vumeter vumeter = console.findViewById(R.id.deck_left_vumeter);
        final SeekBar fader = console.findViewById(R.id.console_decks_fader);
        _pick(main.get(), console.findViewById(R.id.deck_left_add));
        assertEquals("Tone", ((TextView) console.findViewById(R.id.deck_left_title)).getText().toString());
        assertTrue(await(() -> console.findViewById(R.id.deck_left_play).isEnabled()));
        console.findViewById(R.id.deck_left_play).performClick();
        assertTrue(await(() -> vumeter.getLeftLevel() > 0));
        fader.setProgress(fader.getMax());
        assertTrue(await(() -> vumeter.getLeftLevel() == 0));
        fader.setProgress(0);
        assertTrue(await(() -> vumeter.getLeftLevel() > 0));
        ((SeekBar) console.findViewById(R.id.deck_left_volume)).setProgress(0);
        assertTrue(await(() -> vumeter.getLeftLevel() == 0));
        assertEquals(View.VISIBLE, console.findViewById(R.id.deck_left_mute_icon).getVisibility());
    }

    /** Taps an add button, which opens the file chooser; the user picks a song (AudioFixtures' 440 Hz tone as MP3) titled "Tone". */
    private static void _pick(MainActivity main, View add) throws Exception {
        add.performClick();
        idle();
        final Intent chooser = shadowOf(main).peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        final Intent getContent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT + " */*", getContent.getAction() + " " + getContent.getType());
        final File song = AudioFixtures.mp3(new File(main.getCacheDir(), "tone.mp3"), 20000);
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(song)).putExtra(Intent.EXTRA_TITLE, "Tone"));
        idle();
    }

    /**
     * Job 25: a song picked into the playlist plays live, its title going to the stream as the
     * song's metadata; the volume bar sets the playlist's volume.
     */
    @Test
    public void thePlaylistSongPlaysLiveWithItsTitleOnTheStream() throws Exception {
        final ActivityController<MainActivity> main = _openConsoleSignedUp();
        _coach(R.id.coachmark_skip_button);
        final View console = content(main.get()).getView();
        _enableBroadcast(main.get());
        assertTrue(await(() -> _find(console, "Console tab chat") != null));
        final TubeServer.Live live = _goLive(main.get());
        tap(main.get(), "Console tab playlist");
        _pick(main.get(), console.findViewById(R.id.console_playlist_empty_add));
        // The person taps the play button on the song's row
        final ListView list = console.findViewById(R.id.console_playlist_items);
        assertTrue(await(() -> list.getChildCount() > 0 && ((MediaFile) list.getItemAtPosition(0)).getLoadingState() == MediaFile.LoadingState.LOADED));
        final View play = list.getChildAt(0).findViewById(R.id.playlist_media_play_button);
        assertTrue(play.isShown() && play.getHeight() > 0);
        play.performClick();
        assertTrue(await(() -> live.songs.contains("Tone")));
        final View volume = console.findViewById(R.id.console_playlist_action_volume);
        volume.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        volume.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals(0, _consoleManager(main.get()).getPlaylist().getVolume());
    }

    /** Rec, live, publish: the console broadcasts; the live episode on the tube stand-in once audio comes in. */
    private static TubeServer.Live _goLive(MainActivity main) throws Exception {
        content(main).getView().findViewById(R.id.console_rec_button).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.console_choose_live).performClick();
        idle();
        final ActivityController<Activity> publish = next(main);
        tap(publish.get(), "Publish start");
        assertTrue(await(() -> publish.get().isFinishing()));
        StudioApp.close(main, publish);
        final ConsoleManager console = _consoleManager(main);
        assertTrue(await(() -> console.getRecorder() instanceof ConsoleBroadcastRecorder && ((ConsoleBroadcastRecorder) console.getRecorder()).getEpisodeId() != null));
        final TubeServer.Live live = StudioApp.tube.getLive(((ConsoleBroadcastRecorder) console.getRecorder()).getEpisodeId());
        assertTrue(await(() -> live.file.length() > 0));
        return live;
    }

    private static ConsoleManager _consoleManager(MainActivity main) throws Exception {
        return held(main, "_consoleManager");
    }

    /** The backend enables broadcasting for the signed-in user and pushes a user sync. */
    private static void _enableBroadcast(MainActivity main) throws Exception {
        final int userId = StudioApp.<UserManager>held(main, "_userManager").getLoggedUserId();
        control("/_control/users/" + userId + "/features", "broadcast_enabled=true");
        push(Start.Host.service(AppFirebaseMessagingService.class), "user-" + userId, "user");
    }

    /** Job 18: with little free space the recording warns near its time limit and stops there by itself. */
    @Test
    public void anOfflineRecordingWarnsAndStopsAtItsTimeLimit() throws Exception {
        final ActivityController<MainActivity> main = openConsole(100);
        _coach(R.id.coachmark_skip_button);
        final View console = content(main.get()).getView();
        final TextView status = console.findViewById(R.id.console_status);
        console.findViewById(R.id.console_rec_button).performClick();
        // 100 blocks hold 25.6 s at 128 kbit/s: its last 5 % spans more than the status's one-second tick
        final String warning = main.get().getString(R.string.status_limit_reached);
        boolean warned = false;
        for (int i = 0; i < 4 && !warned; i++) {
            warned = await(() -> warning.contentEquals(status.getText()) && shadowOf(main.get()).peekNextStartedActivity() == null);
        }
        assertTrue(warned);
        assertTrue(await(() -> shadowOf(main.get()).peekNextStartedActivity() != null));
        assertTrue(next(main.get()).get() instanceof PostRecordingSummaryActivity);
        // The recording takes up the free space before it stops
        assertTrue(new StatFs(Environment.getDataDirectory().getPath()).getAvailableBlocksLong() < 5);
    }

    /**
     * Jobs 27, 28: the mic panel's switch mutes the microphone and push-to-talk opens it; its
     * auto-duck button opens the options, where the volume bar sets the microphone's volume (the VU
     * meter follows) and the auto-ducking switch and duck amount reach the mixer.
     */
    @Test
    public void theMicrophoneAndItsAutoduckingAreSetFromTheMicPanel() throws Exception {
        final ActivityController<MainActivity> main = openConsole(100000);
        _coach(R.id.coachmark_skip_button);
        final View console = content(main.get()).getView();
        final ConsoleManager consoleManager = _consoleManager(main.get());
        final MixerMicrophone mic = consoleManager.getMicrophone();
        final MixerAutoduck autoduck = consoleManager.getAutoduck();
        console.findViewById(R.id.console_mic_button).performClick();
        assertTrue(await(() -> !mic.getOutputEnabled()));
        // Push-to-talk opens the muted microphone while it is held
        final View ptt = console.findViewById(R.id.console_ptt_button);
        ptt.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertTrue(await(mic::getOutputEnabled));
        ptt.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        assertTrue(await(() -> !mic.getOutputEnabled()));
        // A cancelled press (the finger slides off) closes it too and unlocks the mic switch
        ptt.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertTrue(await(mic::getOutputEnabled));
        ptt.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 1, 1, 0));
        assertTrue(await(() -> !mic.getOutputEnabled() && console.findViewById(R.id.console_mic_button).isEnabled()));
        console.findViewById(R.id.console_mic_button).performClick();

        console.findViewById(R.id.console_mic_autoducking).performClick();
        idle();
        final Dialog options = ShadowDialog.getLatestDialog();
        final Vumeter vumeter = options.findViewById(R.id.mic_volume_vumeter);
        final View bar = options.findViewById(R.id.mic_volume_bar);
        _touch(bar, bar.getWidth() / 2, bar.getHeight() * 3 / 4);
        assertTrue(mic.getVolume() > 40 && mic.getVolume() < 60);
        assertTrue(await(() -> vumeter.getLeftLevel() > 0 && vumeter.getLeftLevel() < 25));

        // The voice ducks the music (the mic panel's button lights) until auto-ducking is off
        final View ducking = console.findViewById(R.id.console_mic_autoducking);
        assertTrue(await(ducking::isSelected));
        options.findViewById(R.id.autoduck_enable).performClick();
        assertTrue(await(() -> !autoduck.getEnabled() && !ducking.isSelected()));
        options.findViewById(R.id.autoduck_enable).performClick();
        idle();
        final View amount = options.findViewById(R.id.autoduck_duck_amount_bar);
        _touch(amount, amount.getWidth() - 1, amount.getHeight() / 2);
        assertTrue(autoduck.getEnabled() && autoduck.getDuckAmount() < -25);
    }

    /** A finger down and up on a view at this point. */
    private static void _touch(View view, int x, int y) throws Exception {
        final long now = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** A listener signs up on the site (the API stand-in); their token. */
    private static String _listener() throws Exception {
        return new JSONObject(_api(null, "/oauth2/token", "client_id", "web", "grant_type", "urn:telmezo:oauth2:grant-type:signup",
                "fullname", "Lis Tener", "email", "lis@example.com", "password", "secret123", "terms_accepted", "true")).getString("access_token");
    }

    /** A call to the API stand-in as the listener's own client: GET without a form, else POST. */
    private static String _api(String token, String path, String... form) throws java.io.IOException {
        final Request.Builder request = new Request.Builder().url(StudioApp.api.getBaseUrl() + path);
        if (token != null) {
            request.header("Authorization", "Bearer " + token);
        }
        if (form.length > 1) {
            final FormBody.Builder body = new FormBody.Builder();
            for (int i = 0; i < form.length; i += 2) {
                body.add(form[i], form[i + 1]);
            }
            request.post(body.build());
        }
        return new OkHttpClient().newCall(request.build()).execute().body().string();
    }

    /** Signs up with e-mail from the welcome tour, back to the console. */
    private static ActivityController<MainActivity> _openConsoleSignedUp() throws Exception {
        prepareConsole(100000);
        final ActivityController<MainActivity> main = launch();
        final ActivityController<Activity> welcome = next(main.get());
        Start.Host.cover(main);
        tap(welcome.get(), "Welcome signup");
        final ActivityController<Activity> login = next(welcome.get());
        Start.Host.cover(welcome);
        tap(login.get(), "Telmezo page welcome connect with telmezo label");
        ((TextView) login.get().findViewById(R.id.login_telmezo_signup_fullname)).setText("Ada Host");
        ((TextView) login.get().findViewById(R.id.login_telmezo_signup_email)).setText("ada" + System.nanoTime() + "@example.com");
        ((TextView) login.get().findViewById(R.id.login_telmezo_signup_password)).setText("secret123");
        ((TextView) login.get().findViewById(R.id.login_telmezo_signup_password_check)).setText("secret123");
        login.get().findViewById(R.id.terms_inner_checkbox).performClick();
        login.get().findViewById(R.id.login_telmezo_signup_button).performClick();
        assertTrue(await(() -> login.get().isFinishing()));
        Start.Host.close(welcome.get(), welcome, login);
        idle();
        Start.Host.close(main.get(), main, welcome);
        idle();
        return main;
    }

    private static void _coach(int button) throws Exception {
        final Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(button).performClick();
        idle();
    }

    private static String _tourState(ActivityController<MainActivity> main) {
        return String.valueOf(new StudioUserConfig(PreferenceManager.getDefaultSharedPreferences(main.get()))
                .getWalkthroughHistory().get("Console_First_Tour"));
    }

    private static View _find(View root, String text) {
        return com.telmezo.android.studio.StudioApp.find(root, text);
    }

    /** The chat list's row showing this message, or null. */
    private static View _message(View console, String text) {
        final RecyclerView list = console.findViewById(R.id.console_chat_list).findViewById(R.id.list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (_find(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Long-presses a chat message and taps this action of its menu. */
    private static void _moderate(View console, String text, int action) throws Exception {
        assertTrue(_message(console, text).performLongClick());
        final PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        assertTrue(menu.getMenu().findItem(action).isVisible());
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(action));
        idle();
    }
}
