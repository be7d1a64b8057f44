/*
 * Resolves an episode's stream URL and then drives a native player built from it, mirroring that
 * player's state as its own. prepare() asks the repository for the full episode on the io
 * scheduler and handles the reply on the main thread. A media URL leads to a native player that
 * gets a forwarding listener and is prepared. A missing URL or a failed request ends in ERROR.
 * Every state change goes through _setState, which reports it to the listener. release() cancels a
 * pending request, frees the native player and returns to IDLE, after which prepare() can run
 * again.
 */
package com.telmezo.lib.audio.player;

import android.content.Context;

import com.telmezo.data.http.HttpError;
import com.telmezo.data.models.Episode;
import com.telmezo.data.repositories.EpisodeRepository;
import com.telmezo.data.repositories.exports.EpisodeExport;
import com.telmezo.data.rx.DefaultObserver;
import com.telmezo.data.rx.RxSchedulers;
import com.telmezo.lib.waveform.WaveformSource;

import io.reactivex.disposables.Disposable;

import java.util.EnumSet;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

// This player fetches the stream url of the episode and delegates
// the actual playback to a native AudioPlayer instance.
//
public class TelmezoAudioPlayer implements AudioPlayer {

	// Dependency members
	private final Context _context;
	private final EpisodeRepository _repository;

	// State members
	private final int _episodeId;
	private final boolean _waveformEnabled;
	private final String _userAgent;
	private final String _referrer;
	/**
	 * Fixed at construction. Each play() seeks here first when it is above 0, so a later play()
	 * restarts from this point instead of the current position.
	 */
	private final int _offset;
	/**
	 * Starts IDLE and changes only through _setState, so every change is deduplicated and
	 * reported.
	 */
	private State _state;
	private AudioPlayerListener _listener;

	// Helper members
	protected AudioPlayer _audioPlayer;
	private final Logger _logger;
	/**
	 * Holds the stream URL request so release() can cancel it if the reply has not arrived yet.
	 */
	private Disposable _disposable;

	public TelmezoAudioPlayer(Context context, EpisodeRepository repository, int episodeId, int offset, boolean waveformEnabled, String userAgent, String referrer) {
		this._context = context;
		this._repository = repository;

		this._episodeId = episodeId;
		this._waveformEnabled = waveformEnabled;
		this._userAgent = userAgent;
		this._referrer = referrer;
		this._offset = offset;

		this._state = State.IDLE;
		this._listener = null;

		// Helper members
		this._audioPlayer = null;
		this._logger = LoggerFactory.getLogger(TelmezoAudioPlayer.class);
		this._disposable = null;
	}

	// ----------------------------------------
	//
	// Dynamic getters
	//
	// ----------------------------------------

	public int getCurrentPosition() {
		// Reports 0 until the stream URL has produced a native player, and again after release.
		return this._audioPlayer == null ? 0 : this._audioPlayer.getCurrentPosition();
	}

	public State getState() {
		return this._state;
	}

	// ----------------------------------------
	//
	// Audio player core implementation
	//
	// ----------------------------------------

	public void setListener(AudioPlayerListener listener) {
		this._listener = listener;
	}

	public void prepare() {
		// Works only from IDLE, so repeated calls while preparing or playing start no second
		// request.
		if (this._state != State.IDLE) return;
		this._setState(State.PREPARING);

		this._disposable =
			this._repository.getEpisode(this._episodeId, EnumSet.of(EpisodeExport.ALL))
				.subscribeOn(RxSchedulers.io())
				.observeOn(RxSchedulers.mainThread())
				.subscribeWith(new DefaultObserver<Episode>() {
					@Override
					protected void _onNext(Episode episode) {
						// An episode without a media URL is handled like a failed request and ends
						// in ERROR.
						if (episode.getMediaUrl() != null) {
							TelmezoAudioPlayer.this._onGetStreamUrlSuccess(episode.getMediaUrl());
						} else {
							TelmezoAudioPlayer.this._onGetStreamUrlFailure(new Exception("No media_url for episode " + episode.getEpisodeId()));
						}
					}

					@Override
					protected void _onError(Throwable x) {
						TelmezoAudioPlayer.this._onGetStreamUrlFailure(x);
					}
				});
	}

	public void play() {
		// Calls made before the native player exists are dropped, not queued.
		if (this._audioPlayer == null) return;
		if (this._offset > 0) this._audioPlayer.seek(this._offset);
		this._audioPlayer.play();
	}

	public void stop() {
		if (this._audioPlayer == null) return;
		this._audioPlayer.stop();
	}

	public void seek(int offset) {
		if (this._audioPlayer == null) return;
		this._audioPlayer.seek(offset);
	}

	public void release() {
		// The listener is cleared before the move to IDLE, so that final transition is never
		// reported to it.
		if (this._state == State.IDLE) return;
		this._listener = null;

		if (this._disposable != null) {
			this._disposable.dispose();
			this._disposable = null;
		}

		if (this._audioPlayer != null) {
			this._audioPlayer.release();
			this._audioPlayer = null;
		}

		this._setState(State.IDLE);
	}

	// ----------------------------------------
	//
	// Internal callbacks
	//
	// ----------------------------------------

	protected void _setState(State state) {
		// Repeated states are swallowed; two BUFFERING reports from the native player produce one
		// notification.
		if (this._state == state) return;
		this._logger.info(String.format(Locale.US, "TelmezoAudioPlayer changed state from %s to %s (episode_id: %d)", this._state, state, this._episodeId));

		this._state = state;

		if (this._listener != null) {
			this._listener.onAudioPlayerStateChange(this, state);
		}
	}

	protected void _onGetStreamUrlSuccess(String url) {
		this._logger.info(String.format(Locale.US, "Preparing playback (episode_id: %d, url: %s)", this._episodeId, url));

		this._audioPlayer = this._createNativePlayer(url, this._waveformEnabled);
		this._audioPlayer.setListener(new NativePlayerListener());
		this._audioPlayer.prepare();
	}

	protected AudioPlayer _createNativePlayer(String url, boolean waveformEnabled) {
		return new ExoAudioPlayer(this._context, url, waveformEnabled, this._userAgent);
	}

	protected void _onGetStreamUrlFailure(Throwable x) {
		// Only HttpError carries a status code; any other failure is logged with code 0.
		int responseCode = x instanceof HttpError ? ((HttpError) x).getStatusCode() : 0;

		this._logger.info(String.format(Locale.US, "Error while fetching the stream url (episode_id: %d, code: %s, message: %s)", this._episodeId, responseCode, x.getMessage()));
		this._setState(State.ERROR);
	}

	private class NativePlayerListener implements AudioPlayerListener {
		public void onAudioPlayerStateChange(AudioPlayer player, State state) {
			// Native states are forwarded as the same value; any state not listed here is not
			// forwarded.
			switch (state) {
				case READY_TO_PLAY:
					TelmezoAudioPlayer.this._setState(State.READY_TO_PLAY);
					break;
				case PLAYING:
					TelmezoAudioPlayer.this._setState(State.PLAYING);
					break;
				case BUFFERING:
					TelmezoAudioPlayer.this._setState(State.BUFFERING);
					break;
				case ERROR:
					TelmezoAudioPlayer.this._setState(State.ERROR);
					break;
				case STOPPED:
					TelmezoAudioPlayer.this._setState(State.STOPPED);
					break;
				case ENDED:
					TelmezoAudioPlayer.this._setState(State.ENDED);
					break;
			}
		}
	}

	@Override
	public WaveformSource.Point getWaveformPoint() {
		// Returns null until a native player exists to supply waveform points.
		return this._audioPlayer == null ? null : this._audioPlayer.getWaveformPoint();
	}
}
