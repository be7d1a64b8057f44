package com.telmezo.android.studio.common.widgets;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

import com.telmezo.android.studio.R;
import com.telmezo.lib.audio.player.PlaybackState;

/**
 * Round play button of a player: play while stopped, pause while playing, and the buffering
 * animation while the media loads to be played (playOnReady). Loading without playOnReady keeps
 * the play icon.
 */
public class CircularPlayButton extends AppCompatImageButton {

    private PlaybackState _state;

    private boolean _playOnReady;

    public CircularPlayButton(Context context) {
        super(context);
        setState(PlaybackState.STOPPED);
    }

    public CircularPlayButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setState(PlaybackState.STOPPED);
    }

    public CircularPlayButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setState(PlaybackState.STOPPED);
    }

    public PlaybackState getState() {
        return _state;
    }

    public void setState(PlaybackState state) {
        setState(state, true);
    }

    public void setState(PlaybackState state, boolean playOnReady) {
        // Repeating the current state keeps a running buffering animation going.
        if (state == _state && playOnReady == _playOnReady) {
            return;
        }

        _state = state;
        _playOnReady = playOnReady;

        if (getDrawable() instanceof AnimationDrawable) {
            ((AnimationDrawable) getDrawable()).stop();
        }

        if (state == PlaybackState.BUFFERING && playOnReady) {
            setImageResource(R.drawable.player_play_stop_buffering_anim);
            ((AnimationDrawable) getDrawable()).start();
        } else if (state == PlaybackState.PLAYING) {
            setImageResource(R.drawable.button_pause_icon);
        } else {
            setImageResource(R.drawable.button_play_icon);
        }
    }
}
