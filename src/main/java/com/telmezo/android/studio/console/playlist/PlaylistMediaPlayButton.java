/*
 * Image button that shows a media item's loading and playback state: a spinning loader while
 * loading, a pause icon while playing, and a play icon when paused or stopped. It accepts clicks
 * only once the item is loaded. The adapter reads its stored playback state as the state the
 * recycled row showed before rebinding.
 */
package com.telmezo.android.studio.console.playlist;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.telmezo.android.studio.R;
import com.telmezo.lib.audio.console.media.MediaFile.LoadingState;
import com.telmezo.lib.audio.console.media.MediaFile.PlaybackState;

public class PlaylistMediaPlayButton extends ImageButton {

    private LoadingState _currLoadingState;
    private PlaybackState _currPlaybackState;

    public PlaylistMediaPlayButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        _initButton();
    }

    public LoadingState getLoadingState() {
        return _currLoadingState;
    }

    public PlaybackState getPlaybackState() {
        return _currPlaybackState;
    }

    public void setState(PlaybackState playbackState, LoadingState loadingState) {
        // If state hasn't changed, return
        if (_currPlaybackState == playbackState &&_currLoadingState == loadingState) {
            return;
        }

        _currPlaybackState = playbackState;
        _currLoadingState = loadingState;

        // Stop any running animation
        if (getDrawable() instanceof AnimationDrawable) {
            ((AnimationDrawable) getDrawable()).stop();
        }

        // Disable button if it's loading
        boolean enabled = loadingState == LoadingState.LOADED;
        setEnabled(enabled);
        setClickable(enabled);

        // Show loading state on button
        if (loadingState == LoadingState.LOADING) {
            // The method returns before the playback switch, so the spinner stays shown whatever
            // the playback state is.
            setImageResource(R.drawable.spinner_dark_small);
            ((AnimationDrawable)getDrawable()).start();

            return;
        }

        // Switch between playing/paused states
        int res;
        switch (playbackState) {
            case PLAYING:
                res = R.drawable.button_pause_icon;
                break;
            case PAUSED:
            case STOPPED:
                res = R.drawable.button_play_icon;
                break;
            // Any other playback state keeps the current image.
            default:
                return;
        }
        setImageResource(res);
    }

    private void _initButton() {
        // Initialize playback state
        if (isInEditMode()) {
            setState(PlaybackState.STOPPED, LoadingState.LOADED);
        } else {
            setState(PlaybackState.STOPPED, LoadingState.LOADING);
        }
    }
}
