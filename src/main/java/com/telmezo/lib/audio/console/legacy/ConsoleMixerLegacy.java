/*
 * Implements the ConsoleMixer contract with a single microphone input. startMixer creates a
 * MicrophoneCapture and hands it to the waveform provider. startRecording attaches a
 * ConsoleRecorder and starts the capture, and captured audio then flows through
 * MicrophoneCaptureCallback into that recorder while it reports recording. A console state and a
 * mixer state gate the lifecycle calls, which must come in the order init, startMixer,
 * startRecording, then stopRecording or stopMixer; calls made out of order return silently. Each
 * state change is broadcast to listeners, while media, track, monitor, pause and auto-duck methods
 * are no-ops or return fixed values.
 */
package com.telmezo.lib.audio.console.legacy;

import android.content.Context;

import com.telmezo.lib.audio.console.AudioEncoding;
import com.telmezo.lib.audio.console.ConsoleMixer;
import com.telmezo.lib.audio.console.ConsoleMixerListener;
import com.telmezo.lib.audio.console.ConsoleMixerState;
import com.telmezo.lib.audio.console.ConsoleState;
import com.telmezo.lib.audio.console.recorder.ConsoleRecorder;
import com.telmezo.lib.audio.console.recorder.ConsoleRecorderListener;
import com.telmezo.lib.audio.console.recorder.ConsoleRecorderState;
import com.telmezo.lib.util.SafeCollection;
import com.telmezo.lib.waveform.WaveformDynamicProvider;
import com.telmezo.lib.waveform.WaveformProvider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConsoleMixerLegacy implements ConsoleMixer {
	private final Logger _logger = LoggerFactory.getLogger(ConsoleMixerLegacy.class);

	private final Context _context;
	/**
	 * Receives console, mixer and recorder state changes; iterated on every transition.
	 */
	private final SafeCollection<ConsoleMixerListener> _listeners;
	private final WaveformDynamicProvider _waveformProvider;
	private final AudioEncoding _encoding;
	/**
	 * One instance reused for every recorder: installed by startRecording and removed by
	 * stopRecording, so a detached recorder no longer reports into this mixer.
	 */
	private final RecorderListener _recorderListener;

	/**
	 * Non-null only between startRecording and stopRecording; it also serves as the
	 * one-recording-at-a-time guard.
	 */
	private ConsoleRecorder _recorder;
	/**
	 * Created by startMixer and replaced on each restart; stopRecording and stopMixer stop it but
	 * keep the reference, which getTrackVumeterLevels still reads.
	 */
	private MicrophoneCapture _capture;
	private ConsoleState _consoleState;
	private ConsoleMixerState _mixerState;

	/**
	 * Constructor.
	 */
	public ConsoleMixerLegacy(Context context, WaveformDynamicProvider waveformProvider) {
		_context = context;
		_recorderListener = new RecorderListener();
		_consoleState = ConsoleState.UNINITIALIZED;
		_mixerState = ConsoleMixerState.STOPPED;
		_waveformProvider = waveformProvider;
		_listeners = new SafeCollection<ConsoleMixerListener>();
		// Fixed encoding, passed to the capture and reported by getAudioEncoding.
		_encoding = AudioEncoding.AMR;
	}

	/*
	 * (non-Javadoc)
	 * @see com.telmezo.lib.audio.console.ConsoleMixer#addListener(com.telmezo.lib.audio.console.ConsoleMixerListener)
	 */
	public void addListener(ConsoleMixerListener listener) {
		_listeners.add(listener);
	}

	/*
	 * (non-Javadoc)
	 * @see com.telmezo.lib.audio.console.ConsoleMixer#getAudioEncoding()
	 */
	public AudioEncoding getAudioEncoding() {
		return _encoding;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.telmezo.lib.audio.console.ConsoleMixer#getConsoleState()
	 */
	public ConsoleState getConsoleState() {
		return _consoleState;
	}

	public ConsoleMixerState getMixerState() {
		return _mixerState;
	}

	/*
	 * (non-Javadoc)
	 * @see com.telmezo.lib.audio.console.ConsoleMixer#getRecorderState()
	 */
	public ConsoleRecorderState getRecorderState() {
		// Reads the field once so the null check and getState() use the same object even if
		// stopRecording clears it on another thread.
		ConsoleRecorder recorder = _recorder;
		return recorder != null ? recorder.getState() : ConsoleRecorderState.STOPPED;
	}

	/*
	 * (non-Javadoc)
	 * @see com.telmezo.lib.audio.console.ConsoleMixer#getWaveformProvider()
	 */
	public WaveformProvider getWaveformProvider() {
		return _waveformProvider;
	}

	/*
	 * (non-Javadoc)
	 * @see com.telmezo.lib.audio.console.ConsoleMixer#getRecorder()
	 */
	public ConsoleRecorder getRecorder() {
		return _recorder;
	}

	/*
	 * (non-Javadoc)
	 * @see com.telmezo.lib.audio.console.ConsoleMixer#init()
	 */
	public void init() {
		// Only a fresh or released console can be initialized; any other call is ignored.
		if (_consoleState != ConsoleState.UNINITIALIZED && _consoleState != ConsoleState.RELEASED)
			return;

		// Two back-to-back transitions, so listeners see INITIALIZING then INITIALIZED even though
		// no setup work happens between them.
		_setConsoleState(ConsoleState.INITIALIZING);
		_setConsoleState(ConsoleState.INITIALIZED);
	}

	/*
	 * (non-Javadoc)
	 * @see com.telmezo.lib.audio.console.ConsoleMixer#startMixer()
	 */
	public void startMixer() {
		if (_consoleState != ConsoleState.INITIALIZED)
			return;

		// A restart is allowed after ERROR, so a failed capture creation can be retried.
		if (_mixerState != ConsoleMixerState.STOPPED && _mixerState != ConsoleMixerState.ERROR)
			return;

		_setMixerState(ConsoleMixerState.STARTING);

		// Instance the capturer
		try {
			// On failure the mixer ends in ERROR, the waveform is not started and _capture keeps
			// its previous value.
			_capture = _createMicrophoneCapture(_context, _encoding, new MicrophoneCaptureCallback());
		}
		catch (Exception e) {
			_logger.error("Unable to instance MicrophoneCapture: " + e.getMessage(), e);
			_setMixerState(ConsoleMixerState.ERROR);
			return;
		}

		// Start the waveform
		_waveformProvider.start(_capture);

		_setMixerState(ConsoleMixerState.STARTED);
	}

	/*
	 * (non-Javadoc)
	 * @see com.telmezo.lib.audio.console.ConsoleMixer#stopMixer()
	 */
	public void stopMixer() {
		if (_consoleState != ConsoleState.INITIALIZED)
			return;

		// Accepting ERROR here lets a mixer whose capture failed be brought back to STOPPED.
		if (_mixerState != ConsoleMixerState.STARTED && _mixerState != ConsoleMixerState.ERROR)
			return;

		_setMixerState(ConsoleMixerState.STOPPING);

		// Stop the recording (if any)
		stopRecording();

		// Stop the waveform
		_waveformProvider.stop();

		_setMixerState(ConsoleMixerState.STOPPED);
	}

	/*
	 * (non-Javadoc)
	 * @see com.telmezo.lib.audio.console.ConsoleMixer#startRecording(com.telmezo.lib.audio.console.recorder.ConsoleRecorder)
	 */
	public void startRecording(ConsoleRecorder recorder) {
		if (_consoleState != ConsoleState.INITIALIZED)
			return;

		if (_mixerState != ConsoleMixerState.STARTED)
			return;

		// A second recorder is ignored until stopRecording releases the current one.
		if (_recorder != null)
			return;

		_recorder = recorder;
		// The listener is attached before start() so any state change reported while starting is
		// forwarded.
		_recorder.setListener(_recorderListener);
		_recorder.start();

		// The capture starts after the recorder, so the first audio chunks find it recording. If
		// the capture fails to start, ERROR is reported on this mixer's behalf, and stopRecording
		// then stops and detaches the recorder.
		if (!_capture.start()) {
			for (ConsoleMixerListener listener : _listeners)
				listener.onRecorderStateChange(this, _recorder, ConsoleRecorderState.ERROR);
			stopRecording();
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.telmezo.lib.audio.console.ConsoleMixer#stopRecording()
	 */
	public void stopRecording() {
		// Only the console state is checked, so this also runs from stopMixer while the mixer is
		// STOPPING.
		if (_consoleState != ConsoleState.INITIALIZED)
			return;

		if (_capture != null)
			_capture.stop();

		if (_recorder != null) {
			_recorder.stop();
			// The listener is removed only after stop(), so a state change reported during stop()
			// still reaches the mixer listeners.
			_recorder.setListener(null);
			_recorder = null;
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.telmezo.lib.audio.console.ConsoleMixer#isPauseSupported()
	 */
	public boolean isPauseSupported() {
		return false;
	}

	/*
	 * (non-Javadoc)
	 * @see com.telmezo.lib.audio.console.ConsoleMixer#pauseRecording()
	 */
	public void pauseRecording() {}

	/*
	 * (non-Javadoc)
	 * @see com.telmezo.lib.audio.console.ConsoleMixer#resumeRecording()
	 */
	public void resumeRecording() {}

	/*
	 * (non-Javadoc)
	 * @see com.telmezo.lib.audio.console.ConsoleMixer#setTrackVolume(int, int)
	 */
	public void setTrackVolume(int trackId, int volume) {}

	/*
	 * (non-Javadoc)
	 * @see com.telmezo.lib.audio.console.ConsoleMixer#getTrackVolume(int)
	 */
	public int getTrackVolume(int trackId) {
		return 0;
	}

	/*
	 * (non-Javadoc)
	 * @see com.telmezo.lib.audio.console.ConsoleMixer#getTrackVumeterLevels(int)
	 */
	public int[] getTrackVumeterLevels(int trackId) {
		// Returns two zero levels before the first startMixer; after that the capture supplies the
		// levels.
		return _capture == null ? new int[] { 0, 0 } : _capture.getVumeterLevels();
	}

	/*
	 * (non-Javadoc)
	 * @see com.telmezo.lib.audio.console.ConsoleMixer#setTrackMonitorEnabled(int, boolean)
	 */
	public void setTrackMonitorEnabled(int trackId, boolean enabled) {}

	/*
	 * (non-Javadoc)
	 * @see com.telmezo.lib.audio.console.ConsoleMixer#getTrackMonitorEnabled(int)
	 */
	public boolean getTrackMonitorEnabled(int trackId) {
		return false;
	}

	/*
	 * (non-Javadoc)
	 * @see com.telmezo.lib.audio.console.ConsoleMixer#setTrackOutputEnabled(int, boolean)
	 */
	public void setTrackOutputEnabled(int trackId, boolean enabled) {}

	/*
	 * (non-Javadoc)
	 * @see com.telmezo.lib.audio.console.ConsoleMixer#getTrackOutputEnabled(int)
	 */
	public boolean getTrackOutputEnabled(int trackId) {
		return true;
	}

	/*
	 * (non-Javadoc)
	 * @see com.telmezo.lib.audio.console.ConsoleMixer#getMixerMonitorEnabled()
	 */
	public boolean getMixerMonitorEnabled() {
		return false;
	}

	/*
	 * (non-Javadoc)
	 * @see com.telmezo.lib.audio.console.ConsoleMixer#setMixerMonitorEnabled(boolean)
	 */
	public void setMixerMonitorEnabled(boolean enabled) {}

	/*
	 * (non-Javadoc)
	 * @see com.telmezo.lib.audio.console.ConsoleMixer#createMedia()
	 */
	public int createMedia() {
		// Media loading is not supported, so no media id is ever produced.
		return -1;
	}

	/*
	 * (non-Javadoc)
	 * @see com.telmezo.lib.audio.console.ConsoleMixer#loadMedia(int, java.lang.String)
	 */
	public void loadMedia(int mediaId, String filepath) {}

	/*
	 * (non-Javadoc)
	 * @see com.telmezo.lib.audio.console.ConsoleMixer#destroyMedia(int)
	 */
	public void destroyMedia(int mediaId) {}

	/*
	 * (non-Javadoc)
	 * @see com.telmezo.lib.audio.console.ConsoleMixer#loadMediaTrack(int, int)
	 */
	public void loadMediaTrack(int trackId, int mediaId) {}

	/*
	 * (non-Javadoc)
	 * @see com.telmezo.lib.audio.console.ConsoleMixer#unloadMediaTrack(int)
	 */
	public void unloadMediaTrack(int trackId) {}

	/*
	 * (non-Javadoc)
	 * @see com.telmezo.lib.audio.console.ConsoleMixer#playMediaTrack(int)
	 */
	public void playMediaTrack(int trackId) {}

	/*
	 * (non-Javadoc)
	 * @see com.telmezo.lib.audio.console.ConsoleMixer#playMediaTrack(int, long)
	 */
	public void playMediaTrack(int trackId, long position) {}

	/*
	 * (non-Javadoc)
	 * @see com.telmezo.lib.audio.console.ConsoleMixer#stopMediaTrack(int)
	 */
	public void stopMediaTrack(int trackId) {}

	/*
	 * (non-Javadoc)
	 * @see com.telmezo.lib.audio.console.ConsoleMixer#pauseMediaTrack(int)
	 */
	public void pauseMediaTrack(int trackId) {}

	/*
	 * (non-Javadoc)
	 * @see com.telmezo.lib.audio.console.ConsoleMixer#seekMediaTrack(int, long)
	 */
	public void seekMediaTrack(int trackId, long timestamp) {}

	/*
	 * (non-Javadoc)
	 * @see com.telmezo.lib.audio.console.ConsoleMixer#getMediaTrackPosition(int)
	 */
	public long getMediaTrackPosition(int trackId) {
		return 0;
	}

	/*
	 * (non-Javadoc)
	 * @see com.telmezo.lib.audio.console.ConsoleMixer#reopenLog()
	 */
	public void reopenLog() {}

	// No auto-ducking: there is only the microphone track, so these are no-ops or fixed values.
	public void addAutoduckInputTrack(int trackId) {}
	public void addAutoduckOutputTrack(int trackId) {}
	public double getAutoduckAttackThreshold() { return 0; }
	public int getAutoduckAttackTime() { return 0; }
	public double getAutoduckDuckAmount() { return 0; }
	public boolean getAutoduckEnabled() { return false; }
	public int getAutoduckRampTime() { return 0; }
	public int getAutoduckReleaseTime() { return 0; }
	public void setAutoduckAttackThreshold(double dbValue) {}
	public void setAutoduckAttackTime(int millis) {}
	public void setAutoduckDuckAmount(double value) {}
	public void setAutoduckEnabled(boolean enabled) {}
	public void setAutoduckRampTime(int millis) {}
	public void setAutoduckReleaseTime(int millis) {}

	/**
	 * Overridable factory for the capture. Its checked Exception is caught by startMixer and
	 * turned into the ERROR state.
	 */
	protected MicrophoneCapture _createMicrophoneCapture(Context context, AudioEncoding encoding, MicrophoneCaptureListener listener) throws Exception {
		return new MicrophoneCapture(context, encoding, listener);
	}

	private void _setConsoleState(ConsoleState state) {
		// Setting the same state again fires no event, so listeners never get duplicate
		// notifications.
		if (_consoleState != state) {
			_consoleState = state;

			for (ConsoleMixerListener listener : _listeners)
				listener.onConsoleStateChange(this, state);
		}
	}

	private void _setMixerState(ConsoleMixerState state) {
		if (_mixerState != state) {
			_mixerState = state;

			for (ConsoleMixerListener listener : _listeners)
				listener.onMixerStateChange(this, state);
		}
	}

	/**
	 * Microphone state changes are ignored; only the audio bytes are used.
	 */
	private class MicrophoneCaptureCallback implements MicrophoneCaptureListener {

		/*
		 * (non-Javadoc)
		 * @see com.telmezo.lib.audio.console.legacy.MicrophoneCaptureListener#onMicrophoneStateChange(com.telmezo.lib.audio.console.legacy.MicrophoneCapture.State)
		 */
		public void onMicrophoneStateChange(MicrophoneCapture.State state) {}

		/*
		 * (non-Javadoc)
		 * @see com.telmezo.lib.audio.console.legacy.MicrophoneCaptureListener#onMicrophoneAudio(byte[], int, int)
		 */
		public void onMicrophoneAudio(byte[] audio, int offset, int length) {
			// Audio arrives on the capture's reader thread, so the field is read once to avoid
			// racing with stopRecording nulling it. Chunks are dropped while no recorder is
			// attached or it is not recording.
			ConsoleRecorder recorder = _recorder;

			if (recorder != null && recorder.isRecording())
				recorder.recordAudio(audio, offset, length);
		}

	}

	/**
	 * Forwards each recorder state change to the mixer listeners before reacting to it. An ERROR
	 * then triggers stopRecording, which stops and detaches the failed recorder so a new one can
	 * be started.
	 */
	private class RecorderListener implements ConsoleRecorderListener {

		/*
		 * (non-Javadoc)
		 * @see com.telmezo.lib.audio.console.recorder.ConsoleRecorderListener#onRecorderStateChange(com.telmezo.lib.audio.console.recorder.ConsoleRecorder, com.telmezo.lib.audio.console.recorder.ConsoleRecorderState)
		 */
		public void onRecorderStateChange(ConsoleRecorder recorder, ConsoleRecorderState state) {
			// Dispatch the change event
			for (ConsoleMixerListener listener : _listeners)
				listener.onRecorderStateChange(ConsoleMixerLegacy.this, recorder, state);

			// Stop the recording if an error occurred
			if (state == ConsoleRecorderState.ERROR)
				stopRecording();
		}

	}

}
