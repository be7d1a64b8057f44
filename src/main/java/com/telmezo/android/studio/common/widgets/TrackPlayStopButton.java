/*
 * An image button for a track item that shows a play, stop or animated buffering image according
 * to the PlaybackState passed to setState. Each constructor sets the background and starts in
 * STOPPED, which shows the play image.
 */
package com.telmezo.android.studio.common.widgets;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.telmezo.android.studio.R;
import com.telmezo.lib.audio.player.PlaybackState;

/**
 * Button of a track item that displays the play/stop action
 */
public class TrackPlayStopButton extends ImageButton {
	
	private PlaybackState _state;
	

	public TrackPlayStopButton(Context context) {
		super(context);
		
		_initButton();
	}
	
	public TrackPlayStopButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		_initButton();
	}
	
	public TrackPlayStopButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		_initButton();
	}
	
	
	/*
	 * Public API
	 */
	public PlaybackState getState() {
		return _state;
	}
	
	public void setState(PlaybackState state) {
		// The image is only rebuilt when the state changes. _state starts null, so the STOPPED set
		// during construction always takes effect.
		if(state != _state) {
			_state = state;
			
			// Stops the previous buffering animation before its image is replaced.
			if(getDrawable() instanceof AnimationDrawable) {
				((AnimationDrawable)getDrawable()).stop();
			}
			
			switch(state) {
	
				case BUFFERING:
					setImageResource(R.drawable.player_play_stop_buffering_anim);
					AnimationDrawable drawable = (AnimationDrawable)getDrawable();
					drawable.start();
					break;
	
				case PLAYING:
					setImageResource(R.drawable.track_button_stop);
					break;
	
				// Every state other than BUFFERING and PLAYING, STOPPED included, shows the play
				// image.
				default:
					setImageResource(R.drawable.track_button_play);
					break;
			}
		}
	}
	
	
	/*
	 * Private API
	 */
	private void _initButton() {
		setBackgroundResource(R.drawable.background_material);
		setState(PlaybackState.STOPPED);
	}
}
