/*
 * Renders one episode as a row with title, details, badges and a two-pane area that swaps between
 * an info pane and a playback pane with a progress bar. setEpisode stores the episode and calls
 * _updateView, which does nothing until onAttachedToWindow has injected dependencies, cached child
 * views and set _attached. Attaching then redraws the stored episode and subscribes to playback
 * state changes. Those events, plus a timer task that posts _updateSeek to the UI thread, drive
 * the pane swap and the progress refresh. onDetachedFromWindow clears _attached, stops the timer
 * task and disposes the subscription, and clicks go to the player or to the EpisodeViewListener.
 */
package com.telmezo.android.studio.show.episodes;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telmezo.android.studio.Application;
import com.telmezo.android.studio.R;
import com.telmezo.android.studio.common.widgets.CircularPlayButton;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.models.Episode;
import com.telmezo.data.rx.DefaultConsumer;
import com.telmezo.data.rx.RxSchedulers;
import com.telmezo.data.util.FormatUtil;
import com.telmezo.data.util.StringUtil;
import com.telmezo.lib.anim.AnimationUtil;
import com.telmezo.lib.anim.EnterAnimationListener;
import com.telmezo.lib.anim.ExitAnimationListener;
import com.telmezo.lib.audio.player.PlaybackState;
import com.telmezo.lib.audio.player.PlayerManager;
import com.telmezo.lib.events.PlayerEventQueues;
import com.telmezo.lib.events.PlayerPlaybackChangeEvent;
import com.telmezo.lib.formatters.DateTimeFormatter;
import com.telmezo.lib.util.TimerManager;
import com.telmezo.lib.util.ViewUtil;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Date;
import java.util.TimerTask;

import javax.inject.Inject;

public class EpisodeBaseView extends FrameLayout implements EpisodeView
{
    private TextView        _title;
    private TextView        _details;
    private TextView        _unpublished;
    private TextView        _time;
    private TextView        _duration;
    private ProgressBar     _progressBar;
    private CircularPlayButton  _playButton;
    private ImageButton     _shareButton;
    private ImageButton     _editButton;
    private ImageButton     _deleteButton;
    private View            _liveBadge;
    private View            _privateBadge;
    private View            _explicitBadge;
    private View            _scheduleBadge;
    private View            _offlineBadge;
    private View            _deletingOverlay;
    
    /**
     * Filled by Application.injector() in onAttachedToWindow, so these are null before the first
     * attach; the _attached check in _updateView keeps earlier setEpisode calls from reaching
     * them.
     */
    @Inject PlayerManager _playerManager;
    @Inject TimerManager  _timerManager;
    @Inject EventBus      _bus;
    
    private View            _playbackContainer;
    private View            _infoContainer;
    private Episode         _episode;
    private EpisodeViewListener _listener;
    /**
     * Non-null exactly while a refresh task is scheduled; _startRefresh and _stopRefresh use it to
     * avoid scheduling twice or cancelling nothing.
     */
    private UpdateTask      _updateTask;
    /**
     * Becomes true only after the child views are cached in onAttachedToWindow; _updateView and
     * the timer's UI runnable do nothing while it is false.
     */
    private boolean         _attached = false;
    /**
     * When true, a STOPPED event leaves the playback pane and the refresh in place; a BUFFERING or
     * PLAYING event resets it to false.
     */
    private boolean         _seeking  = false;
    private Disposable      _busSubscription;

    public EpisodeBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * Retrieve details for the specified episode.
     * 
     * @param episode the episode to describe
     * @param compact if true each part is formatted through its string resource
     */
    private String _getDetailsText(Episode episode, boolean compact) 
    {
        // Duration comes first and the date second, joined with " - " at the end; either part is
        // skipped when its data is missing.
        ArrayList<String> parts = new ArrayList<>(2);
        // meta is reused: it first holds the formatted duration and later the date text.
        String meta = FormatUtil.formatVerboseDurationMillis(episode.getDuration());

        // Add the duration, if known
        if (episode.getDuration() > 0) {
            // In compact mode the formatted duration is passed as the argument of a string
            // resource; otherwise it is used bare.
            parts.add(
                    compact ?
                            getResources().getString(R.string.show_episodes_duration_info, meta) :
                            meta
            );
        }

        // Scheduled episodes show their auto-publish date instead of the publish date; a null date
        // leaves the date part out.
        Date date = episode.isScheduled() ? episode.getAutoPublishedAtDate() : episode.getPublishedAtDate();

        if (date != null) {
            meta = FormatUtil.formatHumanDateShort(getContext(), date.getTime());

            if (compact) {
                // Compact mode wraps the date in a different string resource for scheduled and for
                // other episodes.
                int resId = episode.isScheduled() ?
                        R.string.show_episodes_scheduled_date_info :
                        R.string.show_episodes_date_info;

                meta = getResources().getString(resId, meta);
            }

            parts.add(meta);
        }

        // For example, a non-compact call on an episode with a positive duration and a publish
        // date gives the verbose duration, then " - ", then the short human date.
        return StringUtil.implode(parts, " - ");
    }

    /**
     * Check if the specified episode can be deleted from the Studio app.
     */
    private boolean _isDeletable(Episode episode)
    {
        // Live episodes can't be deleted; _updateView uses this to enable or disable the delete
        // button when the layout has one.
        return !episode.isLive();
    }

    /**
     * Checks if audio associated to this episode is playable.
     * 
     * @param episode the media which should be checked
     */
    private boolean _isPlayable(Episode episode) {
        // A null media URL disables the play button in _updateView.
        return episode.getMediaUrl() != null;
    }
    
    private boolean _isSharable(Episode episode) {
        // Sharing needs an episode that is not hidden and has a publish time; otherwise the share
        // button is disabled.
        return !episode.isHidden() && episode.getPublishedAt() != null;
    }
    
    /**
     * Show the information portion of the container
     */
    private void _showInfo(boolean animate)
    {   
        // Info already shown with the playback pane hidden: return early so no second pair of
        // slides is queued.
        if (_infoContainer.getVisibility() == VISIBLE && _playbackContainer.getVisibility() == INVISIBLE) {
            return;
        }
        
        // The non-animated path cancels any running slide on both panes and sets the final
        // visibility at once; _updateView always takes this path when it rebinds.
        if (!animate) {
            _playbackContainer.clearAnimation();
            _infoContainer.clearAnimation();
            _playbackContainer.setVisibility(INVISIBLE);
            _infoContainer.setVisibility(VISIBLE);
            return;
        }
        
        // Both slides are queued through AnimationUtil.appendAnimation, and each carries the enter
        // or exit listener for the pane it moves.
        Animation outAnim = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_bottom);
        Animation inAnim  = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_top);
        
        outAnim.setAnimationListener(new ExitAnimationListener(_playbackContainer));
        inAnim.setAnimationListener(new EnterAnimationListener(_infoContainer));
        
        AnimationUtil.appendAnimation(_playbackContainer, outAnim);
        AnimationUtil.appendAnimation(_infoContainer, inAnim);
    }
    
    /**
     * Show the playback portion of the container
     */
    private void _showPlayback(boolean animate)
    {
        // Playback already shown with the info pane hidden: return early so the slides are not
        // restarted.
        if (_playbackContainer.getVisibility() == VISIBLE && _infoContainer.getVisibility() == INVISIBLE) {
            return;
        }
        
        if (!animate) {
            _playbackContainer.clearAnimation();
            _infoContainer.clearAnimation();
            _playbackContainer.setVisibility(VISIBLE);
            _infoContainer.setVisibility(INVISIBLE);
            return;
        }
        
        // Mirror of _showInfo with the roles of the two panes swapped.
        Animation inAnim  = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_bottom);
        Animation outAnim = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_top);
        
        inAnim.setAnimationListener(new EnterAnimationListener(_playbackContainer));
        outAnim.setAnimationListener(new ExitAnimationListener(_infoContainer));
        
        AnimationUtil.appendAnimation(_playbackContainer, inAnim);
        AnimationUtil.appendAnimation(_infoContainer, outAnim);
    }
    
    /**
     * Start seek bar refresher
     */
    private void _startRefresh()
    {
        // At most one task is scheduled at a time; a second call while refreshing does nothing.
        if (_updateTask != null) {
            return;
        }
        
        _updateTask = new UpdateTask();
        
        // Runs at once and then at a fixed period that ViewUtil derives from the progress bar and
        // the player's current track length; the task only posts work to the UI thread.
        _timerManager.getSwissTimer().scheduleAtFixedRate(
            _updateTask,  0,
            ViewUtil.getProgressUpdateDelay(_progressBar, _playerManager.getCurrentLength())
        );
    }
    
    /**
     * Stop seek bar refresher
     */
    private void _stopRefresh()
    {
        if (_updateTask == null) {
            return;
        }
        
        // Cancelling stops further timer runs; a UI update already posted may still run once, so
        // _updateSeek must tolerate being called after this.
        _updateTask.cancel();
        _updateTask = null;
    }
    
    /**
     * Update seek bar position and time
     */
    private void _updateSeek()
    {
        long position = _playerManager.getCurrentPosition();
        long duration = _playerManager.getCurrentLength();
        
        // Played fraction, 0 when the length is not positive to avoid dividing by zero; for
        // example 30000 ms of 120000 ms gives 0.25, so a progress bar with max 1000 is set to 250.
        double p = duration > 0 ? 
                (double) position / (double) duration : 
                0.0d;
        
        if (_progressBar != null) {
            _progressBar.setProgress((int) (p * _progressBar.getMax()));
        }
        
        _updateSeekText(position, duration);
    }
    
    /**
     * Update seek bar times
     */
    private void _updateSeekText(long position, long duration)
    {
        // _time shows the elapsed position only; the total length is shown in _duration, which
        // _updateView sets from the episode.
        _time.setText(
            DateTimeFormatter.formatMinutesMillis(position)
        );
    }
    
    /**
     * Update the user interface
     * 
     * @param episode the episode to display
     */
    private void _updateView(Episode episode)
    {
        // Before attach the child views aren't cached and the injected fields are null, so the
        // call is dropped; onAttachedToWindow redraws the stored _episode.
        if (!_attached) {
            return;
        }
        
        // The deleting flag comes from episode metadata and defaults to false when absent; the
        // overlay is set before the null check so a null episode hides it too.
        boolean isDeleting = episode != null && 
                episode.getMetadata("deleting_state", Boolean.class, false);
        
        // Show / Hide deleting overlay
        _deletingOverlay.setVisibility(
            isDeleting ? View.VISIBLE : View.GONE        
        );
        
        // Prevent errors from being triggered
        if (episode == null) {
            // A null episode blanks both text fields, hides every badge and the unpublished label,
            // and shows the info pane.
            _title.setText("");
            _details.setText("");
            _liveBadge.setVisibility(GONE);
            _offlineBadge.setVisibility(GONE);
            _explicitBadge.setVisibility(GONE);
            _privateBadge.setVisibility(GONE);
            _scheduleBadge.setVisibility(GONE);
            _unpublished.setVisibility(GONE);
            _showInfo(false);
            return;
        }
        
        // In landscape the details use the compact, resource-wrapped format of _getDetailsText.
        boolean isLandscape  = getResources().getBoolean(R.bool.is_landscape);
        Episode playingEpisode = _playerManager.getCurrentEpisode();    
        
        _title.setText(episode.getTitle());
        // Live and unpublished episodes get an empty details line.
        _details.setText(
            !episode.isLive() &&
            !episode.isUnpublished() ?
                _getDetailsText(episode, isLandscape) : 
                ""
        );
        
        _unpublished.setVisibility(
                episode.isUnpublished() ? 
                View.VISIBLE :
                View.GONE
        );
        
        // A live episode shows one of the live or offline badges depending on isOnAir; any other
        // episode shows neither.
        if (episode.isLive()) {
            _liveBadge.setVisibility(episode.isOnAir() ? View.VISIBLE : View.GONE);
            _offlineBadge.setVisibility(episode.isOnAir() ? View.GONE : View.VISIBLE);
        } else {
            _liveBadge.setVisibility(View.GONE);
            _offlineBadge.setVisibility(View.GONE);
        }
        
        _explicitBadge.setVisibility(
            episode.getExplicit() ? View.VISIBLE : View.GONE    
        );
        
        _privateBadge.setVisibility(
            episode.isHidden() ? VISIBLE : GONE    
        );
        
        _scheduleBadge.setVisibility(
            episode.isScheduled() ? VISIBLE : GONE    
        );
        
        // Update time
        _duration.setText(
            DateTimeFormatter.formatMinutesMillis(episode.getDuration())
        );
        
        // Update buttons state
        _shareButton.setEnabled(
            _isSharable(episode)
        );
        
        if (_deleteButton != null) {
            _deleteButton.setEnabled(
                _isDeletable(episode)
            );
        }
        
        // Update playback controls
        boolean playing = playingEpisode != null &&
                playingEpisode.getEpisodeId() == episode.getEpisodeId() &&
                _playerManager.getPlaybackState() == PlaybackState.PLAYING;
        
        // playing is true only when the player's current episode has this id and the state is
        // PLAYING; any other state, BUFFERING included, rebinds the button as STOPPED.
        _playButton.setEnabled(_isPlayable(episode));
        
        // Update the play button state without animation
        _playButton.setState(
            playing ? 
                _playerManager.getPlaybackState() :
                PlaybackState.STOPPED, 
            false
        );
        
        // A live episode never gets the playback pane or the progress refresh, even while playing;
        // otherwise pane and refresh follow playing without animation, since this is a rebind and
        // not a state change.
        if (!playing || episode.isLive()) {
            _showInfo(false);
            _stopRefresh();
        } else {
            _showPlayback(false);
            _startRefresh();
        }
    }
    
    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        
        // In the layout editor only placeholder text is set; there is no injection, caching or
        // subscription, so _attached stays false.
        if (isInEditMode()) {
            ((TextView) ViewUtil.getViewElementById(this, R.id.tracks_episode_title, TextView.class)).setText("Episode title");
            ((View)     ViewUtil.getViewElementById(this, R.id.tracks_episode_live, View.class)).setVisibility(View.GONE);
            ((TextView) ViewUtil.getViewElementById(this, R.id.tracks_episode_details, TextView.class)).setText("Some details here");
        } else {
            // Injection must come before _updateView, which reads _playerManager and, through
            // _startRefresh, _timerManager.
            Application.injector().inject(this);
            
            // Cache elements
            _liveBadge       = (View)        findViewById(R.id.tracks_episode_live);
            _offlineBadge    = (View)        findViewById(R.id.tracks_episode_offline);
            _privateBadge    = (View)        findViewById(R.id.tracks_episode_private);
            _explicitBadge   = (View)        findViewById(R.id.tracks_episode_explicit);
            _scheduleBadge   = (View)        findViewById(R.id.tracks_episode_scheduled);
            _title           = (TextView)    findViewById(R.id.tracks_episode_title);
            _details         = (TextView)    findViewById(R.id.tracks_episode_details);
            _unpublished     = (TextView)    findViewById(R.id.tracks_episode_details_unpublished);
            _progressBar     = (ProgressBar) findViewById(R.id.tracks_episode_progressbar);
            _time            = (TextView)    findViewById(R.id.tracks_episode_time);
            _duration        = (TextView)    findViewById(R.id.tracks_episode_duration);
            _playButton      = (CircularPlayButton)  findViewById(R.id.tracks_episode_play_button);
            _editButton      = (ImageButton) findViewById(R.id.tracks_episode_edit_button);
            _deleteButton    = (ImageButton) findViewById(R.id.tracks_episode_delete_button);
            _shareButton     = (ImageButton) findViewById(R.id.tracks_episode_share_button);
            _playbackContainer = (View)      findViewById(R.id.tracks_episode_playback_frame);
            _infoContainer     = (View)      findViewById(R.id.tracks_episode_info_frame);
            _deletingOverlay   = (View)      findViewById(R.id.tracks_episode_deleting);
            
            // Register listeners
            _playButton.setOnClickListener(  new PlayButtonListener());
            
            // The edit and delete buttons may be absent from the layout, hence the null checks;
            // the other cached views are used without one.
            if (_editButton != null) {
                _editButton.setOnClickListener(new EditButtonListener());
            }
            
            if (_deleteButton != null) {
                _deleteButton.setOnClickListener(new DeleteButtonListener());
            }
            
            _shareButton.setOnClickListener(new ShareButtonListener());
            // A click anywhere on the row acts like the play button.
            setOnClickListener(new PlayButtonListener());
            
            // Start updating the view
            _attached = true;
            // _attached is set just before this call, or _updateView would return at once; the bus
            // subscription below then keeps the row in step with later playback changes on the
            // main thread.
            _updateView(_episode);

            // Listen for playback changes
            _busSubscription = _bus.queue(PlayerEventQueues.PLAYBACK_STATE_CHANGE)
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new HandlePlaybackStateChange());
        }
    }

    /**
     * Clearing _attached first turns any UI update already posted by UpdateTask into a no-op.
     */
    @Override
    protected void onDetachedFromWindow()
    {
        // Flag as detached
        _attached = false;

        // Stop refreshing
        _stopRefresh();

        // Stop listening for bus events
        if (_busSubscription != null) {
            _busSubscription.dispose();
            _busSubscription = null;
        }

        super.onDetachedFromWindow();
    }

    /**
     * May be called before attach: the episode is stored here and drawn when the view attaches.
     */
    public void setEpisode(Episode episode)
    {
        _episode = episode;
        _updateView(episode);
    }
    
    /**
     * Receives edit, delete and share clicks; with no listener set those clicks are ignored.
     */
    public void setListener(EpisodeViewListener listener) {
        _listener = listener;
    }
    
    // ---- Private classes ---- //
    
    private class UpdateTask extends TimerTask
    {
        /**
         * Views may only be touched on the UI thread, so the timer thread posts this runnable; it
         * rechecks _attached because the view can detach between scheduling and running.
         */
        private final Runnable _updateUI = new Runnable() {
            @Override
            public void run() {
                if (_attached) {
                    _updateSeek();
                }
            }
        };
        
        @Override
        public void run()
        {
            post(_updateUI);
        }
    }
    
    private class PlayButtonListener implements OnClickListener
    {
        public void onClick(View view)
        {
            if (_episode == null) {
                return;
            }
            
            // Toggles playback: stops the player if this episode is playing, otherwise starts it
            // at position 0, so a restart always begins from the start.
            if (_playerManager.isPlayingEpisode(_episode)) {
                _playerManager.stop();
            } else {
                _playerManager.play(_episode, 0);
            }
        }
    }
    
    private class EditButtonListener implements OnClickListener
    {
        public void onClick(View view)
        {
            if (_listener != null) {
                _listener.onEpisodeEdit(_episode);
            }
        }
    }
    
    private class DeleteButtonListener implements OnClickListener
    {
        public void onClick(View view)
        {
            if (_listener != null) {
                _listener.onEpisodeDelete(_episode);
            }
        }
    }
    
    private class ShareButtonListener implements OnClickListener
    {
        public void onClick(View view)
        {
            if (_listener != null) {
                _listener.onEpisodeShare(_episode);
            }
        }
    }
    
    private class HandlePlaybackStateChange extends DefaultConsumer<PlayerPlaybackChangeEvent>
    {
        @Override
        protected void _accept(PlayerPlaybackChangeEvent event)
        {
            // Events for other episodes are ignored; matching uses equalsById rather than object
            // identity.
            if (_episode == null || !_episode.equalsById(event.getEpisode())) {
                return;
            }

            // The button animates here, unlike the non-animated setState in _updateView.
            _playButton.setState(event.getState(), true);

            // Live episodes keep the info pane whatever the state.
            if (_episode.isLive()) {
                return;
            }
            
            // Switch between playback and info portions according to the state
            switch (event.getState()) {
                // BUFFERING and PLAYING both show the playback pane with refresh; the guard in
                // _startRefresh keeps a second task from being scheduled when both arrive.
                case BUFFERING:
                case PLAYING:
                    _seeking = false;
                    _showPlayback(true);
                    _startRefresh();
                    break;

                // Any state not listed in this switch leaves the panes and refresh unchanged.
                case STOPPED:
                    if (!_seeking) {
                        _showInfo(true);
                        _stopRefresh();
                    }
                    break;
            }
        }
    }
}
