package com.telmezo.lib.audio.player;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.telmezo.data.bus.EventBus;
import com.telmezo.data.models.Episode;
import com.telmezo.data.repositories.EpisodeRepository;
import com.telmezo.data.repositories.exports.EpisodeExport;
import com.telmezo.data.rx.DefaultObserver;
import com.telmezo.data.rx.RxSchedulers;
import com.telmezo.lib.async.AsyncFutureGroup;
import com.telmezo.lib.events.PlayerEventQueues;
import com.telmezo.lib.events.PlayerLoadingChangeEvent;
import com.telmezo.lib.events.PlayerPlaybackChangeEvent;
import com.telmezo.lib.util.ObjectUtil;
import com.telmezo.lib.util.TimerManager;
import com.telmezo.lib.waveform.WaveformDynamicProvider;

import java.util.EnumSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class PlayerService extends Service implements AudioManager.OnAudioFocusChangeListener {
	private Logger _logger;
	private EventBus _bus;
	private EpisodeRepository _repository;
	private AudioManager _audioManager;
	private AudioFocusRequest _focusRequest;
	private WaveformDynamicProvider _waveformProvider;
	private WifiManager.WifiLock _wifiLock;

	// Current player status
	private int _currOffset;
	private Episode _currEpisode;
	private StreamingPlayer _currPlayer;
	private LoadingState _currLoadingState;
	private PlaybackState _currPlaybackState;
	private boolean _shouldResumeSoon;

	// Helper members
	private AsyncFutureGroup _futures;
	private StreamingPlayerListener _playerHandler;

	/**
	 * Must be implemented to return a notification for the streaming
	 * foreground state.
	 */
	abstract protected Notification _buildNotification(Episode episode);

	/**
	 * May be implemented to do some preparing before service creation.
	 */
	abstract protected void _prepareOnCreate();

	/**
	 * Must be implemented to return a EpisodeRepository.
	 */
	abstract protected EpisodeRepository _getEpisodeRepository();

	/**
	 * Must be implemented to return an EventBus.
	 */
	abstract protected EventBus _getEventBus();

	/**
	 * Must be implemented to return an TimerManager.
	 */
	abstract protected TimerManager _getTimerManager();

	/**
	 * Must be implemented to return the referrer name.
	 */
	abstract protected String _getReferrer();

	/**
	 * Must be implemented to return the user agent.
	 */
	abstract protected String _getUserAgent();

	// ----------------------------------------
	//
	// Player internals
	//
	// ----------------------------------------

	private final IBinder binder = new PlayerServiceBinder();

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	public class PlayerServiceBinder extends Binder {
		public PlayerService getService() {
			return PlayerService.this;
		}
	}

	// ----------------------------------------
	//
	// Service lifecycle
	//
	// ----------------------------------------

	@Override
	public void onCreate() {
		super.onCreate();

		this._prepareOnCreate();

		// Configure dependencies
		this._logger = LoggerFactory.getLogger(PlayerService.class);
		this._bus = this._getEventBus();
		this._repository = this._getEpisodeRepository();
		this._audioManager = this._getAudioManager();
		this._waveformProvider = this._createWaveformProvider();
		this._wifiLock = this._createWifiLock();

		// Init the player status
		this._currOffset = 0;
		this._currEpisode = null;
		this._shouldResumeSoon = false;
		this._currLoadingState = LoadingState.UNLOADED;
		this._currPlaybackState = PlaybackState.STOPPED;

		// Init helpers
		this._futures = new AsyncFutureGroup();
		this._playerHandler = new StreamingPlayerHandler();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Process the intent and returns a value indicating the service state
		this._handleIntent(intent);

		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Process the intent and updates the PlayerService state consequentially
	 */
	private void _handleIntent(Intent intent) {
		// A null intent or one without an action is ignored.
		if (intent == null || intent.getAction() == null) return;

		String action = intent.getAction();
		Episode episode = (Episode) intent.getSerializableExtra("EPISODE");
		// -1 marks a missing offset. SEEK clamps it to 0, and PLAY then starts or resumes without
		// an explicit offset.
		int offset = intent.getIntExtra("OFFSET", -1);

		if (action.equals("STOP")) {
			this.stop();
		} else if (action.equals("SEEK")) {
			this.seek(Math.max(offset, 0));
		} else if (action.equals("PLAY")) {
			if (episode == null) {
				this.play();
			} else if (offset < 0) {
				this.play(episode);
			} else {
				this.play(episode, offset);
			}
		}
	}

	// ----------------------------------------
	//
	// Player callbacks
	//
	// ----------------------------------------

	private void _onPlayerStateChange(StreamingPlayer player, StreamingPlayer.State state) {
		// Callbacks from a player that is no longer current are ignored, so a disposed player
		// cannot change the service state.
		if (player != this._currPlayer) return;

		switch (state) {
			case BUFFERING:
				this._onPlayerBuffering();
				break;

			case PLAYING:
				this._onPlayerPlay();
				break;

			// ENDED falls through to ERROR on purpose when it arrives more than 1000 before the
			// known length. Only an end near the length is treated as a normal stop; the break
			// sits inside the else branch.
			case ENDED:
				// Make sure it hasn't stopped too early
				if (!this._hasStoppedSafely(this.getCurrentPosition())) {
					this._logger.warn("ENDED notification came too early. Switch to ERROR state");
				} else {
					this._onPlayerStop();
					break;
				}

			case ERROR:
				this._onPlayerError();
				break;

			case STOPPED:
				this._onPlayerStop();
				break;
		}
	}

	/**
	 * Treats an unknown length (0 or less) as a normal end. Otherwise the position must be within
	 * 1000 of the length: with length 300000, 299000 passes and 298999 does not.
	 */
	protected boolean _hasStoppedSafely(int position) {
		if (this.getCurrentLength() <= 0) {
			return true;
		} else {
			return position >= this.getCurrentLength() - 1000;
		}
	}

	protected void _onPlayerBuffering() {
		this._setPlaybackState(PlaybackState.BUFFERING);
	}

	protected void _onPlayerPlay() {
		this._setPlaybackState(PlaybackState.PLAYING);
	}

	/**
	 * Releases resources even when a resume is pending, and clears it from the foreground.
	 */
	protected void _onPlayerError() {
		this._logger.error("Player error. Exiting foreground state and releasing resources");
		this._waveformProvider.stop();
		this._releaseResources();

		this._setPlaybackState(PlaybackState.STOPPED);
	}

	protected void _onPlayerStop() {
		this._logger.info("Player stopped. Exiting foreground state and releasing resources");

		// Release all resources, unless we're supposed to resume soon (lost transient focus)
		if (!this._shouldResumeSoon) {
			this._releaseResources();
		}

		this._setPlaybackState(PlaybackState.STOPPED);
	}

	private class StreamingPlayerHandler implements StreamingPlayerListener {
		@Override
		public void onStreamingPlayerStateChange(StreamingPlayer player, StreamingPlayer.State state) {
			PlayerService.this._onPlayerStateChange(player, state);
		}
	}

	// ----------------------------------------
	//
	// Episode loading callbacks
	//
	// ----------------------------------------

	private void _onLoadSuccess(Episode episode) {
		// Replaces the partial episode with the fully loaded one before LOADED is published, so
		// listeners receive the complete data.
		this._currEpisode = episode;
		this._setLoadingState(LoadingState.LOADED);
	}

	private void _onLoadFailure(Throwable x) {
		// A failed lookup still ends in LOADED, keeping the partial episode that load() stored.
		this._setLoadingState(LoadingState.LOADED);
	}

	// ----------------------------------------
	//
	// Commodity methods
	//
	// ----------------------------------------

	/**
	 * Return true if the provided episode already has all the data needed
	 * to fulfill a play request without loading it from the cloud.
	 */
	private boolean _hasEpisodeEnoughData(Episode episode) {
		// Duration must be positive. A zero duration forces a repository lookup.
		return episode != null && (
			episode.getTitle() != null &&
			episode.getType() != null &&
			episode.getAuthor() != null &&
			episode.getDuration() > 0 &&
			episode.getSiteUrl() != null
		);
	}

	protected AudioManager _getAudioManager() {
		return (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
	}

	protected WaveformDynamicProvider _createWaveformProvider() {
		return new WaveformDynamicProvider(this._getTimerManager().getSwissTimer());
	}

	protected StreamingPlayer _createStreamingPlayer(int episodeId, EpisodeRepository repository, boolean isLive, String userAgent, String referrer) {
		return new StreamingPlayer(this, this._getTimerManager().getTurkTimer(), episodeId, repository, isLive, userAgent, referrer);
	}

	protected WifiManager.WifiLock _createWifiLock() {
		WifiManager wifiManager = (WifiManager) this.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiManager.WifiLock wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, "telmezo:player");
		// Not reference counted, so a single release() undoes any number of acquire() calls.
		// play() acquires on every call.
		wifiLock.setReferenceCounted(false);

		return wifiLock;
	}

	/**
	 * Publishes only on a real change. The event carries _currEpisode at that moment, so state
	 * must be set after the episode field is updated.
	 */
	private void _setLoadingState(LoadingState state) {
		// Do nothing if the loading status didn't change
		if (state == this._currLoadingState) return;

		this._currLoadingState = state;
		this._bus.publish(PlayerEventQueues.LOADING_STATE_CHANGE, new PlayerLoadingChangeEvent(state, this._currEpisode));
	}

	private void _setPlaybackState(PlaybackState state) {
		// Do nothing if the playback status didn't change
		if (state == this._currPlaybackState) return;

		this._currPlaybackState = state;
		this._bus.publish(PlayerEventQueues.PLAYBACK_STATE_CHANGE, new PlayerPlaybackChangeEvent(state, this._currEpisode));
	}
	// ----------------------------------------
	//
	// Manage foreground state
	//
	// ----------------------------------------

	/**
	 * Enter the foreground state.
	 */
	protected void _startForeground(Episode episode) {
		// Get the notification
		Notification notification = this._buildNotification(episode);

		// Enable foreground mode
		this.startForeground(10001, notification);
	}

	/**
	 * Exit the foreground state and remove the notification icon
	 */
	protected void _stopForeground() {
		this.stopForeground(true);
	}

	/**
	 * Acquire all resources like WifiLock.
	 */
	protected void _acquireWifiLock() {
		this._wifiLock.acquire();
	}

	/**
	 * Release all used resources (and exit foreground state).
	 */
	protected void _releaseResources() {
		// Exit foreground mode
		this._stopForeground();

		// Release audio focus
		if (Build.VERSION.SDK_INT >= 26) {
			// The null check makes a second release a no-op after the request was already
			// abandoned.
			if (this._focusRequest != null) {
				this._audioManager.abandonAudioFocusRequest(this._focusRequest);
				this._focusRequest = null;
			}
		} else {
			this._audioManager.abandonAudioFocus(this);
		}

		// Release locks
		this._releaseWifiLock();
	}

	protected void _releaseWifiLock() {
		this._wifiLock.release();
	}

	// ----------------------------------------
	//
	// Dynamic getters
	//
	// ----------------------------------------

	public int getCurrentPosition() {
		// Without a player, the saved offset stands in as the position, so play() resumes from it.
		return this._currPlayer == null ? this._currOffset : this._currPlayer.getCurrentPosition();
	}

	public long getCurrentLength() {
		// 0 when nothing is loaded, which disables the end-of-episode checks.
		return this._currEpisode != null ? this._currEpisode.getDuration() : 0;
	}

	public Episode getCurrentEpisode() {
		return this._currEpisode;
	}

	public PlaybackState getPlaybackState() {
		return this._currPlaybackState;
	}

	// ----------------------------------------
	//
	// Playback actions
	//
	// ----------------------------------------

	/**
	 * Load an episode, without starting any playback, if not already loaded (loading at the episode detail level)
	 */
	public void load(Episode episode) {
		// The same episode is a no-op, keeping the player and its position.
		if (ObjectUtil.safeEquals(this._currEpisode, episode)) return;
		else this._logger.info("Loading episode: " + episode.getEpisodeId());

		// Do a reset to stop any playback
		this.reset();

		// Save the episode and loading state as we need it in callbacks / response handlers
		this._currEpisode = episode;
		this._setLoadingState(LoadingState.LOADING);

		// Episode does not necessarily have all the attributes to be streamed, so load attributes if needed
		if (this._hasEpisodeEnoughData(this._currEpisode)) {
			this._onLoadSuccess(this._currEpisode);
		} else {
			final Episode requested = episode;
			this._repository.getEpisode(episode.getEpisodeId(), EnumSet.of(EpisodeExport.ALL))
				.subscribeOn(RxSchedulers.io())
				.observeOn(RxSchedulers.mainThread())
				.subscribe(new DefaultObserver<Episode>() {
					@Override
					protected void _onNext(Episode episode) {
						if (PlayerService.this._currEpisode != requested) return;
						PlayerService.this._onLoadSuccess(episode);
					}

					@Override
					protected void _onError(Throwable x) {
						if (PlayerService.this._currEpisode != requested) return;
						PlayerService.this._onLoadFailure(x);
					}
				});
		}
	}

	/**
	 * Stop the current playing episode, if any.
	 */
	public void reset() {
		this._waveformProvider.stop();

		// Dispose the player if any
		if (this._currPlayer != null) {
			// The listener is detached before stop() so the old player's STOPPED callback never
			// reaches the service.
			this._currPlayer.setListener(null);
			this._currPlayer.stop();
			this._currPlayer = null;
		}

		// Reset state
		this._setPlaybackState(PlaybackState.STOPPED);
		this._releaseResources();

		// Cancel all pending requests if any
		this._futures.abort();

		// Remove episode and reset length
		this._currOffset = 0;
		this._currEpisode = null;

		// Reset the loading state as well
		this._setLoadingState(LoadingState.UNLOADED);
	}

	/**
	 * Play the current active episode, if any.
	 */
	public void play() {
		if (this._currEpisode == null) return;
		this.play(this._currEpisode, this.getCurrentPosition());
	}

	/**
	 * [Re]start the player using the provided episode. If the same episode
	 * has been used with the current player instance, then resume playing
	 * from the last audio position.
	 */
	public void play(Episode episode) {
		// The same episode resumes from the current position. A different one starts at 0.
		this.play(episode, ObjectUtil.safeEquals(this._currEpisode, episode) ? this.getCurrentPosition() : 0);
	}

	/**
	 * Play the episode from the provided offset. If it's the same as the current
	 * active episode, then it is seek instead.
	 */
	public void play(Episode episode, int offset) {
		this._logger.info("Start playing episode: " + episode.getEpisodeId() + " from offset: " + offset);

		// Load the episode if not already loaded
		this.load(episode);

		// Reset the current player instance (if any)
		if (this._currPlayer != null) {
			this._currPlayer.stop();
		}

		// Check if the provided offset is valid
		if (this.getCurrentLength() > 0 && offset >= this.getCurrentLength() - 1000) {
			offset = 0;
		}

		// Save the current offset within the player instance so we are able to resume
		// from later if the player instance is killed at an OS level
		this._currOffset = offset;
		// An explicit play cancels any pending resume from a transient focus loss.
		this._shouldResumeSoon = false;

		// Start the stream
		// Request audio focus for playback, this registers the afChangeListener
		int result;
		if (Build.VERSION.SDK_INT >= 26) {
			AudioAttributes playbackAttributes = new AudioAttributes.Builder()
					.setUsage(AudioAttributes.USAGE_MEDIA)
					.setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
					.build();
			// Kept in a field so _releaseResources can abandon exactly this request on API 26 and
			// later.
			this._focusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
					.setAudioAttributes(playbackAttributes)
					.setAcceptsDelayedFocusGain(false)
					.setWillPauseWhenDucked(false)
					.setOnAudioFocusChangeListener(this, new Handler(Looper.getMainLooper()))
					.build();
			result = this._audioManager.requestAudioFocus(this._focusRequest);
		} else {
			result = this._audioManager.requestAudioFocus(this,
					AudioManager.STREAM_MUSIC,
					AudioManager.AUDIOFOCUS_GAIN);
		}

		// Start playback
		if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
			this._logger.info("Audio focus granted. Enter foreground state and starting playback");

			// Lock the Wifi so it won't suspend while the song is playing
			this._acquireWifiLock();

			// Set the foreground state
			this._startForeground(episode);

			// Initialize the player as required
			if (this._currPlayer == null) {
				this._currPlayer = this._createStreamingPlayer(episode.getEpisodeId(), this._repository, episode.isLive(), this._getUserAgent(), this._getReferrer());
				this._currPlayer.setListener(this._playerHandler);

				// Init the waveform (start it if live)
				if (episode.isLive()) {
					this._waveformProvider.start(this._currPlayer);
				}
			}

			// Start playing the audio
			this._currPlayer.play(offset);
		} else {
			this._logger.error("Unable to start playback, audio focus not granted");
		}
	}

	/**
	 * Seek the current active episode to the provider offset.
	 */
	public void seek(int offset) {
		if (this._currEpisode == null) return;
		this.play(this._currEpisode, offset);
	}

	/**
	 * Stop the current active episode, if any.
	 */
	public void stop() {
		// Asks the player to stop. Resources are released by the STOPPED callback in
		// _onPlayerStop, or here when a resume after a transient focus loss was pending.
		if (this._shouldResumeSoon) {
			this._shouldResumeSoon = false;
			this._releaseResources();
		}
		if (this._currPlayer == null) return;
		this._currPlayer.stop();
	}

	/**
	 * Stops or resumes playback as the audio focus changes.
	 */
	@Override
	public void onAudioFocusChange(int focusState) {
		switch (focusState) {
			case AudioManager.AUDIOFOCUS_GAIN:
				// Resume playback
				this._logger.info("Re-gained audio focus. Resume playback: " + this._shouldResumeSoon);
				// Resumes only after a transient loss. A GAIN without the flag set does nothing.
				if (this._shouldResumeSoon) {
					this._shouldResumeSoon = false;
					this.play(this._currEpisode, this.getCurrentPosition());
				}
				break;

			case AudioManager.AUDIOFOCUS_LOSS:
				// Lost focus for an unbounded amount of time: stop playback and release media player
				this._logger.info("Audio focus lost. Stopping playback");
				// Cleared before stop() so the resulting STOPPED callback releases every resource.
				this._shouldResumeSoon = false;
				this.stop();
				break;

			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
				// Lost focus for a short time, but we have to stop
				// playback. We don't release the media player because playback
				// is likely to resume
				this._logger.info("Audio focus temporarily lost. Pausing playback");
				// The flag is set before stop() so _onPlayerStop keeps foreground, Wi-Fi lock and
				// the focus request. Focus is not abandoned, which lets the later AUDIOFOCUS_GAIN
				// callback arrive and resume.
				this._shouldResumeSoon = true;
				if (this._currPlayer != null) this._currPlayer.stop();
				break;
		}
	}
}
