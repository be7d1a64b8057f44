package com.telmezo.lib.audio.player;

import com.telmezo.lib.waveform.WaveformSource;

/**
 * A player of one audio source. prepare() starts loading it; the listener then hears
 * READY_TO_PLAY, after which play(), stop() and seek() apply. release() frees it for good.
 */
public interface AudioPlayer extends WaveformSource {

    enum State {
        IDLE,           // created or released
        PREPARING,      // loading the source
        READY_TO_PLAY,  // loaded, waiting for play()
        BUFFERING,      // playing but waiting for data
        PLAYING,
        STOPPED,
        ENDED,          // reached the end of the source
        ERROR
    }

    int getCurrentPosition();
    State getState();
    void setListener(AudioPlayerListener listener);
    void prepare();
    void play();
    void stop();
    void seek(int offset);
    void release();
}
