package com.telmezo.android.studio.jobs;

import static com.telmezo.android.studio.StudioApp.content;
import static com.telmezo.android.studio.StudioApp.idle;
import static com.telmezo.android.studio.StudioApp.launch;
import static com.telmezo.android.studio.StudioApp.next;
import static com.telmezo.android.studio.StudioApp.startStandIns;
import static com.telmezo.android.studio.StudioApp.stopStandIns;
import static com.telmezo.android.studio.StudioApp.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.telmezo.android.studio.MainActivity;
import com.telmezo.android.studio.R;
import com.telmezo.android.studio.config.StudioUserConfig;
import com.telmezo.android.studio.console.postrecording.PostRecordingSummaryActivity;
import com.telmezo.lib.audio.console.mixer.MixerSetup;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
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

    /** The launcher opens the console behind the welcome tour; "try" closes the tour. */
    private static ActivityController<MainActivity> _openConsole(int freeBlocks) throws Exception {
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
        final ActivityController<MainActivity> main = launch();
        final ActivityController<Activity> welcome = next(main.get());
        main.pause().stop();
        tap(welcome.get(), "Welcome try");
        welcome.pause().stop().destroy();
        main.restart().resume();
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
}
