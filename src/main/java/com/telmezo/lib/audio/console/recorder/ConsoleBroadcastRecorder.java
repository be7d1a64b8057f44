/*
 * Streams console audio live to a streaming server through a tube client session, and sends track
 * metadata to that server over HTTP. start() creates the session and a metadata API client under
 * _lock. The session then reports back through the TubeClientSessionListener callbacks, which move
 * _state to STARTED, PAUSED, RESUMED, STOPPED or ERROR and notify the single listener. recordAudio
 * and recordMetadata only forward data while the state is STARTED or RESUMED, and stop() detaches
 * and drops both the session and the client.
 */
package com.telmezo.lib.audio.console.recorder;

import android.content.Context;

import com.telmezo.data.api.ApiClient;
import com.telmezo.data.api.ApiToken;
import com.telmezo.data.http.HttpHost;
import com.telmezo.data.rx.DefaultObserver;
import com.telmezo.data.rx.RxSchedulers;
import com.telmezo.lib.audio.console.AudioEncoding;
import com.telmezo.lib.icecast.IcecastRecordingResponseFailure;
import com.telmezo.lib.net.BytesPacket;
import com.telmezo.lib.recording.RecordingConfig;
import com.telmezo.lib.tube.TubeClientSession;
import com.telmezo.lib.tube.TubeClientSessionListener;
import com.telmezo.lib.tube.TubeUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

import okhttp3.OkHttpClient;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConsoleBroadcastRecorder implements ConsoleRecorder, TubeClientSessionListener {
	
	private final RecordingConfig _config;
	private final AudioEncoding _audioEncoding;
	private final HttpHost _tubeHost;
	private ConsoleRecorderError _lastError;
	private ConsoleRecorderListener _listener;
	private Context _context;
	private OkHttpClient _httpClient;
	private ApiClient _metadataClient;
	private TubeClientSession _tubeSession;
	private Timer _timer;
	private ConsoleRecorderState _state;
	/**
	 * Guards _tubeSession, _metadataClient and the cached _episodeId, which start(), stop(), the
	 * error callback and the record methods touch from different callers.
	 */
	private final Object _lock;
	private final Logger _logger;
	/**
	 * Set by onSessionStart; _endRecordingTime is set by stop(), and a zero end time means the
	 * recording is still running.
	 */
	private long _startRecordingTime;
	private long _endRecordingTime;
	private Integer _episodeId;
	
	public ConsoleBroadcastRecorder(Context context, Timer timer, RecordingConfig config, AudioEncoding audioEncoding, HttpHost tubeHost, OkHttpClient httpClient) {
		_context    = context;
		_config     = config;
		_state      = ConsoleRecorderState.STOPPED;
		_lastError  = ConsoleRecorderError.NO_ERROR;
		_tubeSession = null;
		_logger      = _getLogger();
		_listener    = null;
		_timer       = timer;
		_lock        = new Object();
		_startRecordingTime = 0;
		_endRecordingTime   = 0;
		_episodeId          = null;
		
		_audioEncoding  = audioEncoding;
		_tubeHost       = tubeHost;
		_httpClient     = httpClient;
	}
	
	private Logger _getLogger() {
		return LoggerFactory.getLogger(ConsoleBroadcastRecorder.class);
	}
	
	/**
	 * Listener exceptions are logged and swallowed, so a failing listener cannot break off a
	 * transition halfway; stop() still clears the session and still reports STOPPED.
	 */
	private void _notifyListeners(ConsoleRecorderState state) {
		if (_listener != null) {
			try {
				_listener.onRecorderStateChange(this, state);			
			} catch (Exception e) {
				_logger.error("Unexpected exception while notifying console broadcast recorder listener: " + e.getMessage(), e);
			}
		}
	}
	
	@Override
	public boolean canPause() {
		return false;
	}

	@Override
	public boolean canResume() {
		return false;
	}

	/**
	 * Returns the cached id if there is one, otherwise asks the current session and caches its
	 * answer. A null answer is asked for again on the next call. With no session and no cached id
	 * the result is null, and a cached id outlives stop().
	 */
	public Integer getEpisodeId() {
		synchronized (_lock) {
			if (_episodeId != null) {
				return _episodeId;
			}
			if (_tubeSession == null) {
				return null;
			}
			return _episodeId = _tubeSession.getEpisodeId();
		}
	}
	
	@Override
	public ConsoleRecorderError getLastError() {
		return _lastError;
	}
	
	@Override
	public long getRecordingTime() {
		// Zero until the server confirms a session. Example: onSessionStart at 1000 ms and stop()
		// at 6000 ms give 5000; before stop() the result is now minus 1000, and Math.max clamps
		// any negative difference to 0.
		if (_startRecordingTime <= 0) {
			return 0;
		}
		
		if (_endRecordingTime == 0) {
			return Math.max(0, System.currentTimeMillis() - _startRecordingTime);
		} else {
			return Math.max(0, _endRecordingTime - _startRecordingTime);
		}
	}
	
	@Override
	public ConsoleRecorderState getState() {
		return _state;
	}
	
	@Override
	public RecorderType getType() {
		return RecorderType.LIVE;
	}

	@Override
	public boolean isPauseSupported() {
		return false;
	}
	
	@Override
	public boolean isRecording() {
		// We consider the recording "active" if the session has been started or resumed
		return ConsoleRecorderState.STARTED == _state || ConsoleRecorderState.RESUMED == _state;
	}
	
	/**
	 * Detaches from the failed session and drops it, so later recordAudio calls see no recording
	 * session.
	 */
	@Override
	public void onSessionError(IcecastRecordingResponseFailure.Reason reason) {
		_getLogger().info("Unable to start recording session because of an error");
		
		synchronized (_lock) {
			_tubeSession.removeListener(this);
			_tubeSession = null;
			
			// Only QUOTA_EXCEEDED keeps a distinct error; every other failure reason becomes
			// UNKNOWN.
			switch (reason) {
				case QUOTA_EXCEEDED:
					_lastError = ConsoleRecorderError.QUOTA_EXCEEDED;
					break;
				
				default:
					_lastError = ConsoleRecorderError.UNKNOWN;
					break;
			}
		}
		
		_state = ConsoleRecorderState.ERROR;
		
		_notifyListeners(_state);
	}
	
	@Override
	public void onSessionPause() {
		_getLogger().info("Recording session has been paused");
		_state = ConsoleRecorderState.PAUSED;
		_notifyListeners(_state);
	}
	
	@Override
	public void onSessionResume() {
		_getLogger().info("Recording session has been resumed");
		_state = ConsoleRecorderState.RESUMED;
		_notifyListeners(_state);
	}
	
	@Override
	public void onSessionStart() {
		_getLogger().info("Recording session started");
		_state = ConsoleRecorderState.STARTED;
		
		// The clock starts when the server confirms the session, not when start() is called, so
		// time spent in STARTING is not counted.
		_startRecordingTime = System.currentTimeMillis();
		_endRecordingTime   = 0; // Mark as not stopped yet
		
		_notifyListeners(_state);
	}
	
	@Override
	public void onSessionStop() {
		_getLogger().info("Recording session has been stopped");
		_state = ConsoleRecorderState.STOPPED;
		_notifyListeners(_state);
	}
	
	@Override
	public void pause() {
		// Pause is not supported for broadcast
	}
	
	@Override
	public void recordAudio(byte[] buffer, int offset, int count) {
		// Allocate a new buffer to avoid passing reference
		final byte[] bufferCopy = new byte[count];
		System.arraycopy(buffer, offset, bufferCopy, 0, count);
		
		// Transfer audio buffer to tube session
		synchronized (_lock) {
			// Record only if we're recording
			if (!isRecording()) {
				return;
			}
			
			_tubeSession.addPacket(new BytesPacket(bufferCopy, 0, count));
		}
	}
	
	@Override
	public void recordMetadata(Map metadata) {
		// Transfer metadata to the streaming server
		synchronized (_lock) {
			// Record only if we're recording
			if (!isRecording()) {
				return;
			}
			
			// Skip if there's no metadata
			if (metadata == null || metadata.size() == 0) {
				return;
			}
			
			// The mount point goes in first, and putAll then adds the metadata. A metadata key
			// named "mount" would therefore replace the computed mount point.
			Map<String, String> params = new HashMap<>();
			params.put("mount", TubeUtil.createMountPoint(_config));
			params.putAll(metadata);
			
			// Do the request without blocking and without handling the response (we're not interested in it)
			_metadataClient.request(new ApiClient.RequestBuilder()
				.get()
				.route(_tubeHost.toURI() + "/admin/metadata")
				.urlParams(params))
			.subscribeOn(
				RxSchedulers.io())
			.subscribe(new DefaultObserver() {
				
				@Override
				protected void _onError(Throwable error) {
					_logger.warn("Unable to record metadata: " + error.getMessage());
				}
			});
		}
	}

	@Override
	public void resume() {
		// Resume is not supported for broadcast
	}
	
	@Override
	public void setListener(ConsoleRecorderListener listener) {
		_listener = listener;
	}

	@Override
	public void start() {
		_logger.info("Start recorder");
		
		// STARTING is reported before the session exists; STARTED arrives later through
		// onSessionStart.
		_state = ConsoleRecorderState.STARTING;
		
		_notifyListeners(_state);

		synchronized (_lock) {
			// Start the tube session
			_tubeSession = new TubeClientSession(_context, _config, _audioEncoding, _tubeHost, _timer, 10 * 1000, 30 * 1000);
			_tubeSession.addListener(this);
			_tubeSession.start();
			
			// Initialize the API client used to submit metadata to the streaming server
			_metadataClient = new ApiClient(
					_httpClient,
					_tubeHost.toURI(),
					null, // API version
					_config.getApplicationId(),
					null, // Avoid custom persistence
					null  // Avoid custom persistence
			);
			// Metadata requests authenticate with the recording config's OAuth access token.
			_metadataClient.setApiToken(new ApiToken(_config.getOAuthAccessToken()));
		}
	}

	@Override
	public void stop() {
		_logger.info("Stop recorder");
		
		// The end time is taken first, so getRecordingTime stops growing from this moment even
		// while the shutdown is still running.
		_endRecordingTime = System.currentTimeMillis();
		_state = ConsoleRecorderState.STOPPING;
		
		_notifyListeners(_state);

		synchronized (_lock) {
			// Stop the tube session
			if (_tubeSession != null) {
				// Removing the listener before stopping keeps this recorder from receiving the
				// stopping session's callbacks, so stop() itself reports STOPPING and then
				// STOPPED.
				_tubeSession.removeListener(this);
				_tubeSession.stop();
				_tubeSession = null;
			}
			
			// Cleanup metadata client
			if (_metadataClient != null) {
				_metadataClient = null;
			}
		}
		
		_state = ConsoleRecorderState.STOPPED;
		
		_notifyListeners(_state);
	}
	
}
