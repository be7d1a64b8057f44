package com.telmezo.android.studio.jobs;

import static com.telmezo.android.studio.StudioApp.await;
import static com.telmezo.android.studio.StudioApp.content;
import static com.telmezo.android.studio.StudioApp.idle;
import static com.telmezo.android.studio.StudioApp.launch;
import static com.telmezo.android.studio.StudioApp.next;
import static com.telmezo.android.studio.StudioApp.startStandIns;
import static com.telmezo.android.studio.StudioApp.stopStandIns;
import static com.telmezo.android.studio.StudioApp.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.telmezo.android.studio.MainActivity;
import com.telmezo.android.studio.R;
import com.telmezo.android.studio.StudioApp;
import com.telmezo.android.studio.config.StudioUserConfig;
import com.telmezo.android.studio.console.postrecording.PostRecordingSummaryActivity;
import com.telmezo.android.studio.firebase.messaging.AppFirebaseMessagingService;
import com.telmezo.data.managers.UserManager;
import com.telmezo.lib.audio.console.mixer.MixerSetup;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Issue #16, jobs 17-29: the console from the app's start, with the microphone fed a tone.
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
        final ActivityController<MainActivity> main = _openConsole(100000);
        final View console = content(main.get()).getView();
        assertNotNull(_find(console, "Console tab playlist"));
        assertNotNull(_find(console, "Console tab sounds"));
        assertNotNull(console.findViewById(R.id.console_mic_button));

        _coach(R.id.coachmark_start_button);
        console.findViewById(R.id.console_rec_button).performClick();
        idle();
        _coach(R.id.coachmark_next_button);
        // The tour's effect step ends when the effect has played to its end.
        final View effect = console.findViewById(R.id.effect1).findViewById(R.id.console_effect_button_button);
        effect.performClick();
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
    @Config(qualifiers = "w360dp-h640dp")
    public void aBroadcasterGoesLiveChatsAndSeesTheSummary() throws Exception {
        final ActivityController<MainActivity> main = _openConsoleSignedUp();
        _coach(R.id.coachmark_skip_button);
        final View console = content(main.get()).getView();
        assertNull(_find(console, "Console tab chat"));
        _enableBroadcast(main.get());
        assertTrue(await(() -> _find(console, "Console tab chat") != null));
        console.findViewById(R.id.console_rec_button).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.console_choose_live).performClick();
        idle();
        final Intent publishIntent = shadowOf(main.get()).peekNextStartedActivityForResult().intent;
        final ActivityController<Activity> publish = next(main.get());
        tap(publish.get(), "Publish start");
        assertTrue(await(() -> publish.get().isFinishing()));
        shadowOf(main.get()).receiveResult(publishIntent, shadowOf(publish.get()).getResultCode(), shadowOf(publish.get()).getResultIntent());
        publish.pause().stop().destroy();
        assertTrue(await(() -> StudioApp.tube.getLive(1) != null && StudioApp.tube.getLive(1).file.length() > 0));

        tap(main.get(), "Console tab chat");
        console.findViewById(R.id.chat_list_input).requestFocus();
        ((TextView) console.findViewById(R.id.chat_list_input)).setText("Welcome all");
        console.findViewById(R.id.chat_list_button).performClick();
        final String listener = _listener();
        assertTrue(await(() -> _api(listener, "/v2/episodes/1/messages").contains("Welcome all")));
        _api(listener, "/v2/episodes/1/messages", "text", "Hi host");
        _api(listener, "/v2/episodes/1/messages", "text", "Spam");
        assertTrue(await(() -> _message(console, "Hi host") != null && _message(console, "Spam") != null));
        _moderate(console, "Hi host", R.id.action_delete);
        assertTrue(await(() -> _message(console, "Hi host") == null && !_api(listener, "/v2/episodes/1/messages").contains("Hi host")));
        _moderate(console, "Spam", R.id.action_block);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(await(() -> _message(console, "Spam") == null));
        assertTrue(_api(listener, "/v2/episodes/1/messages", "text", "Hi again").contains("can't write"));
        tap(main.get(), "Invites email");
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(main.get()).getNextStartedActivity().getAction());

        console.findViewById(R.id.console_rec_button).performClick();
        assertTrue(await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.broadcast_summary_duration) != null));
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.broadcast_summary_duration)).getText().toString().startsWith("Duration: 00:0"));
    }

    /** The backend enables broadcasting for the signed-in user and pushes a user sync. */
    private static void _enableBroadcast(MainActivity main) throws Exception {
        final java.lang.reflect.Field field = MainActivity.class.getDeclaredField("_userManager");
        field.setAccessible(true);
        final int userId = ((UserManager) field.get(main)).getLoggedUserId();
        _api(null, "/_control/users/" + userId + "/features", "broadcast_enabled", "true");
        final Bundle message = new Bundle();
        message.putString("from", "/topics/user-" + userId);
        message.putString("action", "sync");
        message.putString("what", "user");
        Robolectric.buildService(AppFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(message));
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
        _prepare(100000);
        final ActivityController<MainActivity> main = launch();
        final ActivityController<Activity> welcome = next(main.get());
        main.pause().stop();
        tap(welcome.get(), "Welcome signup");
        final Intent loginIntent = shadowOf(welcome.get()).peekNextStartedActivityForResult().intent;
        final ActivityController<Activity> login = next(welcome.get());
        welcome.pause().stop();
        tap(login.get(), "Telmezo page welcome connect with telmezo label");
        ((TextView) login.get().findViewById(R.id.login_telmezo_signup_fullname)).setText("Ada Host");
        ((TextView) login.get().findViewById(R.id.login_telmezo_signup_email)).setText("ada@example.com");
        ((TextView) login.get().findViewById(R.id.login_telmezo_signup_password)).setText("secret123");
        ((TextView) login.get().findViewById(R.id.login_telmezo_signup_password_check)).setText("secret123");
        login.get().findViewById(R.id.terms_inner_checkbox).performClick();
        login.get().findViewById(R.id.login_telmezo_signup_button).performClick();
        assertTrue(await(() -> login.get().isFinishing()));
        welcome.restart().resume();
        shadowOf(welcome.get()).receiveResult(loginIntent, shadowOf(login.get()).getResultCode(), shadowOf(login.get()).getResultIntent());
        login.pause().stop().destroy();
        idle();
        welcome.pause().stop().destroy();
        main.restart().resume();
        idle();
        return main;
    }

    /** The launcher opens the console behind the welcome tour; "try" closes the tour. */
    private static ActivityController<MainActivity> _openConsole(int freeBlocks) throws Exception {
        _prepare(freeBlocks);
        final ActivityController<MainActivity> main = launch();
        final ActivityController<Activity> welcome = next(main.get());
        main.pause().stop();
        tap(welcome.get(), "Welcome try");
        welcome.pause().stop().destroy();
        main.restart().resume();
        idle();
        return main;
    }

    /** Free disk space, a microphone playing a tone, and the permissions the console asks for. */
    private static void _prepare(int freeBlocks) {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), freeBlocks * 2, freeBlocks, freeBlocks);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            long _n = 0;

            @Override
            public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++, _n++) {
                    buffer[offset + i] = (short) (12000 * Math.sin(2 * Math.PI * 440 * _n / MixerSetup.SAMPLE_RATE));
                }
                return size;
            }
        });
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.POST_NOTIFICATIONS);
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
