/*
 * Builds one mixer, wires the deck, playlist, effect, microphone, auto-duck and tip helpers onto
 * it, and drives recording through it. It listens to its own mixer: mixer state changes are
 * republished on the bus, and a recorder reaching STOPPED or ERROR ends the limit check and, for
 * file recordings, stores the draft before the event goes out. startRecording picks a broadcast or
 * a file recorder, hands it to the mixer and starts a once-a-second timer task that calls
 * stopRecording when the elapsed time reaches getRecordingLimit. The task handle is shared by the
 * timer thread and callers, so starting and stopping the check are synchronized.
 */
package com.telmezo.lib.audio.console;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;

import com.telmezo.android.studio.config.StudioAppConfig;
import com.telmezo.android.studio.config.StudioUserConfig;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.http.HttpHost;
import com.telmezo.data.managers.UserManager;
import com.telmezo.data.models.Draft;
import com.telmezo.data.models.User;
import com.telmezo.data.models.UserFeatures;
import com.telmezo.lib.async.AsyncManager;
import com.telmezo.lib.audio.console.legacy.ConsoleMixerLegacy;
import com.telmezo.lib.audio.console.media.MediaLoader;
import com.telmezo.lib.audio.console.mixer.MixerAutoduck;
import com.telmezo.lib.audio.console.mixer.MixerDecks;
import com.telmezo.lib.audio.console.mixer.MixerEffects;
import com.telmezo.lib.audio.console.mixer.MixerMicrophone;
import com.telmezo.lib.audio.console.mixer.MixerPlaylist;
import com.telmezo.lib.audio.console.mixer.MixerSetup;
import com.telmezo.lib.audio.console.mixer.MixerTips;
import com.telmezo.lib.audio.console.recorder.ConsoleBroadcastRecorder;
import com.telmezo.lib.audio.console.recorder.ConsoleFileRecorder;
import com.telmezo.lib.audio.console.recorder.ConsoleRecorder;
import com.telmezo.lib.audio.console.recorder.ConsoleRecorderState;
import com.telmezo.lib.events.ConsoleEventQueues;
import com.telmezo.lib.events.ConsoleMixerStateEvent;
import com.telmezo.lib.events.ConsoleRecorderStateEvent;
import com.telmezo.lib.recording.RecordingConfig;
import com.telmezo.lib.storage.StorageUtil;
import com.telmezo.lib.waveform.WaveformCollectorProvider;
import com.telmezo.lib.waveform.WaveformDynamicProvider;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The console: one mixer with its decks, playlist, effects, microphone, auto-ducking and tips, and
 * the recording into a draft (OFFLINE) or a live broadcast (LIVE). Mixer and recorder state changes
 * are published on the ConsoleEventQueues. A recording stops by itself at getRecordingLimit().
 */
public class ConsoleManager extends ConsoleMixerListenerAdapter {

    private static final Logger LOGGER = LoggerFactory.getLogger(ConsoleManager.class);

    private final EventBus _bus;
    private final Context _context;
    private final StudioAppConfig _appConfig;
    private final StudioUserConfig _userConfig;
    /**
     * Runs the limit check, and is also handed to the decks, the microphone and each broadcast
     * recorder.
     */
    private final Timer _swissTimer;
    /**
     * Drives the waveform providers: the collector built here and the dynamic one of the legacy
     * mixer.
     */
    private final Timer _turkTimer;
    private final com.telmezo.recording.draft.DraftManager _draftManager;
    private final UserManager _userManager;
    private final AsyncManager _asyncManager;
    private final HttpHost _tubeHost;
    private final OkHttpClient _httpClient;

    private final ConsoleMixer _mixer;
    private final WaveformCollectorProvider _waveformProvider;
    private final MixerDecks _decks;
    private final MixerPlaylist _playlist;
    private final MixerEffects _effects;
    private final MixerMicrophone _microphone;
    private final MixerAutoduck _autoduck;
    private final MixerTips _tips;

    /**
     * The running limit-check task, or null; read and replaced only inside the synchronized
     * _startLimitCheck and _stopLimitCheck.
     */
    private TimerTask _limitTask;

    public ConsoleManager(EventBus bus, Context context, StudioAppConfig appConfig, StudioUserConfig userConfig,
                          Timer swissTimer, Timer turkTimer, com.telmezo.recording.draft.DraftManager draftManager,
                          UserManager userManager, AsyncManager asyncManager, Uri[] defaultEffects,
                          HttpHost tubeHost, File logFile) {
        _bus = bus;
        _context = context;
        _appConfig = appConfig;
        _userConfig = userConfig;
        _swissTimer = swissTimer;
        _turkTimer = turkTimer;
        _draftManager = draftManager;
        _userManager = userManager;
        _asyncManager = asyncManager;
        _tubeHost = tubeHost;
        // One client per manager, reused by every LIVE recorder it creates.
        _httpClient = new OkHttpClient();
        // Must exist before _createMixer, which builds the full mixer on this provider.
        _waveformProvider = new WaveformCollectorProvider(turkTimer);
        _mixer = _createMixer(logFile);
        // Registered before init() so any state change raised while initializing already reaches
        // the bus.
        _mixer.addListener(this);
        _mixer.init();

        // One loader shared by decks, playlist and effects, so a single media-id map covers all
        // their tracks.
        MediaLoader loader = new MediaLoader(context, _mixer);
        _decks = new MixerDecks(_mixer, loader, MixerSetup.DECK_TRACK_IDS, swissTimer);
        _playlist = new MixerPlaylist(_mixer, loader, MixerSetup.PLAYLIST_TRACK_ID, userConfig);
        _effects = new MixerEffects(_mixer, loader, MixerSetup.EFFECT_TRACK_IDS, userConfig, defaultEffects);
        _microphone = new MixerMicrophone(_mixer, MixerSetup.MICROPHONE_TRACK_ID, swissTimer);
        _autoduck = new MixerAutoduck(_mixer);
        // Runs after init(), as setup requires: the microphone track triggers ducking of the
        // AUTODUCK_OUTPUT_TRACK_IDS.
        _autoduck.setup(MixerSetup.MICROPHONE_TRACK_ID, MixerSetup.AUTODUCK_OUTPUT_TRACK_IDS);
        _tips = new MixerTips(_mixer, userConfig);
        // The playlist and the effect slots come back as the user left them (effects: the built-ins at first).
        _playlist.loadInitialState();
        _effects.loadInitialState();
    }

    public MixerAutoduck getAutoduck() {
        return _autoduck;
    }

    public ConsoleMixerState getConsoleMixerState() {
        return _mixer.getMixerState();
    }

    public ConsoleState getConsoleState() {
        return _mixer.getConsoleState();
    }

    public MixerDecks getDecks() {
        return _decks;
    }

    public MixerEffects getEffects() {
        return _effects;
    }

    public MixerMicrophone getMicrophone() {
        return _microphone;
    }

    public MixerPlaylist getPlaylist() {
        return _playlist;
    }

    public ConsoleRecorder getRecorder() {
        return _mixer.getRecorder();
    }

    public ConsoleRecorderState getRecorderState() {
        return _mixer.getRecorderState();
    }

    /**
     * The longest the current (or next offline) recording may last, in milliseconds. LIVE: the
     * plan's broadcast time limit. OFFLINE: what the plan's audio storage has left, and never more
     * than the free disk space (plus what is already recorded) holds at the mixer's bit rate.
     */
    public long getRecordingLimit() {
        ConsoleRecorder recorder = getRecorder();
        UserFeatures features = _getUserFeatures();

        if (recorder != null && recorder.getType() == ConsoleRecorder.RecorderType.LIVE) {
            // With no logged user the limit is 0, which makes startRecording refuse.
            return features != null ? features.getBroadcastTimeLimit() : 0;
        }

        // Example: MP3 gives 16000 bytes/s; 1,600,000,000 free bytes give 100,000 s, so
        // 100,000,000 ms. Division comes before the ×1000, so a leftover under one second is
        // dropped.
        long bytesPerSecond = _mixer.getAudioEncoding().getAudioBitRate() / 8;
        long free = Math.max(StorageUtil.getInternalAvailableMemory(), StorageUtil.getExternalAvailableMemory());
        // Adding the elapsed time makes the limit comparable to the total recording time, since
        // the space already written no longer counts as free.
        long limit = free / bytesPerSecond * 1000 + (isRecording() ? getRecordingTime() : 0);

        if (features != null && features.hasLimitedAudioStorage()) {
            // A negative available storage is clamped to 0, so an exhausted plan yields a limit of
            // 0.
            limit = Math.min(limit, Math.max(0, features.getAvailableStorage()));
        }

        return limit;
    }

    public long getRecordingTime() {
        ConsoleRecorder recorder = getRecorder();
        return recorder != null ? recorder.getRecordingTime() : 0;
    }

    public MixerTips getTips() {
        return _tips;
    }

    public boolean isPauseSupported() {
        ConsoleRecorder recorder = getRecorder();
        // With no recorder yet only the mixer decides; otherwise both must support pause.
        return _mixer.isPauseSupported() && (recorder == null || recorder.isPauseSupported());
    }

    public boolean isRecording() {
        ConsoleRecorder recorder = getRecorder();
        return recorder != null && recorder.isRecording();
    }

    public void pauseRecording() {
        _mixer.pauseRecording();
    }

    public void resumeRecording() {
        _mixer.resumeRecording();
    }

    public void startMixer() {
        _mixer.startMixer();
    }

    /**
     * LIVE streams to the tube host with the given config; OFFLINE records into a new draft.
     */
    public void startRecording(ConsoleRecorder.RecorderType type, RecordingConfig config) {
        // A second start while recording is ignored, as is a start with no time left.
        if (isRecording() || getRecordingLimit() <= 0) {
            return;
        }

        ConsoleRecorder recorder;

        if (type == ConsoleRecorder.RecorderType.LIVE) {
            recorder = new ConsoleBroadcastRecorder(_context, _swissTimer, config, _mixer.getAudioEncoding(), _tubeHost, _httpClient);
        } else {
            Draft draft = _draftManager.createDraft();
            String extension = _mixer.getAudioEncoding() == AudioEncoding.MP3 ? "mp3" : "amr";
            // Example: draft id 42 on the MP3 mixer gets "recorded_42_audio.mp3".
            draft.setAudioFileExtension(extension)
                .setAudioFilename("recorded_" + draft.getDraftId() + "_audio." + extension)
                .setSamplesFilename(draft.getSuggestedSamplesFilename());
            ConsoleFileRecorder fileRecorder = new ConsoleFileRecorder(draft);
            // The waveform collector writes into this recorder's storage, whose samples are saved
            // with the draft at STOPPED.
            _waveformProvider.setStorage(fileRecorder.getWaveformStorage());
            recorder = fileRecorder;
        }

        _mixer.startRecording(recorder);
        // The first check runs one second from now, then every second, so a stop can land up to
        // about one second past the limit.
        _startLimitCheck();
    }

    public void stopMixer() {
        _mixer.stopMixer();
    }

    public void stopRecording() {
        // The check is cancelled first so the timer cannot call stopRecording again while the
        // mixer is stopping.
        _stopLimitCheck();
        _mixer.stopRecording();
    }

    @Override
    public void onMixerStateChange(ConsoleMixer mixer, ConsoleMixerState state) {
        _bus.publish(ConsoleEventQueues.CONSOLE_MIXER_STATE_CHANGE, new ConsoleMixerStateEvent(state));
    }

    @Override
    public void onRecorderStateChange(ConsoleMixer mixer, ConsoleRecorder recorder, ConsoleRecorderState state) {
        // Covers a recording that ends without stopRecording, such as an error, so the task does
        // not keep running.
        if (state == ConsoleRecorderState.STOPPED || state == ConsoleRecorderState.ERROR) {
            _stopLimitCheck();
        }

        // The draft is stored before STOPPED is published, so the summary screen finds it.
        if (state == ConsoleRecorderState.STOPPED && recorder instanceof ConsoleFileRecorder) {
            ConsoleFileRecorder fileRecorder = (ConsoleFileRecorder) recorder;
            // Detaches the collector from the finished draft's storage.
            _waveformProvider.setStorage(null);
            Draft draft = fileRecorder.getDraft();

            // No audio file written means no draft is added.
            if (draft.getAudioFile().exists()) {
                draft.setDuration(fileRecorder.getRecordingTime());
                _draftManager.addDraft(draft, fileRecorder.getWaveformStorage().toArray());
            }
        }

        // Every state, STOPPED included, is published only after the draft handling above.
        _bus.publish(ConsoleEventQueues.CONSOLE_RECORDER_STATE_CHANGE, new ConsoleRecorderStateEvent(recorder, state));
    }

    /**
     * The full mixer (native engine) where it loads, else the microphone-only legacy one.
     */
    protected ConsoleMixer _createMixer(File logFile) {
        try {
            // A non-positive native buffer size falls back to DEFAULT_BUFFER_FRAMES.
            int bufferFrames = MixerSetup.getNativeOutputBufferSize(_context);
            ConsoleMixer mixer = new ConsoleMixerFull(_waveformProvider,
                (AudioManager) _context.getSystemService(Context.AUDIO_SERVICE), logFile,
                bufferFrames > 0 ? bufferFrames : MixerSetup.DEFAULT_BUFFER_FRAMES);
            // The full mixer is wrapped together with its own single-thread executor.
            return new ConsoleMixerAsync(Executors.newSingleThreadExecutor(), mixer);
        } catch (UnsatisfiedLinkError e) {
            LOGGER.warn("Native mixer not available, using the legacy one: " + e.getMessage());
            return new ConsoleMixerLegacy(_context, new WaveformDynamicProvider(_turkTimer));
        }
    }

    private UserFeatures _getUserFeatures() {
        // Null features when nobody is logged in: LIVE then gets 0, OFFLINE gets no storage cap.
        User user = _userManager.isUserLogged() ? _userManager.getLoggedUser() : null;
        return user != null ? user.getFeatures() : null;
    }

    private synchronized void _startLimitCheck() {
        // Cancels any earlier task so only one check runs at a time.
        _stopLimitCheck();
        _limitTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the swiss timer thread; both sides are in milliseconds.
                if (isRecording() && getRecordingTime() >= getRecordingLimit()) {
                    LOGGER.info("Recording limit reached, stopping the recording");
                    stopRecording();
                }
            }
        };
        _swissTimer.scheduleAtFixedRate(_limitTask, 1000, 1000);
    }

    private synchronized void _stopLimitCheck() {
        if (_limitTask != null) {
            _limitTask.cancel();
            _limitTask = null;
        }
    }
}
