/*
 * Records console audio as raw bytes into the draft's audio file, with pause and resume support.
 * start() opens a buffered stream on the file and starts a clock timer. recordAudio appends bytes,
 * pause and resume stop and restart the timer, and stop() flushes and closes the stream. Every
 * state change goes through _setState, which ignores repeats and notifies the listener. Open and
 * write failures record an IO error and move the state to ERROR.
 */
package com.telmezo.lib.audio.console.recorder;

import com.telmezo.data.models.Draft;
import com.telmezo.lib.util.ClockTimer;
import com.telmezo.lib.waveform.WaveformStorage;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConsoleFileRecorder implements ConsoleRecorder {

	private final File _file;
	private final Draft _draft;
	private ConsoleRecorderState _state;
	private ConsoleRecorderError _lastError;
	private ConsoleRecorderListener _listener;
	private DataOutputStream _outputStream;
	private ClockTimer _recordingClockTimer;
	private final WaveformStorage _waveformStorage;
	private final Logger _logger = LoggerFactory.getLogger(ConsoleFileRecorder.class);
	
	public ConsoleFileRecorder(Draft draft) {
		_draft      = draft;
		_file       = draft.getAudioFile();
		_state      = ConsoleRecorderState.STOPPED;
		_lastError  = ConsoleRecorderError.NO_ERROR;
		_listener   = null;
		
		_recordingClockTimer = new ClockTimer();
		_waveformStorage     = new WaveformStorage();
	}
	
	/**
	 * Setting the same state twice is a no-op, so the listener hears each transition once;
	 * exceptions it throws are logged and do not stop the change.
	 */
	private void _setState(ConsoleRecorderState value) {
		// Skip if unchanged
		if (_state == value) return;
		
		_state = value;
		
		// Notify listeners
		if (_listener != null) {
			try {
				_listener.onRecorderStateChange(this, value);			
			} catch (Exception e) {
				_logger.error("Unexpected exception while notifying console file recorder listener: " + e.getMessage(), e);
			}
		}
	}
	
	@Override
	public boolean canPause() {
		return _state == ConsoleRecorderState.STARTED || _state == ConsoleRecorderState.RESUMED;
	}

	@Override
	public boolean canResume() {
		return _state == ConsoleRecorderState.PAUSED;
	}
	
	public Draft getDraft() {
		return _draft;
	}
	
	@Override
	public ConsoleRecorderError getLastError() {
		return _lastError;
	}

	@Override
	public long getRecordingTime() {
		return _recordingClockTimer.getTime();
	}

	@Override
	public ConsoleRecorderState getState() {
		return _state;
	}

	@Override
	public RecorderType getType() {
		return RecorderType.OFFLINE;
	}
	
	public WaveformStorage getWaveformStorage() {
		return _waveformStorage;
	}
	
	@Override
	public boolean isPauseSupported() {
		return true;
	}
	
	@Override
	public boolean isRecording() {
		// Unlike canPause, PAUSED counts as recording here, so a paused recorder is still reported
		// as active.
		return _state == ConsoleRecorderState.STARTED || _state == ConsoleRecorderState.RESUMED || _state == ConsoleRecorderState.PAUSED;
	}
	
	@Override
	public void pause() {
		if (!canPause()) return;
		
		_setState(ConsoleRecorderState.PAUSED);
		_recordingClockTimer.stop();
	}
	
	@Override
	public void recordAudio(byte[] buffer, int offset, int count) {
		// Skip if there's nothing to record
		if (_outputStream == null || buffer == null || buffer.length == 0) {
			return;
		}
		
		try {
            _outputStream.write(buffer, offset, count);
			
		} catch (Exception e) {
			_logger.error(String.format("Unable to write audio to output file %s: %s", _file.getAbsolutePath(), e.getMessage()));
			
			// The stream is left open after a write failure. stop() still closes it, because stop
			// only skips the STOPPED state.
			_lastError = ConsoleRecorderError.IO;
			_setState(ConsoleRecorderState.ERROR);
		}
	}
	
	@Override
	public void recordMetadata(Map metadata) {
		// The file recorder doesn't record metadata
		return;
	}
	
	@Override
	public void resume() {
		if (!canResume()) return;
		
		_setState(ConsoleRecorderState.RESUMED);
		_recordingClockTimer.start();
	}

	@Override
	public void setListener(ConsoleRecorderListener listener) {
		_listener = listener;
	}

	@Override
	public void start() {
		// Only a stopped recorder can start. A recorder in ERROR must go through stop(), which
		// brings it back to STOPPED, before it can start again.
		if (_state != ConsoleRecorderState.STOPPED) {
			return;
		}
		
		// Ensure we can write to the recorder output file
		try {
			_setState(ConsoleRecorderState.STARTING);
			
			// FileOutputStream truncates any existing file, so starting again overwrites the
			// earlier audio.
			_outputStream = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(_file)));
			_outputStream.flush();
            // Makes the file readable by all users, not only by its owner.
            _file.setReadable(true, false);
			
			_recordingClockTimer.start();
			
			_setState(ConsoleRecorderState.STARTED);
			
		} catch (Exception e) {
			_logger.error(String.format("Unable to open recorder output file %s: %s", _file.getAbsolutePath(), e.getMessage()), e);
			
			_lastError = ConsoleRecorderError.IO;
			_setState(ConsoleRecorderState.ERROR);
		}
	}

	@Override
	public void stop() {
		if (_state == ConsoleRecorderState.STOPPED) return;
		
		try {
			_setState(ConsoleRecorderState.STOPPING);
			
			if (_outputStream != null) {
				_outputStream.flush();
				_outputStream.close();
			}
		} catch (Exception e) {
			_logger.warn(String.format("Unable to close recorder output file %s: %s", _file.getAbsolutePath(), e.getMessage()), e);
		} finally {
			_outputStream = null;
			
			_recordingClockTimer.stop();
			_setState(ConsoleRecorderState.STOPPED);
		}
	}
}
