/*
 * Exercises DraftPlayerManager through its listener, which records each change as a
 * "draftId:state" string so the exact event order can be asserted. Drafts get their durations from
 * ShadowMediaPlayer media info keyed by their audio file path. The main looper is idled after each
 * play so that queued callbacks run before the checks.
 */
package com.telmezo.lib.drafts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.telmezo.data.models.Draft;
import com.telmezo.lib.audio.player.PlaybackState;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class DraftPlayerManagerTest {

    /**
     * A draft plays from its offset to its end (BUFFERING, PLAYING, STOPPED); another draft
     * started meanwhile stops the first one; a draft whose file is missing ends STOPPED too.
     */
    @Test
    public void playsDraftsThroughTheirStates() {
        final List<String> events = new ArrayList<>();
        DraftPlayerManager manager = new DraftPlayerManager(RuntimeEnvironment.getApplication());
        manager.addListener((draft, state) -> events.add(draft.getDraftId() + ":" + state));
        Draft first = _draft(1, 2000);
        Draft second = _draft(2, 3000);

        manager.play(first, 1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(manager.isPlayingDraft(first));
        assertEquals(2000, manager.getCurrentDuration());
        // Started at 1500 of 2000 ms, only 500 ms remain, so one second of clock takes playback to
        // its end and to STOPPED.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(manager.isPlaying());
        assertEquals(Arrays.asList("1:BUFFERING", "1:PLAYING", "1:STOPPED"), events);

        events.clear();
        // Playing the same draft again from 0 yields a fresh BUFFERING/PLAYING pair; the play of
        // second then emits 1:STOPPED before its own two events.
        manager.play(first, 0);
        shadowOf(Looper.getMainLooper()).idle();
        manager.play(second, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(manager.isPlayingDraft(second));
        assertEquals(Arrays.asList("1:BUFFERING", "1:PLAYING", "1:STOPPED", "2:BUFFERING", "2:PLAYING"), events);
        manager.stop();
        // An explicit stop leaves the manager in STOPPED.
        assertEquals(PlaybackState.STOPPED, manager.getCurrentState());

        events.clear();
        // No media info is registered for this path, so the shadow player has nothing to prepare
        // and the draft goes from BUFFERING straight to STOPPED.
        manager.play(new Draft(3).setStorageDir("/nonexistent").setAudioFilename("gone.mp3"), 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("3:BUFFERING", "3:STOPPED"), events);
    }

    private static Draft _draft(long id, int duration) {
        Draft draft = new Draft(id).setStorageDir("/sdcard").setAudioFilename("draft" + id + ".mp3");
        // The info is keyed by the draft's absolute audio file path, taken from getAudioFile, so
        // it matches the file the draft points at.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(draft.getAudioFile().getAbsolutePath()),
            new ShadowMediaPlayer.MediaInfo(duration, 0));
        return draft;
    }
}
