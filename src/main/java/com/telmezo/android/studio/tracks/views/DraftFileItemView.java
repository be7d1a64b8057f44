/*
 * List item view for one draft file. It shows either an info panel with the title, creation date
 * and optionally the duration, or a playback panel with a seek bar and the remaining time.
 * onAttachedToWindow binds the child views, registers with the DraftPlayerManager and sets
 * _attached; only after that does _updateView render the draft. Player state changes arrive
 * through PlayerManagerListener and are posted to the UI thread. There _onPlaybackChange swaps the
 * panels and starts or stops an UpdateTask that refreshes the seek bar periodically. Share and
 * delete clicks are forwarded to the DraftFileItemListener.
 */
package com.telmezo.android.studio.tracks.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.telmezo.android.studio.R;
import com.telmezo.android.studio.common.widgets.TrackPlayStopButton;
import com.telmezo.lib.anim.EnterAnimationListener;
import com.telmezo.lib.anim.ExitAnimationListener;
import com.telmezo.lib.audio.player.PlaybackState;
import com.telmezo.data.models.Draft;
import com.telmezo.lib.drafts.DraftFile;
import com.telmezo.lib.drafts.DraftPlayerManager;
import com.telmezo.lib.drafts.DraftPlayerManagerListener;
import com.telmezo.lib.formatters.DateTimeFormatter;
import com.telmezo.lib.managers.Managers;
import com.telmezo.lib.util.StringUtil;
import com.telmezo.lib.util.TimerManager;
import com.telmezo.lib.util.ViewUtil;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class DraftFileItemView extends FrameLayout {

	public interface DraftFileItemListener {
		public void onDraftShare(DraftFile draft);
		public void onDraftDelete(DraftFile draft);
	}
	
	/**
	 * Set to true only after the child views are bound in onAttachedToWindow. Every UI update
	 * checks it, so calls made before attach or after detach touch no views.
	 */
	private boolean _attached = false;
	
	private TextView _title;
	private TextView _details;
	private SeekBar _seekBar;
	private TextView _time;
	private View _playbackContainer;
	private View _infoContainer;
	private TrackPlayStopButton _playButton;
	private ImageButton _deleteButton;
	private ImageButton _shareButton;
	
	private DraftFile _draft;
	private DraftFileItemListener _listener;
	
	private PlayerManagerListener _playerListener;
	private DraftPlayerManager _playerManager;
	/**
	 * Non-null exactly while a periodic seek refresh is scheduled. _startRefresh and _stopRefresh
	 * use it to avoid scheduling twice or cancelling nothing.
	 */
	private UpdateTask _updateTask;
	
	public DraftFileItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public DraftFileItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DraftFileItemView(Context context) {
		super(context);
	}
	
	/**
	 * Compares by reference, so passing the same DraftFile instance again does not re-render,
	 * while a different instance for the same draft does. Before attach, the draft is only stored,
	 * and onAttachedToWindow renders it later.
	 */
	public void setDraftFile(DraftFile draft) {
		if(_draft != draft) {
			_draft = draft;
			_updateView(_draft);
		}
	}
	
	public void setListener(DraftFileItemListener listener) {
		_listener = listener;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		// In the layout editor no player manager, listeners or view references are set up, so the
		// inflated layout stays as it is.
		if(!this.isInEditMode()) {
			_playerListener = new PlayerManagerListener();
			_playerManager = Managers.getManager(DraftPlayerManager.class);
			_playerManager.addListener(_playerListener);
			
			_title = (TextView) findViewById(R.id.track_title);
			_details = (TextView) findViewById(R.id.track_details);
			_seekBar = (SeekBar) findViewById(R.id.track_seeker_seek);
			_time = (TextView) findViewById(R.id.track_seeker_time);
			_playButton = (TrackPlayStopButton) findViewById(R.id.play_button);
			_deleteButton = (ImageButton) findViewById(R.id.delete_button);
			_shareButton = (ImageButton) findViewById(R.id.share_button);
			_playbackContainer = findViewById(R.id.track_playback);
			_infoContainer = findViewById(R.id.track_info);
			
			_playButton.setOnClickListener(new PlayButtonListener());
			_deleteButton.setOnClickListener(new DeleteButtonListener());
			_shareButton.setOnClickListener(new ShareButtonListener());
			_seekBar.setOnSeekBarChangeListener(new SeekChangeListener());
			_seekBar.setOnTouchListener(new SeekTouchListener());
			
			// Hide unused elements
			findViewById(R.id.telmezo_playlist_button).setVisibility(View.GONE);
			findViewById(R.id.player_icon).setVisibility(View.GONE);
			
			// Must be set before the call to _updateView, which returns early while this flag is
			// false.
			_attached = true;
			
			_updateView(_draft);
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		// Cleared first so that any UI runnables already posted by the player listener or by
		// UpdateTask skip their work when they finally run.
		_attached = false;
		_playerManager.removeListener(_playerListener);
		// Cancels the timer task so that it stops posting seek updates for a view that is no
		// longer attached.
		_stopRefresh();
		
		_playerManager = null;
		_playerListener = null;
		
		super.onDetachedFromWindow();
	}
	
	private void _updateView(DraftFile draft) {
		// Renders without animation. This path runs on attach and when a different draft is set.
		if(_attached == false) return;
		
		// With no draft, the time and details are cleared and the info panel is shown, but the
		// title keeps its previous text.
		if(draft == null) {
			_time.setText("");
			_details.setText("");
			_showInfo(false);
		}
		else {
			// Large layouts get the verbose details text, which has the duration appended.
			boolean isLarge = getResources().getBoolean(R.bool.layout_is_large );  
			// The playback panel and the refresh timer are restored only when the manager is
			// PLAYING this same draft, matched by comparing the playing draft id with this file's
			// unique id. In any other case, such as the view being reused for another draft, the
			// button is reset to STOPPED and the refresh is stopped.
			Draft playingDraft = _playerManager.getCurrentDraft();
			String draftTitle = (!StringUtil.isEmpty(draft.getTitle())) ? draft.getTitle() : getResources().getString(R.string.common_no_title);
			
			_title.setText(draftTitle);
			_details.setText(_getDetailsText(draft, isLarge));
			
			
			// Synch UI with current playing state
			if(playingDraft != null && playingDraft.getDraftId() == draft.getUniqueId() && _playerManager.getCurrentState() == PlaybackState.PLAYING) {
				_playButton.setState(_playerManager.getCurrentState());
				_showPlayback(false);
				_startRefresh();
			}
			else {
				_playButton.setState(PlaybackState.STOPPED);
				_showInfo(false);
				_stopRefresh();
			}
		}
	}
	
	/**
	 * Returns the short creation date and time alone. When verbose is true, it returns the
	 * drafts_created_on string built around that date, followed by " | " and the duration
	 * formatted by formatMinutesMillis.
	 */
	private String _getDetailsText(DraftFile draft, boolean verbose) {
		String createdAt = DateTimeFormatter.formatHumanShortDateTime(
			getContext(), 
			new Date(draft.getCreatedAt()));
		
		if(verbose) {
			String duration = DateTimeFormatter.formatMinutesMillis(draft.getDuration());
			
			// Set created text
			String detailsText = getResources().getString(R.string.drafts_created_on, createdAt);
			
			// Append duration
			detailsText = detailsText.concat(" | ");
			detailsText = detailsText.concat(duration);
			
			return detailsText;
		}
		
		return createdAt;
	}
	
	/**
	 * Runs on the UI thread for state changes of this view's draft and, unlike _updateView,
	 * animates the panel switch. States other than PLAYING and STOPPED only update the button.
	 */
	private void _onPlaybackChange(PlaybackState state) {
		_playButton.setState(state);
		
		switch(state) {
			// If we started play, we show the seeker and start the update timer
			case PLAYING: 
				_showPlayback(true);
				_startRefresh();
				
				break;
				
			// If we stopped, show the info and stop timer
			case STOPPED: 
				_showInfo(true);
				_stopRefresh();
				
				break;
			
			default:
				break;
		}
	}
	
	/**
	 * Any running animations on both panels are cleared first, so a quick play and stop does not
	 * leave a half-faded panel. With animate set, the playback panel fades in and the info panel
	 * fades out, and each animation carries a listener bound to its own container.
	 */
	private void _showPlayback(boolean animate) {
		_playbackContainer.clearAnimation();
		_infoContainer.clearAnimation();
		
		if(!animate) {
			_playbackContainer.setVisibility(View.VISIBLE);
			_infoContainer.setVisibility(View.INVISIBLE);
		}
		else {
			Animation enterAnim = AnimationUtils.loadAnimation(getContext(), R.anim.custom_fade_in);
			Animation exitAnim = AnimationUtils.loadAnimation(getContext(), R.anim.custom_fade_out);
			
			enterAnim.setAnimationListener(new EnterAnimationListener(_playbackContainer));
			exitAnim.setAnimationListener(new ExitAnimationListener(_infoContainer));
			
			_playbackContainer.startAnimation(enterAnim);
			_infoContainer.startAnimation(exitAnim);
		}
	}
	
	/**
	 * Mirror of _showPlayback for returning to the info panel, but it uses the delayed fade
	 * animations.
	 */
	private void _showInfo(boolean animate) {
		_playbackContainer.clearAnimation();
		_infoContainer.clearAnimation();
		
		if(!animate) {
			_playbackContainer.setVisibility(View.INVISIBLE);
			_infoContainer.setVisibility(View.VISIBLE);
		}
		else {
			Animation enterAnim = AnimationUtils.loadAnimation(getContext(), R.anim.custom_fade_in_delayed);
	        Animation exitAnim = AnimationUtils.loadAnimation(getContext(), R.anim.custom_fade_out_delayed);
	        
	        enterAnim.setAnimationListener(new EnterAnimationListener(_infoContainer));
			exitAnim.setAnimationListener(new ExitAnimationListener(_playbackContainer));
	        
	        _infoContainer.startAnimation(enterAnim);
	        _playbackContainer.startAnimation(exitAnim);
		}
	}
	
	/**
	 * Schedules an UpdateTask on the Timer obtained from TimerManager. The first run is immediate,
	 * and later runs repeat at the period that ViewUtil.getProgressUpdateDelay derives from the
	 * seek bar and the current duration. Does nothing if a task is already scheduled.
	 */
	private void _startRefresh() {
		if(_updateTask == null) {
			_updateTask = new UpdateTask();
			
			// Schedule ui update at proper time.
			Timer timer = Managers.getManager(TimerManager.class).getSwissTimer();
			timer.scheduleAtFixedRate(_updateTask, 0, ViewUtil.getProgressUpdateDelay(_seekBar, _playerManager.getCurrentDuration()));
		}
	}
	
	/**
	 * A cancelled TimerTask cannot be scheduled again, so the reference is dropped and
	 * _startRefresh creates a fresh task next time.
	 */
	private void _stopRefresh() {
		if(_updateTask != null) {
			_updateTask.cancel();
			_updateTask = null;
		}
	}

	/**
	 * Maps the playback position onto the seek bar proportionally. For example, 30000 ms of 120000
	 * ms on a bar with max 1000 gives 0.25 × 1000 = 250. A duration of zero or less resets the bar
	 * to 0. The time label shows the remaining time, duration minus position, with a leading minus
	 * sign.
	 */
	private void _updateSeek() {
		long currentPosition = _playerManager.getCurrentPosition();
		long currentDuration = _playerManager.getCurrentDuration();
		
		// Refresh seekbar
		if(currentDuration > 0) {
			int seekMax = _seekBar.getMax();
			int seekValue = (int)((((double)currentPosition/(double)currentDuration) * seekMax));
			
			_seekBar.setProgress(seekValue);
		}
		else {
			_seekBar.setProgress(0);
		}
		
		// Refresh time
		_time.setText("-" + DateTimeFormatter.formatMinutesMillis(currentDuration - currentPosition));
	}
	
	/**
	 * Share and delete pass the current draft, which may be null, to the listener, and do nothing
	 * when no listener is set.
	 */
	private class ShareButtonListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			if(_listener != null) {
				_listener.onDraftShare(_draft);
			}
		}
		
	}
	
	private class DeleteButtonListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			if(_listener != null) {
				_listener.onDraftDelete(_draft);
			}
		}
		
	}
	
	/**
	 * The button's displayed state decides the action: STOPPED starts this draft from position 0,
	 * and any other state stops it. The panels change only when the manager reports the new state
	 * back through PlayerManagerListener.
	 */
	private class PlayButtonListener implements OnClickListener {

		@Override
		public void onClick(View view) {
			if(_draft != null) {
				TrackPlayStopButton playButton = (TrackPlayStopButton)view;
				
				if(playButton.getState() == PlaybackState.STOPPED) {
					_playerManager.play(_draft.toDraft(), 0);
				}
				else {
					_playerManager.stop(_draft.toDraft());
				}
			}
			
		}
	
	}
	
	private class PlayerManagerListener implements DraftPlayerManagerListener {

		@Override
		public void onPlaybackStateChange(final Draft draft, final PlaybackState state) {
			DraftFile currDraft = _draft;
			
			if(currDraft != null && currDraft.getUniqueId() == draft.getDraftId()) {
				DraftFileItemView.this.post(new Runnable() {

					@Override
					public void run() {
						// The view may have been detached between the post and this run.
						if(_attached) {
							_onPlaybackChange(state);
						}
					}
					
				});
				
			}
			
		}
		
	}
	
	/**
	 * While a finger is down on the seek bar, the parent is asked not to intercept touches, so a
	 * scrolling container cannot take over a horizontal drag. Lifting the finger or a cancel hands
	 * interception back to the parent.
	 */
	private class SeekTouchListener implements OnTouchListener {
		
		@Override
		public boolean onTouch(View v, MotionEvent e) {
			int action = e.getAction();
			switch(action) {
				case MotionEvent.ACTION_DOWN:
					// Disallow the touch request for parent scroll
					v.getParent().requestDisallowInterceptTouchEvent(true);
				    break;
				    
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
				   // Allow the touch request for parent scroll on touch up
				   v.getParent().requestDisallowInterceptTouchEvent(false);
				   break;
			   
			   default:
				   break;
			
			}

			// Handle the event ourselves
			v.onTouchEvent(e);
			// Passes the event to the seek bar's own handling and then reports it as consumed.
			return true;
		}
	
	};
	
	/**
	 * Converts user drags back to milliseconds. For example, progress 250 of max 1000 on a 120000
	 * ms draft seeks to 30000. If the duration is unknown, it seeks to 0.
	 */
	private class SeekChangeListener implements SeekBar.OnSeekBarChangeListener {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			if(fromUser) {
				long duration = _playerManager.getCurrentDuration();
				int time = 0;
				
				if(duration > 0) {
					time = (int)(((double)progress / (double)seekBar.getMax()) * duration);
				}
				
				_playerManager.seek(_draft.toDraft(), time);
			}
		}

		/**
		 * Periodic refresh pauses during a drag so that timer updates do not move the thumb under
		 * the finger, and it resumes when the finger is released.
		 */
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			_stopRefresh();
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			_startRefresh();
		}
		
	}
	
	/**
	 * Runs on the Timer's thread, so each tick only posts _updateUI to the view, reusing the same
	 * Runnable every time.
	 */
	private class UpdateTask extends TimerTask {
		private final Runnable _updateUI = new Runnable() {

			@Override
			public void run() {
				if(_attached) {
					_updateSeek();
				}
			}

		};

		@Override
		public void run() {
			DraftFileItemView.this.post(_updateUI);
		}
	}
	
}
