/*
 * Drives a native audio engine through one context handle: init() loads the native library and
 * creates that handle, and afterwards most public calls pass it to the library only while the
 * console state is INITIALIZED, returning a neutral default otherwise. startMixer() takes system
 * audio focus, starts native mixing and starts the waveform provider. stopMixer() stops any
 * recording first, then stops the waveform provider, releases focus and stops native mixing.
 * Events from the engine reach registered listeners through the NativeCallbacks inner class, and
 * PCM output is pushed into the current recorder while it records. Console state and mixer state
 * are tracked separately, and listeners hear of a change only when the value really differs.
 */
package com.telmezo.lib.audio.console;

import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.telmezo.lib.audio.console.media.MediaFile;
import com.telmezo.lib.audio.console.mixer.MixerSetup;
import com.telmezo.lib.audio.console.recorder.ConsoleRecorder;
import com.telmezo.lib.audio.console.recorder.ConsoleRecorderListener;
import com.telmezo.lib.audio.console.recorder.ConsoleRecorderState;
import com.telmezo.lib.util.SafeCollection;
import com.telmezo.lib.waveform.WaveformCollectorProvider;
import com.telmezo.lib.waveform.WaveformProvider;
import com.telmezo.lib.waveform.WaveformSource;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This is a fully-featured implementation of the mixer which uses a native
 * component for the audio processing.
 * 
 * The mixer must be initialized (init()) and started (startMixer()) in order to
 * perform audio loading, playback and recording.
 */
public class ConsoleMixerFull implements ConsoleMixer {
    /**
     * Used only for audio focus errors, native start failures and focus change messages.
     */
    private final Logger _logger = LoggerFactory.getLogger(ConsoleMixerFull.class);

    /**
     * Built through the overridable factory with this instance's NativeCallbacks, so every event
     * from the engine lands in the inner class below.
     */
    private final ConsoleNativeLibrary _lib;
    private final AudioManager _audioManager;
    private final AudioFocusListener _audioFocusListener;
    /**
     * Set only on API 26 and above by startMixer and cleared by stopMixer, so the exact request
     * object that was granted can be abandoned.
     */
    private AudioFocusRequest _focusRequest;

    /**
     * Native context handle, where 0 means none exists; init() sets INITIALIZED only after a
     * nonzero handle is obtained, so every call behind the INITIALIZED guard receives a live
     * handle.
     */
    private long _context;
    /**
     * Iterated with an unchecked cast to ConsoleMixerListener, which holds because addListener
     * accepts only that type.
     */
    private final SafeCollection _listeners;
    private ConsoleState _consoleState;
    private ConsoleMixerState _mixerState;
    /**
     * Non-null only between startRecording and stopRecording, and serves as the flag that rejects
     * a second startRecording.
     */
    private ConsoleRecorder _recorder;
    private final RecorderListener _recorderListener;
    private final WaveformCollectorProvider _waveformProvider;
    /**
     * May be null, in which case a null path is handed to the native context.
     */
    private final File _logFile;
    /**
     * Passed unchanged to createContext in init().
     */
    private final int _nativeBufferFrames;

    /**
     * @param logFile will be used by native engine as destination of logs.
     * @param nativeBufferFrames size of buffers used internally by native engine to transfer data.
     */
    public ConsoleMixerFull(WaveformCollectorProvider waveformProvider, AudioManager audioManager, File logFile, int nativeBufferFrames) {
        this._audioManager = audioManager;
        // The factory is protected and called from the constructor, so a subclass override runs
        // before that subclass's own fields are set.
        this._lib = _createNativeLibrary(new NativeCallbacks());
        this._audioFocusListener = new AudioFocusListener();

        // A zero handle together with UNINITIALIZED is the combination that lets init() proceed.
        this._context = 0;
        this._listeners = new SafeCollection();
        this._consoleState = ConsoleState.UNINITIALIZED;
        this._mixerState = ConsoleMixerState.STOPPED;
        this._recorder = null;
        this._recorderListener = new RecorderListener();
        this._waveformProvider = waveformProvider;
        this._logFile = logFile;
        this._nativeBufferFrames = nativeBufferFrames;
    }

    // --------------------------------------------------------------------------------------
    // Implementation details (public are only interface methods).
    // --------------------------------------------------------------------------------------

    /**
     * Release this console, it can be re-used.
     */
    private void _release() {
        // The zero check keeps a missing handle from reaching destroyContext, and resetting to 0
        // lets a later init() create a fresh context.
        if (_context != 0) {
            _lib.destroyContext(_context);
            _context = 0;
        }
    }

    /**
     * Change the console state and notify listeners.
     */
    private void _setConsoleState(ConsoleState state) {
        // The early return sends listeners real transitions only; for example, a second ERROR in a
        // row produces no second notification.
        if (_consoleState == state) {
            return;
        }

        _consoleState = state;

        // Listeners run synchronously on the caller's thread, before _setConsoleState returns.
        for (ConsoleMixerListener listener : (Iterable<ConsoleMixerListener>) this._listeners) {
            listener.onConsoleStateChange(this, state);
        }
    }

    /**
     * Change the mixer state and notify listeners.
     */
    private void _setMixerState(ConsoleMixerState state) {
        // Same rule as the console state: setting the current value again notifies no one.
        if (_mixerState == state) {
            return;
        }

        _mixerState = state;

        // Called from startMixer, stopMixer and the focus listener, so this may run on the main
        // looper when focus is lost.
        for (ConsoleMixerListener listener : (Iterable<ConsoleMixerListener>) this._listeners) {
            listener.onMixerStateChange(this, state);
        }
    }

    /**
     * @param callbacks the implementation of native callbacks.
     */
    protected ConsoleNativeLibrary _createNativeLibrary(ConsoleNativeCallbacks callbacks) {
        // Seam for subclasses that need to supply a different native library instance.
        return new ConsoleNativeLibrary(callbacks);
    }

    // --------------------------------------------------------------------------------------
    // Public interface.
    // --------------------------------------------------------------------------------------

    @Override
    public void addAutoduckInputTrack(int trackId) {
        // Like most forwarding methods below, this silently does nothing unless the console is
        // INITIALIZED, which also keeps a zero handle from reaching the library.
        if (_consoleState != ConsoleState.INITIALIZED) {
            return;
        }

        _lib.addAutoduckInputTrack(_context, trackId);
    }

    @Override
    public void addAutoduckOutputTrack(int trackId) {
        if (_consoleState != ConsoleState.INITIALIZED) {
            return;
        }

        _lib.addAutoduckOutputTrack(_context, trackId);
    }

    @Override
    public void addListener(ConsoleMixerListener listener) {
        _listeners.add(listener);
    }

    @Override
    public int createMedia() {
        if (_consoleState != ConsoleState.INITIALIZED) {
            // -1 is returned in place of a media id when no context exists.
            return -1;
        }

        return _lib.createMedia(_context);
    }

    @Override
    public void destroyMedia(int mediaId) {
        if (_consoleState != ConsoleState.INITIALIZED) {
            return;
        }

        _lib.destroyMedia(_context, mediaId);
    }

    @Override
    public AudioEncoding getAudioEncoding() {
        // Native console supports only one audio format: mp3
        return AudioEncoding.MP3;
    }

    @Override
    public double getAutoduckAttackThreshold() {
        if (_consoleState != ConsoleState.INITIALIZED) {
            // Each getter returns a fixed neutral value (0, 0.0 or false) when uninitialized, so
            // callers always get a value and never an exception.
            return 0.0;
        }

        return _lib.getAutoduckAttackThreshold(_context);
    }

    @Override
    public int getAutoduckAttackTime() {
        if (_consoleState != ConsoleState.INITIALIZED) {
            return 0;
        }

        return _lib.getAutoduckAttackTime(_context);
    }

    @Override
    public double getAutoduckDuckAmount() {
        if (_consoleState != ConsoleState.INITIALIZED) {
            return 0.0;
        }

        return _lib.getAutoduckDuckAmount(_context);
    }

    @Override
    public boolean getAutoduckEnabled() {
        if (_consoleState != ConsoleState.INITIALIZED) {
            return false;
        }

        return _lib.getAutoduckEnabled(_context);
    }

    @Override
    public int getAutoduckRampTime() {
        if (_consoleState != ConsoleState.INITIALIZED) {
            return 0;
        }

        return _lib.getAutoduckRampTime(_context);
    }

    @Override
    public int getAutoduckReleaseTime() {
        if (_consoleState != ConsoleState.INITIALIZED) {
            return 0;
        }

        return _lib.getAutoduckReleaseTime(_context);
    }

    @Override
    public ConsoleState getConsoleState() {
        return _consoleState;
    }

    @Override
    public long getMediaTrackPosition(int trackId) {
        if (_consoleState != ConsoleState.INITIALIZED) {
            return 0;
        }

        return _lib.getMediaTrackPosition(_context, trackId);
    }

    @Override
    public boolean getMixerMonitorEnabled() {
        if (_consoleState != ConsoleState.INITIALIZED) {
            return false;
        }

        return _lib.getMixerMonitorEnabled(_context);
    }

    @Override
    public ConsoleMixerState getMixerState() {
        return _mixerState;
    }

    @Override
    public ConsoleRecorder getRecorder() {
        return _recorder;
    }

    @Override
    public ConsoleRecorderState getRecorderState() {
        // With no active recorder the reported state is STOPPED, whatever the last recorder ended
        // in.
        return _recorder != null ? _recorder.getState() : ConsoleRecorderState.STOPPED;
    }

    @Override
    public boolean getTrackMonitorEnabled(int trackId) {
        if (_consoleState != ConsoleState.INITIALIZED) {
            return false;
        }

        return _lib.getTrackMonitorEnabled(_context, trackId);
    }

    @Override
    public boolean getTrackOutputEnabled(int trackId) {
        if (_consoleState != ConsoleState.INITIALIZED) {
            return false;
        }

        return _lib.getTrackOutputEnabled(_context, trackId);
    }

    @Override
    public int getTrackVolume(int trackId) {
        if (_consoleState != ConsoleState.INITIALIZED) {
            return 0;
        }

        return _lib.getTrackVolume(_context, trackId);
    }

    @Override
    public int[] getTrackVumeterLevels(int trackId) {
        if (_consoleState != ConsoleState.INITIALIZED) {
            // A two-element array of zeros stands in for the levels while uninitialized.
            return new int[]{0, 0};
        }

        return _lib.getTrackVumeterLevel(_context, trackId);
    }

    @Override
    public WaveformProvider getWaveformProvider() {
        return this._waveformProvider;
    }

    @Override
    synchronized public void init() {
        // init() is synchronized and runs only from UNINITIALIZED or RELEASED; once it reaches
        // ERROR, later calls to init() return at once.
        if (_consoleState != ConsoleState.UNINITIALIZED && _consoleState != ConsoleState.RELEASED) {
            return;
        }

        // Listeners see INITIALIZING first, then exactly one of ERROR or INITIALIZED.
        _setConsoleState(ConsoleState.INITIALIZING);

        // If the native library fails to load, no context is created and the state becomes ERROR.
        if (!_lib.load()) {
            _setConsoleState(ConsoleState.ERROR);
            return;
        }

        // The log path is resolved to an absolute path, or null when no log file was given, along
        // with the buffer frame count.
        _context = _lib.createContext(null != _logFile ? _logFile.getAbsolutePath() : null, _nativeBufferFrames);
        // createContext signals failure with a zero handle, which leads to ERROR.
        if (_context == 0) {
            _release();
            _setConsoleState(ConsoleState.ERROR);
            return;
        }

        _setConsoleState(ConsoleState.INITIALIZED);
    }

    @Override
    public boolean isPauseSupported() {
        // Pause needs an initialized console, an active recorder and a recorder that reports pause
        // support; with no recording this is false.
        return _consoleState == ConsoleState.INITIALIZED && _recorder != null && _recorder.isPauseSupported();
    }

    @Override
    public void loadMedia(int mediaId, String mediaUri) {
        if (_consoleState != ConsoleState.INITIALIZED) {
            return;
        }

        _lib.loadMedia(_context, mediaId, mediaUri);
    }

    @Override
    public void loadMediaTrack(int trackId, int mediaId) {
        if (_consoleState != ConsoleState.INITIALIZED) {
            return;
        }

        _lib.loadMediaTrack(_context, trackId, mediaId);
    }

    @Override
    public void pauseMediaTrack(int trackId) {
        if (_consoleState != ConsoleState.INITIALIZED) {
            return;
        }

        _lib.pauseMediaTrack(_context, trackId);
    }

    @Override
    public void pauseRecording() {
        // Encoding is paused in the engine before the recorder pauses, so the engine stops
        // encoding before the recorder itself is paused.
        if (!isPauseSupported() || _recorder == null || !_recorder.canPause()) {
            return;
        }

        // First notify the native library to pause encoding and then pause the recorder.
        _lib.pauseEncoding(_context);
        _recorder.pause();

    }

    @Override
    public void playMediaTrack(int trackId) {
        if (_consoleState != ConsoleState.INITIALIZED) {
            return;
        }

        // The single-argument form passes -1 as the start time to the native call.
        _lib.playMediaTrack(_context, trackId, -1);
    }

    @Override
    public void playMediaTrack(int trackId, long atMillis) {
        if (_consoleState != ConsoleState.INITIALIZED) {
            return;
        }

        _lib.playMediaTrack(_context, trackId, atMillis);
    }

    @Override
    public void reopenLog() {
        if (_consoleState != ConsoleState.INITIALIZED) {
            return;
        }

        // Instruct native library to re-open the log file
        _lib.reopenLog();
    }

    @Override
    public void resumeRecording() {
        // The reverse of pause: the recorder resumes before native encoding restarts, so it is
        // already accepting audio when output resumes.
        if (!isPauseSupported() || _recorder == null || !_recorder.canResume()) {
            return;
        }

        // First resume the recorder and then notify native library to resume encoding.
        _recorder.resume();
        _lib.resumeEncoding(_context);
    }

    @Override
    public void seekMediaTrack(int trackId, long atMillis) {
        if (_consoleState != ConsoleState.INITIALIZED) {
            return;
        }

        _lib.seekMediaTrack(_context, trackId, atMillis);
    }

    @Override
    public void setAutoduckAttackThreshold(double dbValue) {
        if (_consoleState != ConsoleState.INITIALIZED) {
            return;
        }

        _lib.setAutoduckAttackThreshold(_context, dbValue);
    }

    @Override
    public void setAutoduckAttackTime(int millis) {
        if (_consoleState != ConsoleState.INITIALIZED) {
            return;
        }

        _lib.setAutoduckAttackTime(_context, millis);
    }

    @Override
    public void setAutoduckDuckAmount(double value) {
        if (_consoleState != ConsoleState.INITIALIZED) {
            return;
        }

        _lib.setAutoduckDuckAmount(_context, value);
    }

    @Override
    public void setAutoduckEnabled(boolean enabled) {
        if (_consoleState != ConsoleState.INITIALIZED) {
            return;
        }

        _lib.setAutoduckEnabled(_context, enabled);
    }

    @Override
    public void setAutoduckRampTime(int millis) {
        if (_consoleState != ConsoleState.INITIALIZED) {
            return;
        }

        _lib.setAutoduckRampTime(_context, millis);
    }

    @Override
    public void setAutoduckReleaseTime(int millis) {
        if (_consoleState != ConsoleState.INITIALIZED) {
            return;
        }

        _lib.setAutoduckReleaseTime(_context, millis);
    }

    @Override
    public void setMixerMonitorEnabled(boolean enabled) {
        if (_consoleState != ConsoleState.INITIALIZED) {
            return;
        }

        _lib.setMixerMonitorEnabled(_context, enabled);
    }

    @Override
    public void setTrackMonitorEnabled(int trackId, boolean enabled) {
        if (_consoleState != ConsoleState.INITIALIZED) {
            return;
        }

        _lib.setTrackMonitorEnabled(_context, trackId, enabled);
    }

    @Override
    public void setTrackOutputEnabled(int trackId, boolean enabled) {
        if (_consoleState != ConsoleState.INITIALIZED) {
            return;
        }

        _lib.setTrackOutputEnabled(_context, trackId, enabled);
    }

    @Override
    public void setTrackVolume(int trackId, int value) {
        if (_consoleState != ConsoleState.INITIALIZED) {
            return;
        }

        _lib.setTrackVolume(_context, trackId, value);
    }

    @Override
    public void startMixer() {
        if (_consoleState != ConsoleState.INITIALIZED) {
            return;
        }

        // Starting is allowed from STOPPED or from ERROR, so a start that failed on focus or in
        // native code can be retried directly.
        if (_mixerState != ConsoleMixerState.STOPPED && _mixerState != ConsoleMixerState.ERROR) {
            return;
        }

        // STARTING is announced before the focus request, and a failure moves straight to ERROR.
        _setMixerState(ConsoleMixerState.STARTING);

        // Request system's audio focus
        int result;

        // On API 26 and above focus goes through an AudioFocusRequest, which is kept in
        // _focusRequest so it can be abandoned later.
        if (Build.VERSION.SDK_INT >= 26) {
            AudioAttributes attributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build();

            // Requests full gain with no delayed grant, and focus changes are delivered on the
            // main looper through the given Handler.
            _focusRequest = new AudioFocusRequest
                    .Builder(AudioManager.AUDIOFOCUS_GAIN)
                    .setAudioAttributes(attributes)
                    .setAcceptsDelayedFocusGain(false)
                    .setWillPauseWhenDucked(false)
                    .setOnAudioFocusChangeListener(_audioFocusListener, new Handler(Looper.getMainLooper()))
                    .build();

            result = _audioManager.requestAudioFocus(_focusRequest);
        } else {
            // On older APIs the listener itself identifies the request, and the same listener is
            // passed to abandonAudioFocus later.
            result = _audioManager.requestAudioFocus(_audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }

        // If we're unable to get audio focus fail to start the console
        if (result != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            // The result code is logged so a denied request can be told apart from a delayed one.
            _logger.error(String.format("Console is unable to get audio focus (result: %d)", result));
            // No focus was granted here, yet stopMixer still accepts ERROR and releases focus
            // along its usual path.
            _setMixerState(ConsoleMixerState.ERROR);
            return;
        }

        // Notify native library to start the mixer
        if (!_lib.startMixer(_context)) {
            _logger.error(String.format("Console is unable to start mixer"));
            // Focus is still held at this point; because stopMixer accepts ERROR, calling it
            // releases that focus.
            _setMixerState(ConsoleMixerState.ERROR);
            return;
        }

        // Start the waveform provider
        _waveformProvider.start(new MixerWaveformSource(_lib, _context));

        // The waveform provider is started before STARTED is announced, so a listener reacting to
        // STARTED finds it running.
        _setMixerState(ConsoleMixerState.STARTED);
    }

    @Override
    synchronized public void startRecording(ConsoleRecorder recorder) {
        // Ensure the mixer has been started
        if (_consoleState != ConsoleState.INITIALIZED || _mixerState != ConsoleMixerState.STARTED) {
            return;
        }

        // The console is already recording
        if (_recorder != null) {
            return;
        }

        // The listener is attached before start() so the recorder's first state change already
        // reaches mixer listeners.
        _recorder = recorder;
        _recorder.setListener(_recorderListener);
        // The recorder starts before native encoding, so PCM delivered through onOutputAudio finds
        // a recorder ready to take it.
        _recorder.start();

        // Notify native library to start encoding, after the recorder has been started.
        _lib.startEncoding(_context);
    }

    @Override
    public void stopMediaTrack(int trackId) {
        if (_consoleState != ConsoleState.INITIALIZED) {
            return;
        }

        _lib.stopMediaTrack(_context, trackId);
    }

    @Override
    public void stopMixer() {
        // Ensure the mixer is started or in error state (for example, we're unable
        // to get audio focus)
        if (_consoleState != ConsoleState.INITIALIZED) {
            return;
        }

        // Stopping is allowed from STARTED or ERROR, which covers a start that failed after taking
        // focus.
        if (_mixerState != ConsoleMixerState.STARTED && _mixerState != ConsoleMixerState.ERROR) {
            return;
        }

        // Listeners see STOPPING before recording, waveform and focus are torn down, and STOPPED
        // only after the native mixer stops.
        _setMixerState(ConsoleMixerState.STOPPING);

        // Stop the recording (if any)
        this.stopRecording();

        // Stop the waveform provider
        _waveformProvider.stop();

        // Release system's audio focus
        if (Build.VERSION.SDK_INT >= 26) {
            // The null check prevents abandoning a request twice, and clearing the field ties the
            // next release to the next grant.
            if (_focusRequest != null) {
                _audioManager.abandonAudioFocusRequest(_focusRequest);
                _focusRequest = null;
            }
        } else {
            // On older APIs the call is made even if focus was never granted.
            _audioManager.abandonAudioFocus(_audioFocusListener);
        }

        // Notify native library to stop the mixer
        _lib.stopMixer(_context);

        // After this point startMixer can run again.
        _setMixerState(ConsoleMixerState.STOPPED);
    }

    @Override
    synchronized public void stopRecording() {
        // Ensure the console has been initialized
        if (_consoleState != ConsoleState.INITIALIZED) {
            // stopRecording is synchronized and is also called by stopMixer and the recorder
            // listener, whether or not a recording is active.
            return;
        }

        // Stop all the loaded tracks
        for (int trackId : MixerSetup.MEDIA_TRACK_IDS) {
            // Every id in MixerSetup.MEDIA_TRACK_IDS is sent a stop, each through the INITIALIZED
            // guard of stopMediaTrack, whether or not media is loaded there.
            stopMediaTrack(trackId);
        }

        // Notify native library to stop encoding, before the recorder is stopped.
        _lib.stopEncoding(_context);

        // Encoding was stopped in the engine first, so no more PCM goes to the recorder while it
        // shuts down.
        if (_recorder != null) {
            _recorder.stop();
            // The listener is detached after stop(), so the recorder's stop notification still
            // reaches mixer listeners.
            _recorder.setListener(null);
            // Clearing the field makes onOutputAudio drop further audio and lets startRecording
            // accept a new recorder.
            _recorder = null;
        }
    }

    @Override
    public void unloadMediaTrack(int trackId) {
        if (_consoleState != ConsoleState.INITIALIZED) {
            return;
        }

        _lib.unloadMediaTrack(_context, trackId);
    }

    // ------------------------------------------------------------------------------------
    // ConsoleRecorderListener implementation.
    // ------------------------------------------------------------------------------------

    private class RecorderListener implements ConsoleRecorderListener {
        @Override
        public void onRecorderStateChange(ConsoleRecorder recorder, ConsoleRecorderState state) {
            // Recorder state changes are passed on to every mixer listener before any error
            // handling runs.
            for (ConsoleMixerListener listener : (Iterable<ConsoleMixerListener>) ConsoleMixerFull.this._listeners) {
                listener.onRecorderStateChange(ConsoleMixerFull.this, recorder, state);
            }

            // If the recorder failed we should automatically stop audio recording
            // loop as well
            if (state == ConsoleRecorderState.ERROR) {
                // A recorder ERROR stops all media tracks and native encoding and drops the
                // recorder, while the mixer itself keeps running.
                ConsoleMixerFull.this.stopRecording();
            }
        }
    }

    // ------------------------------------------------------------------------------------
    // Audio focus listener implementation.
    // ------------------------------------------------------------------------------------

    private class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
        /**
         * Turns a focus code into a readable name for the log.
         */
        private String humanAudioFocusState(int focusState) {
            switch (focusState) {
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    return "AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK";

                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    return "AUDIOFOCUS_LOSS_TRANSIENT";

                case AudioManager.AUDIOFOCUS_LOSS:
                    return "AUDIOFOCUS_LOSS";

                case AudioManager.AUDIOFOCUS_NONE:
                    return "AUDIOFOCUS_NONE";

                case AudioManager.AUDIOFOCUS_GAIN:
                    return "AUDIOFOCUS_GAIN";

                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                    return "AUDIOFOCUS_GAIN_TRANSIENT";

                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
                    return "AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK";

                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE:
                    return "AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE";
            }

            // Codes outside the listed constants still appear in the log, along with their number.
            return "UNKNOWN (" + focusState + ")";
        }

        @Override
        public void onAudioFocusChange(int focusChange) {
            _logger.info("AudioManager focus changed: " + humanAudioFocusState(focusChange));

            // Read at callback time, so the decision uses the recording state at the moment focus
            // changes.
            boolean isRecording = (_recorder != null && _recorder.isRecording());

            // A transient loss stops the mixer only when not recording
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS
                    || (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT && !isRecording)) {
                // A permanent loss always stops the mixer, a transient loss stops it only when
                // nothing is recording, and other codes, including can-duck losses, are only
                // logged.
                ConsoleMixerFull.this.stopMixer();
            }
        }
    }

    /**
     * Gives the waveform provider the engine's mix level, using the library and handle captured
     * when startMixer ran.
     */
    private class MixerWaveformSource implements WaveformSource {
        private final Point _point;
        private final ConsoleNativeLibrary _lib;
        private final long _context;

        public MixerWaveformSource(ConsoleNativeLibrary lib, long context) {
            this._lib = lib;
            this._context = context;
            // One Point is reused for every call, so each getWaveformPoint overwrites the values a
            // caller got before.
            this._point = new Point();
        }

        @Override
        public Point getWaveformPoint() {
            // The level is read straight from the native engine for the captured context on each
            // call.
            this._point.value = this._lib.getMixerWaveformLevel(this._context);
            // A point counts as active only while the recorder is STARTED or RESUMED, so paused or
            // stopped recording yields inactive points.
            this._point.active = (ConsoleMixerFull.this.getRecorderState() == ConsoleRecorderState.STARTED || ConsoleMixerFull.this.getRecorderState() == ConsoleRecorderState.RESUMED);
            return this._point;
        }
    }

    // ------------------------------------------------------------------------------------
    // Native callbacks implementation.
    // ------------------------------------------------------------------------------------

    private class NativeCallbacks implements ConsoleNativeCallbacks {
        @Override
        public void onAutoduckActivityChange(int trackId, boolean active) {
            // Each native event is relayed as-is to every listener, with this mixer added as the
            // source.
            for (ConsoleMixerListener listener : (Iterable<ConsoleMixerListener>) ConsoleMixerFull.this._listeners) {
                listener.onAutoduckActivityChange(ConsoleMixerFull.this, trackId, active);
            }
        }

        @Override
        public void onMediaDestroyed(int mediaId) {
            // Forwarded on whatever thread the native engine calls back on.
            for (ConsoleMixerListener listener : (Iterable<ConsoleMixerListener>) ConsoleMixerFull.this._listeners) {
                listener.onMediaDestroyed(ConsoleMixerFull.this, mediaId);
            }
        }

        @Override
        public void onMediaLoadError(int mediaId) {
            // Load failures are only relayed, and no state is changed here.
            for (ConsoleMixerListener listener : (Iterable<ConsoleMixerListener>) ConsoleMixerFull.this._listeners) {
                listener.onMediaLoadError(ConsoleMixerFull.this, mediaId);
            }
        }

        @Override
        public void onMediaLoadSuccess(int mediaId, long duration, String title, String artist, String album, byte[] artworkData) {
            // All metadata fields and the artwork bytes are passed through unchanged.
            for (ConsoleMixerListener listener : (Iterable<ConsoleMixerListener>) ConsoleMixerFull.this._listeners) {
                listener.onMediaLoadSuccess(ConsoleMixerFull.this, mediaId, duration, title, artist, album, artworkData);
            }
        }

        @Override
        public void onMediaLoading(int mediaId) {
            // Loading progress is relayed the same way, with no mixer state kept.
            for (ConsoleMixerListener listener : (Iterable<ConsoleMixerListener>) ConsoleMixerFull.this._listeners) {
                listener.onMediaLoading(ConsoleMixerFull.this, mediaId);
            }
        }

        @Override
        public void onMixerMonitorChange(boolean enabled) {
            // Monitor changes from the engine are relayed without updating any local state.
            for (ConsoleMixerListener listener : (Iterable<ConsoleMixerListener>) ConsoleMixerFull.this._listeners) {
                listener.onMixerMonitorChange(ConsoleMixerFull.this, enabled);
            }
        }

        @Override
        public void onOutputAudio(byte[] pcm16AudioStream, int startOffset, int numSamples) {
            // The field is read once into a local, so the null check and the recordAudio call use
            // the same recorder even if stopRecording clears the field in between.
            ConsoleRecorder recorder = _recorder;
            if (recorder != null && recorder.isRecording()) {
                // Audio goes to the recorder only while it reports recording, so PCM sent while it
                // is paused or stopping is dropped.
                recorder.recordAudio(pcm16AudioStream, startOffset, numSamples);
            }
        }

        @Override
        public void onTrackMediaPlayChange(int trackId, int mediaId, MediaFile.PlaybackState playbackState) {
            // Playback state changes of each track are forwarded along with the track and media
            // ids.
            for (ConsoleMixerListener listener : (Iterable<ConsoleMixerListener>) ConsoleMixerFull.this._listeners) {
                listener.onTrackMediaPlayChange(ConsoleMixerFull.this, trackId, mediaId, playbackState);
            }
        }

        @Override
        public void onTrackMonitorChange(int trackId, boolean enabled) {
            // Track monitor changes are relayed without any local bookkeeping.
            for (ConsoleMixerListener listener : (Iterable<ConsoleMixerListener>) ConsoleMixerFull.this._listeners) {
                listener.onTrackMonitorChange(ConsoleMixerFull.this, trackId, enabled);
            }
        }

        @Override
        public void onTrackOutputChange(int trackId, boolean enabled) {
            // Track output changes are relayed, like the other events, to every registered
            // listener.
            for (ConsoleMixerListener listener : (Iterable<ConsoleMixerListener>) ConsoleMixerFull.this._listeners) {
                listener.onTrackOutputChange(ConsoleMixerFull.this, trackId, enabled);
            }
        }
    }
}
