/*
 * Streams one episode through an AudioPlayer and turns that player's state changes into a smaller
 * State set for a single StreamingPlayerListener. play() stops any earlier stream, builds a fresh
 * player at a start position, prepares it and starts a 500 ms timer task. After that, the player's
 * own events drive the state, and playback starts by itself once the player is ready. When the
 * player stops, ends or fails, or stop() is called, polling is cancelled and the player released.
 * Its last position is kept in the offset, so getCurrentPosition still answers when no player
 * exists.
 */
package com.telmezo.lib.audio.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.telmezo.data.repositories.EpisodeRepository;
import com.telmezo.lib.waveform.WaveformSource;

import java.util.Timer;
import java.util.TimerTask;

public class StreamingPlayer implements WaveformSource
{
    public enum State
    {
        BUFFERING,      // has started playing, but it's buffering so it's not doing the actual playback
        PLAYING,        // episode is playing
        STOPPED,        // episode has been stopped
        ENDED,          // episode has ended
        ERROR           // an error occurred while playing the episode
    }

    /**
     * The caller passes this Timer in; this class only schedules and cancels its own task on it
     * and never cancels the timer itself.
     */
    private final Timer _timer;

    /**
     * Non-null exactly while polling is active; its presence makes repeat calls to
     * _startPollingPosition do nothing.
     */
    private ProgressUpdater _progressUpdaterTask;

    private final Context _context;
    private final int _episodeId;
    private final EpisodeRepository _repository;
    private final boolean _waveformEnabled;
    private final String _userAgent;
    private final String _referrer;

    // both players point to the same audio player
    protected AudioPlayer _currentPlayer;
    protected AudioPlayer _contentPlayer;

    /**
     * The start position of the current player. When that player is released, this value
     * takes its reported position, unless it failed.
     */
    private int _positionOffset;
    /**
     * Starts as STOPPED and only changes through _setState, which sends an event only on an actual
     * change.
     */
    private State _currState;
    private StreamingPlayerListener _listener;

    private final AudioPlayerListener _contentPlayerListener;

    public StreamingPlayer(Context context, Timer timer, int episodeId, EpisodeRepository repository, boolean includeWaveform, String userAgent, String referrer) {
        _timer = timer;
        _context = context;
        _episodeId = episodeId;
        _positionOffset = 0;
        _repository = repository;
        _waveformEnabled = includeWaveform;
        _userAgent = userAgent;
        _contentPlayer = null;
        _currentPlayer = null;
        _currState = State.STOPPED;
        _listener = null;
        _referrer = referrer;

        _contentPlayerListener = new ContentPlayerListener();
    }

    /**
     * Falls back to the saved offset when there is no player or it hasn't finished preparing, so
     * right after play(30000) this returns 30000 until preparation ends.
     */
    public int getCurrentPosition() {
        if (_contentPlayer == null)
            return _positionOffset;

        switch (_contentPlayer.getState()) {
            case IDLE:
            case PREPARING: {
                return _positionOffset;
            }

            default: {
                return _contentPlayer.getCurrentPosition();
            }
        }
    }

    @Override
    public WaveformSource.Point getWaveformPoint() {

        if (_currentPlayer != null) {
            return _currentPlayer.getWaveformPoint();
        }

        return null;
    }

    /**
     * Negative starts clamp to 0, e.g. play(-500) starts at 0. The listener is attached before
     * prepare(), so state changes raised during preparation reach ContentPlayerListener.
     */
    public void play(int initialPosition) {
        // Releases any earlier player first, saving its position; this is skipped when the state
        // is already STOPPED or ENDED.
        stop();

        _positionOffset = Math.max(0, initialPosition);
        _contentPlayer = _createAudioPlayer(_repository, _episodeId, _positionOffset, _waveformEnabled, _userAgent, _referrer);
        _contentPlayer.setListener(_contentPlayerListener);
        _currentPlayer = _contentPlayer;

        // prepare the player; playback starts automatically once it's ready to play
        _contentPlayer.prepare();
        _startPollingPosition();
    }

    public void setListener(StreamingPlayerListener listener) {
        _listener = listener;
    }

    /**
     * Does nothing when already STOPPED or ENDED; from BUFFERING, PLAYING or ERROR it stops
     * polling, releases the player and reports STOPPED.
     */
    public void stop() {
        if (_currState == State.STOPPED || _currState == State.ENDED)
            return;

        _stopPollingPosition();
        _releaseContentPlayer();

        _setState(State.STOPPED);
    }

    /**
     * Factory hook; a subclass can override it to supply a different AudioPlayer.
     */
    protected AudioPlayer _createAudioPlayer(EpisodeRepository repository, int episodeId, int initialPosition, boolean includeWaveform, String userAgent, String referrer) {
        return new TelmezoAudioPlayer(
            _context,
            repository,
            episodeId,
            initialPosition,
            includeWaveform,
            userAgent,
            referrer
        );
    }

    protected void _startPollingPosition() {
        if (_progressUpdaterTask != null)
            return;

        _progressUpdaterTask = new ProgressUpdater();
        // First run is immediate, then one every 500 ms.
        _timer.scheduleAtFixedRate(_progressUpdaterTask, 0, 500);
    }

    protected void _stopPollingPosition() {
        if (_progressUpdaterTask == null)
            return;

        // Only this task is cancelled; the Timer keeps running for other tasks.
        _progressUpdaterTask.cancel();
        _progressUpdaterTask = null;
    }

    /**
     * Reads the position through getCurrentPosition before the player is nulled, so later reads
     * keep answering with where playback stopped.
     */
    private void _releaseContentPlayer() {
        if (_contentPlayer == null)
            return;

        // A player in ERROR reports 0, so the start position is kept then.
        if (_contentPlayer.getState() != AudioPlayer.State.ERROR)
            _positionOffset = getCurrentPosition();

        // Detaching the listener first keeps the stop() below from feeding a STOPPED event back
        // into ContentPlayerListener and re-entering this method.
        _contentPlayer.setListener(null);
        _contentPlayer.stop();
        _contentPlayer.release();
        _contentPlayer = null;
    }

    private void _setState(State state) {
        if (_currState == state)
            return;

        _currState = state;

        if (_listener != null)
            _listener.onStreamingPlayerStateChange(this, state);
    }

    /**
     * Each tick hops from the Timer's thread to the main thread through a Handler on the main
     * looper, where it calls getCurrentPosition.
     */
    private class ProgressUpdater extends TimerTask {
        private final Handler _handler;
        private final Runnable _updater;

        public ProgressUpdater() {
            _handler = new Handler(Looper.getMainLooper());
            _updater = new Runnable() {
                @Override
                public void run() {
                    getCurrentPosition();
                }
            };
        }

        public void run() {
            // run in the main thread
            _handler.post(_updater);
        }
    }

    private class ContentPlayerListener implements AudioPlayerListener
    {
        /**
         * Release happens before the state is mapped below. So by the time ERROR is reported the
         * offset still holds the start position, and for STOPPED or ENDED it holds the last
         * reported position.
         */
        @Override
        public void onAudioPlayerStateChange(AudioPlayer player, AudioPlayer.State state) {
            // on error, stop or end we always stop polling and release the current player
            if (state == AudioPlayer.State.ERROR || state == AudioPlayer.State.STOPPED || state == AudioPlayer.State.ENDED) {
                _stopPollingPosition();
                _releaseContentPlayer();
            }

            // Events from any player other than the last one play() created are not mapped.
            // _currentPlayer is not cleared on release, so the just-released player's final event
            // still passes.
            if (player != _currentPlayer)
                return;

            switch (state) {
                case PREPARING:
                case BUFFERING: {
                    _setState(State.BUFFERING);
                    break;
                }

                // Playback starts here on its own; no state is reported until the player follows
                // up with PLAYING.
                case READY_TO_PLAY: {
                    player.play();
                    return;
                }

                case PLAYING: {
                    _setState(State.PLAYING);
                    break;
                }

                case STOPPED: {
                    _setState(State.STOPPED);
                    break;
                }

                case ENDED: {
                    _setState(State.ENDED);
                    break;
                }

                case ERROR: {
                    _setState(State.ERROR);
                    break;
                }

                // Other player states cause no change.
                default: {
                    return;
                }
            }
        }
    }
}
