/*
 * Drives a MediaPlayer through the AudioPlayer states. prepare() builds a player and starts
 * asynchronous loading, and the MediaPlayer callbacks implemented here move it to READY_TO_PLAY,
 * ENDED or ERROR, or between PLAYING and BUFFERING. play(), stop(), seek() and release() return
 * without effect outside the states each one checks. Every change goes through _setState, which
 * notifies the single listener only when the state really changes. With the waveform enabled, a
 * Visualizer is attached to the player's audio session once prepared, and getWaveformPoint turns
 * its capture into a 0 to 1 peak level while playing.
 */
package com.telmezo.lib.audio.player;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;

import com.telmezo.lib.waveform.WaveformSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.IOException;

/**
 * An AudioPlayer on the platform's MediaPlayer, for a local file path or a URL. With the waveform
 * enabled, a Visualizer on the player's session gives the level of what is playing.
 */
public class NativeAudioPlayer implements AudioPlayer, MediaPlayer.OnPreparedListener,
    MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener
{
    private static final Logger LOGGER = LoggerFactory.getLogger(NativeAudioPlayer.class);

    protected final Context _context;
    protected final String _source;
    private final boolean _waveformEnabled;
    /**
     * Null while IDLE; created by prepare() and freed by release().
     */
    private MediaPlayer _player;
    private Visualizer _visualizer;
    /**
     * Capture buffer sized to the Visualizer's capture size and reused for each read.
     */
    private byte[] _waveform;
    private State _state;
    private AudioPlayerListener _listener;

    public NativeAudioPlayer(Context context, String source, boolean waveformEnabled) {
        _context = context;
        _source = source;
        _waveformEnabled = waveformEnabled;
        _state = State.IDLE;
    }

    /**
     * MediaPlayer reports -1 when it has no duration, as for a live stream, and Math.max turns
     * that into 0; before preparation, or in ERROR, 0 is returned without touching the player.
     */
    public int getCurrentDuration() {
        switch (_state) {
            case IDLE:
            case PREPARING:
            case ERROR:
                return 0;

            default:
                return Math.max(0, _player.getDuration());
        }
    }

    @Override
    public int getCurrentPosition() {
        switch (_state) {
            case IDLE:
            case PREPARING:
            case ERROR:
                return 0;

            default:
                return _player.getCurrentPosition();
        }
    }

    @Override
    public State getState() {
        return _state;
    }

    @Override
    public WaveformSource.Point getWaveformPoint() {
        // BUFFERING, STOPPED and ENDED count as silence, as does a player without a Visualizer.
        if (_visualizer == null || _state != State.PLAYING) {
            return WaveformSource.Point.ZERO;
        }

        // 8-bit unsigned samples centred on 128: the peak distance from the centre is the level.
        if (_visualizer.getWaveForm(_waveform) != Visualizer.SUCCESS) {
            return WaveformSource.Point.ZERO;
        }

        int peak = 0;
        for (byte sample : _waveform) {
            // & 0xff reads the signed byte as 0 to 255: byte -64 becomes 192, which is 64 from the
            // centre.
            peak = Math.max(peak, Math.abs((sample & 0xff) - 128));
        }

        // Scaled to 0..1: a peak of 64 gives 0.5, and a sample of 0 gives 128 / 128 = 1.0.
        return new WaveformSource.Point(peak / 128.0, true);
    }

    @Override
    public void setListener(AudioPlayerListener listener) {
        _listener = listener;
    }

    @Override
    public void prepare() {
        // Runs only from IDLE, so a prepared player is not rebuilt, while a released one can be
        // prepared again with a fresh MediaPlayer.
        if (_state != State.IDLE) {
            return;
        }

        _player = new MediaPlayer();
        _player.setAudioAttributes(new AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_MEDIA)
            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
            .build());
        // Callbacks are wired before loading begins so no prepared or error event is missed.
        _player.setOnPreparedListener(this);
        _player.setOnCompletionListener(this);
        _player.setOnErrorListener(this);
        _player.setOnInfoListener(this);
        // PREPARING is announced before the source is opened, so on failure the listener sees
        // PREPARING and then ERROR.
        _setState(State.PREPARING);

        try {
            _setDataSource(_player);
            _player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            LOGGER.error("Unable to open " + _source + ": " + e.getMessage());
            _setState(State.ERROR);
        }
    }

    @Override
    public void play() {
        // Restarting after STOPPED or ENDED is allowed; PLAYING and BUFFERING are left alone so
        // start() is not repeated, and ERROR never plays.
        if (_state != State.READY_TO_PLAY && _state != State.STOPPED && _state != State.ENDED) {
            return;
        }

        _player.start();
        _setState(State.PLAYING);
    }

    @Override
    public void stop() {
        // ENDED, STOPPED and the states before READY_TO_PLAY are left unchanged; a never-started
        // player in READY_TO_PLAY only changes state, because MediaPlayer accepts pause() only
        // once playback has started.
        if (_state != State.PLAYING && _state != State.BUFFERING && _state != State.READY_TO_PLAY) {
            return;
        }

        // pause() keeps the player prepared, so play() can resume it.
        if (_state != State.READY_TO_PLAY) {
            _player.pause();
        }
        _setState(State.STOPPED);
    }

    @Override
    public void seek(int offset) {
        switch (_state) {
            case IDLE:
            case PREPARING:
            case ERROR:
                return;

            default:
                // Negative offsets seek to the start, so seek(-500) becomes seekTo(0).
                _player.seekTo(Math.max(0, offset));
        }
    }

    @Override
    public void release() {
        if (_state == State.IDLE) {
            return;
        }

        // The Visualizer is attached to this player's audio session, so it is released before the
        // player.
        if (_visualizer != null) {
            _visualizer.release();
            _visualizer = null;
        }

        _player.release();
        _player = null;
        // Back to IDLE, which lets prepare() run again.
        _setState(State.IDLE);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // The visualizer is set up before READY_TO_PLAY is announced, so a listener that starts
        // playback at once already has a waveform.
        if (_waveformEnabled) {
            _startVisualizer(mp.getAudioSessionId());
        }

        _setState(State.READY_TO_PLAY);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        _setState(State.ENDED);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        LOGGER.error("Playback error " + what + "/" + extra + " on " + _source);
        _setState(State.ERROR);
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion, and ENDED never replaces ERROR.
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // Buffering is tracked only while playing: a buffering start in STOPPED is ignored, and a
        // buffering end acts only when BUFFERING was entered this way.
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START && _state == State.PLAYING) {
            _setState(State.BUFFERING);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END && _state == State.BUFFERING) {
            _setState(State.PLAYING);
        }

        return false;
    }

    /**
     * Subclasses set other sources (a stream with request headers, for example).
     */
    protected void _setDataSource(MediaPlayer player) throws IOException {
        player.setDataSource(_source);
    }

    private void _startVisualizer(int sessionId) {
        try {
            _visualizer = new Visualizer(sessionId);
            // Index 0 of the range is the smallest capture size the device supports, so each read
            // copies the fewest samples.
            _visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[0]);
            // The buffer takes the size actually set, which is the size getWaveForm fills.
            _waveform = new byte[_visualizer.getCaptureSize()];
            _visualizer.setEnabled(true);
        } catch (RuntimeException e) {
            // No waveform without the permission or the effect; playback goes on.
            LOGGER.warn("Waveform not available: " + e.getMessage());
            // A null visualizer makes getWaveformPoint return ZERO.
            _visualizer = null;
        }
    }

    private void _setState(State state) {
        // Repeated states are dropped, so the listener never hears the same state twice in a row.
        if (_state == state) {
            return;
        }

        _state = state;

        // The listener is read at each change, so setListener applies from the next change and
        // null silences it.
        if (_listener != null) {
            _listener.onAudioPlayerStateChange(this, state);
        }
    }
}
