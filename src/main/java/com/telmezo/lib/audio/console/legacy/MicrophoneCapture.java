package com.telmezo.lib.audio.console.legacy;

import android.content.Context;
import android.media.MediaRecorder;

import com.telmezo.lib.audio.console.AudioEncoding;
import com.telmezo.lib.storage.StorageType;
import com.telmezo.lib.storage.StorageUtil;
import com.telmezo.lib.util.FileUtil;
import com.telmezo.lib.vumeter.VumeterSource;
import com.telmezo.lib.waveform.WaveformSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Records the microphone with MediaRecorder into a temp file and streams the growing file's bytes
 * to the listener from a reader thread. Vumeter and waveform levels come from the recorder's
 * amplitude.
 */
public class MicrophoneCapture implements VumeterSource, WaveformSource {
	private final Logger _logger = LoggerFactory.getLogger(MicrophoneCapture.class);

	private final MicrophoneCaptureListener _listener;
	private final AudioEncoding _encoding;
	private final File _bufferFile;
	/**
	 * Ring of the last 10 normalized levels (0 to 1). getVumeterLevels() fills it and
	 * getWaveformPoint() averages it.
	 */
	private final double[] _latestLevels;

	private MediaRecorder _recorder;
	private MediaRecorderBridge _bridge;
	private State _state;
	private int _nextLevelIndex;
	private int _maxAmplitude;

	public enum State { STARTING, STARTED, STOPPING, STOPPED }

	/**
	 * Constructor.
	 */
	public MicrophoneCapture(Context context, AudioEncoding encoding, MicrophoneCaptureListener listener) throws Exception {
		_listener = listener;
		_encoding = encoding;
		// The temp file is created here, so an I/O failure makes the constructor throw.
		_bufferFile = _getBufferFile(context);

		_state = State.STOPPED;
		_latestLevels = new double[10];
		_nextLevelIndex = 0;

		// A fake value used to scale the amplitude values. It'll be replaced
		// with automatic detected bigger value in runtime
		_maxAmplitude = 16000;
	}

	/*
	 * (non-Javadoc)
	 * @see com.telmezo.lib.vumeter.VumeterSource#getVumeterLevels()
	 */
	synchronized public int[] getVumeterLevels() {
		int[] levels = new int[] { 0, 0 };

		if (_state != State.STARTED || _recorder == null)
			return levels;

		try {
			// Get the current recording amplitude
			int amplitude = _recorder.getMaxAmplitude();
			// Example: amplitude 8000 against a max of 16000 gives m = 0.5 and a level of 50.
			// Amplitude 20000 is clamped to 1.0 and raises the scale to 20000 for later calls.
			double m = Math.min(1.0, Math.abs((amplitude / ((double)_maxAmplitude))));

			// Update the max amplitude
			_maxAmplitude = Math.max(_maxAmplitude, amplitude);

			_latestLevels[_nextLevelIndex] = m;
			// Wraps back to slot 0 after slot 9.
			_nextLevelIndex = _nextLevelIndex + 1 < _latestLevels.length ? _nextLevelIndex + 1 : 0;

			// Left and right mixed together
			levels[0] = (int)Math.round(100 * m);
			levels[1] = levels[0];
		}
		catch (Exception e) { }

		// Any error while reading the amplitude leaves both levels at 0.
		return levels;
	}

	/*
	 * (non-Javadoc)
	 * @see com.telmezo.lib.waveform.WaveformSource#getWaveformPoint()
	 */
	public WaveformSource.Point getWaveformPoint() {
		// The ring only changes when getVumeterLevels() is polled. Without polling, this average
		// stays fixed.
		if (_state != State.STARTED)
			return WaveformSource.Point.ZERO;

		double m = 0;

		for (int i=0; i<_latestLevels.length; i++)
			m += _latestLevels[i];

		// The ring starts at zeros, so the first readings are averaged with zeros. Example: a
		// single 1.0 reading gives 0.1.
		return new WaveformSource.Point(m / _latestLevels.length, true);
	}

	/**
	 * Start the audio capturing. Calling this method while the class is
	 * starting, started or stopping will take no effects.
	 */
	synchronized public boolean start() {
		// Do nothing if already started
		if (_state == State.STARTED)
			return true;

		// Fail if it's starting or stopping
		if (_state != State.STOPPED)
			return false;

		// Start the recording
		_setState(State.STARTING);

		// Instance the recorder
		_recorder = _createMediaRecorder(_encoding, _bufferFile);

		// stop() accepts STARTING, so it resets the state to STOPPED and deletes the buffer file.
		if (_recorder == null) {
			stop();
			return false;
		}

		// Start the buffer reader
		_bridge = new MediaRecorderBridge(_bufferFile, _listener);
		_bridge.start();

		// Start recording
		try {
			_recorder.start();
		} catch (Throwable e) {
			_logger.error("MediaRecorder.start() thrown an unexpected exception: " + e.getMessage(), e);

			// stop() releases the prepared recorder, joins the reader thread and returns the state
			// to STOPPED.
			stop();
			return false;
		}

		_setState(State.STARTED);

		return true;
	}

	/**
	 * Stops the audio capturing. Calling this method while the class is
	 * already stopping or stopped will take no effects.
	 */
	synchronized public void stop() {
		// Do nothing if already stopping or stopped
		if (_state != State.STARTING && _state != State.STARTED)
			return;

		_setState(State.STOPPING);

		// Stop the recorder
		if (_recorder != null) {
			try {
				// A failure here is only logged, and the recorder is still released.
				_recorder.stop();
			}
			catch (Throwable e) {
				_logger.error("MediaRecorder.stop() thrown an unexpected exception: " + e.getMessage(), e);
			}

			_releaseMediaRecorder(_recorder);
			_recorder = null;
		}

		// Stop the buffer reader
		if (_bridge != null) {
			// Joins the reader thread. Once this returns, the bytes that were available at
			// shutdown have been forwarded.
			_bridge.stop();
			_bridge = null;
		}

		// Delete the buffer file
		if (_bufferFile.exists() && !_bufferFile.delete())
			_logger.error("Unable to delete buffer file " + _bufferFile.getAbsolutePath());

		_setState(State.STOPPED);
	}


	private void _setState(State state) {
		if (_state == state)
			return;

		_state = state;

		if (_listener != null)
			_listener.onMicrophoneStateChange(_state);
	}

	private File _getBufferFile(Context context) throws IOException {
		File dir;

		// Use the best storage type
		if (StorageUtil.getBestStorageType() == StorageType.EXTERNAL)
			dir = context.getExternalFilesDir(null);
		else
			dir = context.getFilesDir();

		// Ensure the folder will be created
		if (!dir.exists())
			if (!dir.mkdirs())
				throw new IOException("Unable to create dir " + dir.getAbsolutePath());

		// Create a random name file
		return File.createTempFile("recording_", ".tmp", dir);
	}

	/**
	 * Factory method to create MediaRecorder instances.
	 * Useful for tests.
	 */
	protected MediaRecorder _instanceMediaRecorder() {
		return new MediaRecorder();
	}

	private MediaRecorder _createMediaRecorder(AudioEncoding encoding, File bufferFile) {
		// Create the recorder and set up
		MediaRecorder recorder = null;

		try {
			recorder = _instanceMediaRecorder();
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(encoding.getAudioFormat());
			recorder.setAudioEncoder(encoding.getAudioEncoder());
			recorder.setAudioChannels(encoding.getAudioChannels());
			recorder.setAudioEncodingBitRate(encoding.getAudioBitRate());
			recorder.setAudioSamplingRate(encoding.getAudioSampleRate());
			recorder.setOnErrorListener(new MediaRecorderErrorListener());
			recorder.setOutputFile(bufferFile.getAbsolutePath());
			recorder.prepare();
		}
		catch (Exception e) {
			_logger.error("Unable to create MediaRecorder: " + e.getMessage(), e);

			_releaseMediaRecorder(recorder);
			recorder = null;
		}

		return recorder;
	}

	private void _releaseMediaRecorder(MediaRecorder recorder) {
		// Silently release the recorder
		try {
			if (recorder != null)
				recorder.release();
		}
		catch (Throwable e) { }
	}

	/**
	 * The class which reads data from the MediaRecorder buffer and
	 * forward it to the near listener
	 */
	private static class MediaRecorderBridge implements Runnable {
		private final File _bufferFile;
		private final MicrophoneCaptureListener _listener;
		private final Thread _thread;
		private final byte[] _buffer;

		public MediaRecorderBridge(File bufferFile, MicrophoneCaptureListener listener) {
			_thread = new Thread(this, MediaRecorderBridge.class.getSimpleName());
			_bufferFile = bufferFile;
			_listener = listener;
			_buffer = new byte[4096];
		}

		public void start() {
			_thread.start();
		}

		public void stop() {
			_thread.interrupt();

			try {
				_thread.join();
			} catch (InterruptedException e) {}
		}

		public void run() {
			FileInputStream is = null;

			try {
				// Open the input stream and immediately delete the file
				// since we've a reference to the opened file and it
				// will be deleted when the input stream is closed.
				is = new FileInputStream(_bufferFile);
				_bufferFile.delete();

				// Process the encoded stream data waiting (blocking) to read
				// next bytes until the caller stops this thread
				_processBlocking(is);

				// Once the thread is going to be terminated, try to process
				// any further available data without blocking to get remaining
				// bytes without being aborted due to the thread interruption
				while (_processWithoutBlocking(is) > 0) {}
			}
			catch (Exception e) {
				LoggerFactory.getLogger(MediaRecorderBridge.class)
					.error("Unexpected error while reading from buffer file: " + e.getMessage(), e);
			}
			finally {
				FileUtil.close(is);
			}
		}

		/**
		 * Process the input stream by waiting (blocking until) at least 1 byte has been written
		 * to the input stream itself, allowing this method to be used by a thread which must
		 * block while it waits for recording
		 */
		private void _processBlocking(FileInputStream is) throws IOException {
			try {
				while (!Thread.currentThread().isInterrupted()) {
					// Try to process some data without blocking. If no data has been processed
					// it means no data is available yet, so we have to block (sleep)
					int read = _processWithoutBlocking(is);

					if (read < 0)
						return;

					// A file stream does not wait for a growing file; it reports no data instead.
					// So availability is polled every 100 ms.
					if (read == 0)
						Thread.sleep(100);
				}
			}
			catch (InterruptedException e) { }
		}

		/**
		 * Process the input stream data which is already available to the input stream without
		 * blocking for waiting bytes to be available
		 */
		private int _processWithoutBlocking(FileInputStream is) throws IOException {
			long available = is.available();

			// Check if there's something to read
			if (available <= 0)
				return (int)available;

			// Read how many bytes is available (never bigger than the buffer size, which means
			// if more data is about to be written it will be available in another iteration)
			int read = is.read(_buffer, 0, _buffer.length);

			// Forward the audio data to the listener
			if (read > 0)
				_listener.onMicrophoneAudio(_buffer, 0, read);

			return read;
		}

	}

	/**
	 * MediaRecorder error related callback
	 */
	private class MediaRecorderErrorListener implements MediaRecorder.OnErrorListener {

		public void onError(MediaRecorder mr, int what, int extra) {
			_logger.error(String.format("Error while capturing microphone audio (what: %d extra: %d)", what, extra));
			// Any recorder error stops the whole capture and takes the object's lock.
			stop();
		}

	}

}
