/*
 * Tests ConsoleMixerFull end to end under Robolectric, with the microphone fed by a shadow
 * AudioRecord source that produces a 440 Hz sine whose amplitude can change while the mixer runs.
 * setUp builds, initialises and starts the mixer and collects play-state and autoduck events from
 * its listener into _events; tearDown stops it. The tests record the microphone into a draft's
 * MP3, broadcast it to a local TubeServer, shape a deck's level with volume and auto-ducking, and
 * follow a media track through loading, play, pause and end. Waiting is done by polling with
 * _await or by sleeping, and MP3 lengths are measured by summing frame durations.
 */
package com.telmezo.lib.audio.console;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

import com.telmezo.lib.audio.console.media.MediaFile;
import com.telmezo.lib.audio.console.media.MediaLoader;
import com.telmezo.lib.audio.console.mixer.MixerAutoduck;
import com.telmezo.lib.audio.console.mixer.MixerDecks;
import com.telmezo.lib.audio.console.mixer.MixerSetup;
import com.telmezo.lib.audio.console.recorder.ConsoleBroadcastRecorder;
import com.telmezo.lib.audio.console.recorder.ConsoleFileRecorder;
import com.telmezo.lib.recording.RecordingConfig;
import com.telmezo.data.http.HttpHost;
import com.telmezo.lib.audio.console.recorder.ConsoleRecorderState;
import com.telmezo.android.studio.config.StudioUserConfig;
import com.telmezo.lib.storage.StorageManager;
import com.telmezo.lib.waveform.WaveformCollectorProvider;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.database.DatabaseManager;
import com.telmezo.data.models.Draft;
import com.telmezo.recording.draft.DraftRepository;
import com.telmezo.recording.draft.DraftStorageEngine;

import de.sciss.jump3r.lowlevel.LameEncoder;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.Callable;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.Header;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowSystemClock;

import okhttp3.OkHttpClient;
import standin.tube.TubeServer;

@RunWith(RobolectricTestRunner.class)
public class ConsoleMixerFullTest {
    /**
     * One rate shared by the microphone generator, _toneMp3's PCM and its encoder format, so both
     * tones really are 440 Hz at the mixer's rate.
     */
    private static final int RATE = MixerSetup.SAMPLE_RATE;
    /**
     * volatile because the audio thread reads it while the test thread lowers it to 100 to end
     * ducking.
     */
    private volatile short _micAmplitude = 16000;
    private Context _context;
    private ConsoleMixerFull _mixer;
    private MediaLoader _loader;
    /**
     * Filled by listener callbacks that may run on other threads, so every read and write
     * synchronizes on the list.
     */
    private final List<String> _events = new ArrayList<String>();

    @Before
    public void setUp() {
        _context = RuntimeEnvironment.getApplication();
        // The microphone: a 440 Hz tone of _micAmplitude.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // The sample counter runs across reads, so the sine continues between buffers without
            // a jump.
            long _n = 0;

            @Override
            public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
                // Sample n is amplitude * sin(2π·440·n/RATE); at 16000 it peaks near half of the
                // 32767 short range.
                for (int i = 0; i < size; i++, _n++) {
                    buffer[offset + i] = (short) (_micAmplitude * Math.sin(2 * Math.PI * 440 * _n / RATE));
                }
                // Reporting size means every read, blocking or not, is filled in full.
                return size;
            }
        });
        _mixer = new ConsoleMixerFull(new WaveformCollectorProvider(new Timer()),
                (AudioManager) _context.getSystemService(Context.AUDIO_SERVICE), null, 1024);
        _mixer.addListener(new ConsoleMixerListenerAdapter() {
            @Override
            public void onTrackMediaPlayChange(ConsoleMixer mixer, int trackId, int mediaId, MediaFile.PlaybackState state) {
                synchronized (_events) { _events.add(trackId + ":" + state); }
            }

            @Override
            public void onAutoduckActivityChange(ConsoleMixer mixer, int trackId, boolean active) {
                synchronized (_events) { _events.add(trackId + ":duck=" + active); }
            }
        });
        _loader = new MediaLoader(_context, _mixer);
        _mixer.init();
        _mixer.startMixer();
        // Every test starts only once the mixer is confirmed STARTED.
        assertEquals(ConsoleMixerState.STARTED, _mixer.getMixerState());
    }

    @After
    public void tearDown() {
        _mixer.stopMixer();
        // Removes this test's generator from AudioRecord before the next setUp installs a new one.
        ShadowAudioRecord.clearSource();
    }

    /** Three seconds of microphone recorded as ConsoleManager does: a new draft's MP3, stored with its waveform. */
    @Test
    public void recordsTheMicrophoneIntoANewDraft() throws Exception {
        DraftRepository repository = new DraftRepository(new DatabaseManager(_context, new EventBus()));
        DraftStorageEngine storage = new DraftStorageEngine(repository, new StorageManager(_context),
                new StudioUserConfig(PreferenceManager.getDefaultSharedPreferences(_context)));
        // createDraft supplies the id used in the file name; the extension and name are set before
        // recording so the recorder writes that draft's audio file.
        Draft draft = storage.createDraft();
        draft.setAudioFileExtension("mp3").setAudioFilename("recorded_" + draft.getDraftId() + "_audio.mp3");
        ConsoleFileRecorder recorder = new ConsoleFileRecorder(draft);
        _mixer.startRecording(recorder);
        // Three seconds of real time for the audio thread to capture; the decoded MP3 length is
        // checked against this.
        Thread.sleep(3000);
        // The recorder's clock is Android's, which Robolectric moves by hand.
        ShadowSystemClock.advanceBy(Duration.ofMillis(3000));
        _mixer.stopRecording();

        assertEquals(ConsoleRecorderState.STOPPED, recorder.getState());
        // Tolerances absorb start and stop latency: 3000 ± 400 ms for the reported time, 2.7 to
        // 3.4 s for the decoded length.
        assertEquals(3000, recorder.getRecordingTime(), 400);
        double seconds = _mp3Seconds(draft.getAudioFile());
        assertTrue("length " + seconds, seconds > 2.7 && seconds < 3.4);
        // setDuration returns the draft, so it chains into addDraft; reading the draft back by id
        // checks the stored duration equals the recorded time.
        storage.addDraft(draft.setDuration(recorder.getRecordingTime())).blockingFirst();
        assertEquals(recorder.getRecordingTime(), repository.getDraft(draft.getDraftId()).blockingFirst().getDuration());
    }

    /** Microphone audio broadcast live reaches the tube as MP3 while the recorder is STARTED. */
    @Test
    public void broadcastsTheMicrophoneToTheTube() throws Exception {
        // Each run hands the server a fresh temporary directory.
        TubeServer server = new TubeServer(Files.createTempDirectory("tube").toFile(), Long.MAX_VALUE);
        server.start(0);
        // A daemon timer cannot keep the JVM alive; it is cancelled in the finally block along
        // with the server.
        Timer timer = new Timer(true);
        try {
            // The encoding comes from the mixer so the recorder's input format matches its output;
            // the host and port point at the local server.
            ConsoleBroadcastRecorder recorder = new ConsoleBroadcastRecorder(_context, timer, new RecordingConfig(5, 7, "app-1", "token-1"),
                    _mixer.getAudioEncoding(), new HttpHost("127.0.0.1", server.getPort()), new OkHttpClient());
            _mixer.startRecording(recorder);
            // The episode id is read only after the recorder reports STARTED.
            _await(() -> recorder.getState() == ConsoleRecorderState.STARTED);
            TubeServer.Live live = server.getLive(recorder.getEpisodeId());
            Thread.sleep(2000);
            _mixer.stopRecording();
            assertEquals(ConsoleRecorderState.STOPPED, recorder.getState());

            // Two seconds were broadcast, so the file the server wrote must decode to between 1.5
            // and 2.6 seconds.
            double seconds = _mp3Seconds(live.file);
            assertTrue("length " + seconds, seconds > 1.5 && seconds < 2.6);
        } finally {
            server.stop();
            timer.cancel();
        }
    }

    @Test
    public void deckVolumeAndAutoduckingShapeTheMix() throws Exception {
        int track = MixerSetup.DECK_TRACK_IDS[0];
        MixerDecks decks = new MixerDecks(_mixer, _loader, MixerSetup.DECK_TRACK_IDS, new Timer());
        // A ten second half-scale tone gives the deck enough material to play through every
        // measurement below.
        decks.load(0, Uri.fromFile(_toneMp3(10)), "tone");
        final MediaFile media = decks.getMedia(0);
        _await(() -> media.getLoadingState() == MediaFile.LoadingState.LOADED);
        // Duration is in milliseconds, within 100 ms to allow for MP3 framing.
        assertEquals(10000, media.getDuration(), 100);

        // Microphone off: the deck plays at its volume, then at half of it.
        _mixer.setTrackOutputEnabled(MixerSetup.MICROPHONE_TRACK_ID, false);
        decks.play(0);
        int full = _level(track);
        decks.setVolume(0, 50);
        int half = _level(track);
        // Volume 50 must halve the first meter level within 3: a full level of 120 would need a
        // half of 57 to 63.
        assertTrue(full + " / " + half, Math.abs(full / 2 - half) <= 3);

        // Auto-ducking: the loud microphone ducks the deck by the duck amount (-20 dB = 1/10).
        new MixerAutoduck(_mixer).setup(MixerSetup.MICROPHONE_TRACK_ID, MixerSetup.AUTODUCK_OUTPUT_TRACK_IDS);
        _mixer.setTrackOutputEnabled(MixerSetup.MICROPHONE_TRACK_ID, true);
        _await(() -> _has(track + ":duck=true"));
        // An extra 300 ms after the duck event lets the level settle before it is measured.
        Thread.sleep(300);
        int ducked = _level(track);
        // -20 dB is a factor of 10 in amplitude, so the ducked level must be a tenth of half
        // within 2: half 60 needs 4 to 8.
        assertTrue(half + " / " + ducked, Math.abs(half / 10 - ducked) <= 2);
        assertTrue(decks.isAutoduckAttacked(0));

        // Quiet microphone: released after the release time.
        _micAmplitude = 100;
        _await(() -> _has(track + ":duck=false"));
    }

    @Test
    public void mediaLoadErrorAndPlaybackStates() throws Exception {
        // A file that does not exist ends in the ERROR state rather than throwing from loadMedia.
        MediaFile missing = _loader.loadMedia(Uri.fromFile(new File("/nonexistent/song.mp3")), null);
        _await(() -> missing.getLoadingState() == MediaFile.LoadingState.ERROR);

        // The expected event list below shows this id is 4.
        int track = MixerSetup.EFFECT_TRACK_IDS[0];
        MediaFile media = _loader.loadMedia(Uri.fromFile(_toneMp3(1)), null);
        _await(() -> media.getLoadingState() == MediaFile.LoadingState.LOADED);
        _mixer.loadMediaTrack(track, media.getId());
        _mixer.playMediaTrack(track);
        Thread.sleep(200);
        _mixer.pauseMediaTrack(track);
        // Read right after pausing and again 200 ms later; equal values show a paused track does
        // not advance.
        long paused = _mixer.getMediaTrackPosition(track);
        Thread.sleep(200);
        assertEquals(paused, _mixer.getMediaTrackPosition(track));
        _mixer.playMediaTrack(track);
        // Played to its end, the track stops there.
        _await(() -> _has(track + ":STOPPED"));
        // At its end the position is within 30 ms of the media duration.
        assertEquals(media.getDuration(), _mixer.getMediaTrackPosition(track), 30);
        synchronized (_events) {
            // Exactly these four events, in order, so the failed load above added none.
            assertEquals("[4:PLAYING, 4:PAUSED, 4:PLAYING, 4:STOPPED]", _events.toString());
        }
    }

    private boolean _has(String event) {
        synchronized (_events) { return _events.contains(event); }
    }

    /**
     * The 200 ms pause lets the meter follow the latest change; only the first level of the
     * returned array is used.
     */
    private int _level(int trackId) throws InterruptedException {
        Thread.sleep(200);
        return _mixer.getTrackVumeterLevels(trackId)[0];
    }

    /**
     * Polls every 20 ms for up to 5 seconds; a timeout fails through assertTrue instead of
     * hanging, and an exception from the condition propagates.
     */
    private static void _await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** A stereo 440 Hz MP3 at half scale. */
    private File _toneMp3(int seconds) throws Exception {
        // 16-bit signed little-endian stereo at RATE, encoded at 128 in joint stereo.
        LameEncoder encoder = new LameEncoder(new javax.sound.sampled.AudioFormat(RATE, 16, 2, true, false), 128, LameEncoder.CHANNEL_MODE_JOINT_STEREO, LameEncoder.QUALITY_MIDDLE, false);
        // Four bytes per frame, two channels of two bytes, so ten seconds take RATE * 40 bytes.
        byte[] pcm = new byte[RATE * 4 * seconds];
        for (int i = 0; i < RATE * seconds; i++) {
            // 16384 is half of the 32768 full scale.
            short s = (short) (16384 * Math.sin(2 * Math.PI * 440 * i / RATE));
            for (int c = 0; c < 2; c++) {
                // Low byte first, then high, matching the little-endian format given to the
                // encoder.
                pcm[4 * i + 2 * c] = (byte) s;
                pcm[4 * i + 2 * c + 1] = (byte) (s >> 8);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[encoder.getMP3BufferSize()];
        // PCM goes in chunks no larger than the encoder's buffer, the last one shorter; each
        // call's returned byte count says how much of buffer to append.
        for (int off = 0; off < pcm.length; off += encoder.getPCMBufferSize()) {
            out.write(buffer, 0, encoder.encodeBuffer(pcm, off, Math.min(encoder.getPCMBufferSize(), pcm.length - off), buffer));
        }
        // encodeFinish flushes the encoder's buffered tail into the output.
        out.write(buffer, 0, encoder.encodeFinish(buffer));
        // The tone file is written under the app's cache directory.
        File file = File.createTempFile("tone", ".mp3", _context.getCacheDir());
        try (FileOutputStream os = new FileOutputStream(file)) {
            os.write(out.toByteArray());
        }
        return file;
    }

    private static double _mp3Seconds(File file) throws Exception {
        Bitstream bitstream = new Bitstream(new FileInputStream(file));
        double seconds = 0;
        Header header;
        while ((header = bitstream.readFrame()) != null) {
            // Frame durations in milliseconds are summed as seconds; closeFrame must be called
            // before the next frame can be read.
            seconds += header.ms_per_frame() / 1000;
            bitstream.closeFrame();
        }
        return seconds;
    }

}
