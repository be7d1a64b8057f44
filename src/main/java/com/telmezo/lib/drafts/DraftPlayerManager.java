/*
 * Plays one recorded draft's audio file at a time and reports its playback state to any number of
 * listeners. play() stops whatever draft was playing, asks the system for audio focus, then
 * creates and prepares a NativeAudioPlayer. A per-draft PlayerListener turns that player's events
 * into playback at the requested offset, and turns stops, ends and errors into a full stop. stop()
 * releases the player and the audio focus and reports STOPPED; losing focus of any kind triggers
 * the same stop. Events from a player that is no longer current still reach listeners but leave
 * the recorded state unchanged.
 */
package com.telmezo.lib.drafts;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.telmezo.data.models.Draft;
import com.telmezo.lib.audio.player.AudioPlayer;
import com.telmezo.lib.audio.player.AudioPlayerListener;
import com.telmezo.lib.audio.player.NativeAudioPlayer;
import com.telmezo.lib.audio.player.PlaybackState;
import com.telmezo.lib.util.SafeCollection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DraftPlayerManager implements AudioManager.OnAudioFocusChangeListener
{
    private final Context _context;
    private final AudioManager _audioManager;
    /**
     * Only set on API 26 and later, where the same request object is needed again to abandon
     * focus.
     */
    private AudioFocusRequest _focusRequest;
    private NativeAudioPlayer _currPlayer;
    /**
     * Tracks the current draft only; events about other drafts leave it untouched.
     */
    private PlaybackState _currState = PlaybackState.STOPPED;
    private Draft _currDraft;
    /**
     * Start position applied by seeking once the player is ready; reset to 0 on stop.
     */
    private int _positionOffset;
    private final SafeCollection _listeners;
    private final Logger _logger;

    public DraftPlayerManager(Context context) {
        _context = context;
        _logger = LoggerFactory.getLogger(DraftPlayerManager.class);
        _listeners = new SafeCollection();
        _audioManager = _getAudioManager(context);
        _positionOffset = 0;
    }

    public void addListener(DraftPlayerManagerListener listener) {
        _listeners.add(listener);
    }

    public Draft getCurrentDraft() {
        return _currDraft;
    }

    /**
     * Prefers the player's own duration once it reports a positive value, then the draft's stored
     * duration, else 0.
     */
    public long getCurrentDuration() {
        if (_currPlayer != null && _currPlayer.getCurrentDuration() > 0)
            return _currPlayer.getCurrentDuration();

        else if (_currDraft != null)
            return _currDraft.getDuration();

        return 0;
    }

    public long getCurrentPosition() {
        return _currPlayer != null ? _currPlayer.getCurrentPosition() : 0;
    }

    public PlaybackState getCurrentState() {
        return _currState;
    }

    /**
     * BUFFERING counts as playing here; only STOPPED gives false.
     */
    public boolean isPlaying() {
        return getCurrentState() != PlaybackState.STOPPED;
    }

    public boolean isPlayingDraft(Draft request) {
        return getCurrentDraft() != null && getCurrentDraft().equals(request) && isPlaying();
    }

    /**
     * Transient and duckable losses are handled like a permanent loss: playback is stopped, not
     * paused, and focus is released.
     */
    public void onAudioFocusChange(int focus) {
        if (focus == AudioManager.AUDIOFOCUS_LOSS ||
            focus == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT ||
            focus == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK)
        {
            _logger.info("Audio focus lost. Stopping playback");
            stop();
        }
    }

    /**
     * Stops the previous draft, reporting STOPPED for it, before anything else.
     */
    public void play(Draft draft, int initialPosition) {
        stop();

        int result;

        _currDraft = draft;
        _positionOffset = initialPosition;

        // On API 26 and later the focus callback is bound to the main looper; older versions use
        // the stream-based request.
        if (Build.VERSION.SDK_INT >= 26) {
            AudioAttributes playbackAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build();

            _focusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                .setAudioAttributes(playbackAttributes)
                .setAcceptsDelayedFocusGain(false)
                .setWillPauseWhenDucked(false)
                .setOnAudioFocusChangeListener(this, new Handler(Looper.getMainLooper()))
                .build();
            result = _audioManager.requestAudioFocus(_focusRequest);

        } else {
            result = _audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }

        // When focus is refused, the draft and offset are already recorded but no player is made
        // and the state stays STOPPED, so listeners get no event.
        if (result != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            _logger.error("Unable to start playback, audio focus not granted");
            return;
        }

        // BUFFERING is reported before the player is created and prepared.
        _setState(draft, PlaybackState.BUFFERING);
        _currPlayer = _createAudioPlayer(draft.getAudioFile().getAbsolutePath());
        // Each player gets a listener bound to its own draft, so its late events can be told apart
        // from the current draft's.
        _currPlayer.setListener(new PlayerListener(draft));
        _currPlayer.prepare();
    }

    public void removeListener(DraftPlayerManagerListener listener) {
        _listeners.remove(listener);
    }

    /**
     * Ignored unless the given draft is the current one and a player exists.
     */
    public void seek(Draft draft, int position) {
        if (_currPlayer != null && _currDraft != null && _currDraft.equals(draft))
            _currPlayer.seek(position);
    }

    public void stop() {
        if (_currDraft != null)
            stop(_currDraft);
    }

    /**
     * Does nothing for a draft that isn't current. Focus is abandoned only when a player existed,
     * since a player is created only after focus was granted. STOPPED is sent before _currDraft is
     * cleared, because _setState records the state only while the draft still matches.
     */
    public void stop(Draft draft) {
        if (_currDraft != null && _currDraft.equals(draft)) {

            if (_currPlayer != null) {
                _currPlayer.setListener(null);
                _currPlayer.stop();
                _currPlayer.release();
                _currPlayer = null;

                if (Build.VERSION.SDK_INT >= 26) {
                    if (_focusRequest != null) {
                        _audioManager.abandonAudioFocusRequest(_focusRequest);
                        _focusRequest = null;
                    }
                } else {
                    _audioManager.abandonAudioFocus(this);
                }
            }

            _setState(_currDraft, PlaybackState.STOPPED);
            _currDraft = null;
            _positionOffset = 0;
        }
    }

    /**
     * Factory hook; a subclass can override it to supply another player.
     */
    protected NativeAudioPlayer _createAudioPlayer(String filepath) {
        return new NativeAudioPlayer(_context, filepath, false);
    }

    /**
     * Overridable, so a subclass can provide its own AudioManager.
     */
    protected AudioManager _getAudioManager(Context context) {
        return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    private void _setState(Draft draft, PlaybackState state) {
        // for the current draft, avoid dispatching events if the state didn't change
        if (_currDraft != null && _currDraft.equals(draft)) {
            if (_currState == state)
                return;

            _currState = state;
        }

        // Listeners are called for any draft, including a stale one, e.g. STOPPED from an old
        // player after another draft has started.
        for (DraftPlayerManagerListener listener : (Iterable<DraftPlayerManagerListener>) _listeners) {
            listener.onPlaybackStateChange(draft, state);
        }
    }

    private class PlayerListener implements AudioPlayerListener
    {
        private final Draft _myDraft;

        public PlayerListener(Draft draft) {
            _myDraft = draft;
        }

        public void onAudioPlayerStateChange(AudioPlayer player, AudioPlayer.State state) {
            switch (state) {
                case PREPARING:
                case BUFFERING: {
                    _setState(_myDraft, PlaybackState.BUFFERING);
                    break;
                }

                // Starts playback, then seeks to the saved offset; a player whose draft is no
                // longer current is left unplayed.
                case READY_TO_PLAY: {
                    if (_myDraft.equals(_currDraft)) {
                        player.play();
                        player.seek(_positionOffset);
                    }
                    break;
                }

                case PLAYING: {
                    _setState(_myDraft, PlaybackState.PLAYING);
                    break;
                }

                // For the current draft this runs a full stop, releasing the player and focus; for
                // an older draft it only tells listeners STOPPED.
                case STOPPED:
                case ENDED:
                case ERROR: {
                    if (_myDraft.equals(_currDraft)) {
                        stop(_myDraft);
                    } else {
                        _setState(_myDraft, PlaybackState.STOPPED);
                    }
                    break;
                }
            }
        }
    }
}
