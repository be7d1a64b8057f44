/*
 * Checks NativeAudioPlayer under Robolectric's ShadowMediaPlayer. A registered 2000 ms file is
 * prepared, played, seeked near its end and released, while a listener records each state it
 * reports; an unregistered path must end in ERROR. After each step that queues callbacks, the main
 * looper is idled, so the assertions see a state only once its callback has run. Both players
 * share _states, which is cleared between them.
 */
package com.telmezo.lib.audio.player;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NativeAudioPlayerTest {

    private final List<AudioPlayer.State> _states = new ArrayList<>();

    private NativeAudioPlayer _player(String path) {
        NativeAudioPlayer player = new NativeAudioPlayer(RuntimeEnvironment.getApplication(), path, false);
        // The listener appends every reported state in order, so the test can compare the whole
        // sequence at once rather than only the last state.
        player.setListener((p, state) -> _states.add(state));
        return player;
    }

    @Test
    public void playsThroughItsStatesAndReportsAMissingFile() {
        String path = "/sdcard/draft.mp3";
        // Fake media info gives this exact path a 2000 ms duration for the shadow player; the
        // second player's path is left unregistered on purpose.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(2000, 0));
        NativeAudioPlayer player = _player(path);

        player.prepare();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2000, player.getCurrentDuration());
        player.play();
        player.seek(1500);
        // Seeking to 1500 of 2000 ms leaves 500 ms, so advancing the clock one second is enough to
        // reach ENDED.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(Arrays.asList(AudioPlayer.State.PREPARING, AudioPlayer.State.READY_TO_PLAY,
            AudioPlayer.State.PLAYING, AudioPlayer.State.ENDED), _states);
        player.release();
        assertEquals(AudioPlayer.State.IDLE, player.getState());

        // A file that isn't there ends in ERROR.
        _states.clear();
        NativeAudioPlayer missing = _player("/nonexistent/draft.mp3");
        missing.prepare();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AudioPlayer.State.ERROR, missing.getState());
        // After the failed prepare, the position reads as 0 rather than throwing.
        assertEquals(0, missing.getCurrentPosition());
    }
}
