/*
 * Shows one episode as a list row (title, details, badges, image) and swaps between an info panel
 * and a playback panel with a seek bar and remaining-time text. Setup happens in
 * onAttachedToWindow, which looks up the child views, wires the click and seek listeners, sets
 * _attached, renders the stored episode and registers on the EventBus. Detaching clears the flag,
 * cancels the refresh timer and unregisters. Player state comes in two ways: from PlayerManager
 * queries when the row is rendered, and from PlayerPlaybackChangeEvent afterwards. Both choose a
 * panel and start or stop a timer task that posts seek updates back to the UI thread; edit, delete
 * and share taps go to an EpisodeItemListener.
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
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telmezo.android.studio.R;
import com.telmezo.android.studio.common.widgets.TrackPlayStopButton;
import com.telmezo.lib.anim.AnimationUtil;
import com.telmezo.lib.anim.EnterAnimationListener;
import com.telmezo.lib.anim.ExitAnimationListener;
import com.telmezo.lib.api.resources.Episode;
import com.telmezo.lib.audio.player.PlaybackState;
import com.telmezo.lib.audio.player.PlayerManager;
import com.telmezo.lib.events.PlayerPlaybackChangeEvent;
import com.telmezo.lib.formatters.DateTimeFormatter;
import com.telmezo.lib.managers.Managers;
import com.telmezo.lib.util.TimerManager;
import com.telmezo.lib.util.ViewUtil;

import de.greenrobot.event.EventBus;

import java.util.Timer;
import java.util.TimerTask;

public class EpisodeItemView extends FrameLayout {
    /**
     * Callbacks get _episode as it is at tap time, which is null if setEpisode was never called or
     * was given null.
     */
    public interface EpisodeItemListener {
        public void onEpisodeEdit(Episode episode);
        public void onEpisodeDelete(Episode episode);
        public void onEpisodeShare(Episode episode);
    }

    /**
     * Guards all view access: the child view fields stay null until onAttachedToWindow, so
     * rendering, event handling and timer updates check this flag first.
     */
    private boolean _attached = false;
    /**
     * True only inside onStopTrackingTouch around the player seek; while it is set,
     * onEventMainThread still updates the button but skips panel switching and refresh changes.
     */
    private boolean _seeking = false;

    private Episode _episode;

    private ImageView _image;
    private View _liveBadge;
    private View _offlineBadge;
    private View _privateBadge;
    private View _scheduleBadge;
    private TextView _title;
    private TextView _details;
    private TextView _time;
    private TrackPlayStopButton _playButton;
    private SeekBar _seekBar;
    private ImageButton _editButton;
    private ImageButton _deleteButton;
    private ImageButton _shareButton;

    private View _playbackContainer;
    private View _infoContainer;

    private EpisodeItemListener _listener;

    private PlayerManager _playerManager;
    /**
     * Non-null exactly while a refresh is scheduled; _startRefresh checks it so a second task is
     * never stacked on the timer.
     */
    private UpdateTask _updateTask;

    public EpisodeItemView(Context context) {
        super(context);
    }

    public EpisodeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EpisodeItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Compares references, so passing the same instance again does not re-render even if its
     * fields changed. Before attachment _updateView returns early, and onAttachedToWindow renders
     * the stored episode later.
     */
    public void setEpisode(Episode episode) {
        if (_episode != episode) {
            _episode = episode;
            _updateView(_episode);
        }
    }

    public void setListener(EpisodeItemListener listener) {
        _listener = listener;
    }

    /**
     * Delivered by EventBus on the main thread once registered; events for other episode ids, or
     * arriving while detached, are ignored.
     */
    public void onEventMainThread(PlayerPlaybackChangeEvent event) {
        if (_attached && _episode != null && event.getEpisode() != null && _episode.getEpisodeId() == event.getEpisode().getEpisodeId()) {
            // Update play/stop button
            _playButton.setState(event.getState());

            // Live episodes never switch to the playback panel. States other than BUFFERING,
            // PLAYING and STOPPED leave the panels and refresh as they are.
            if (!_seeking && !_episode.isLive()) {
                switch (event.getState()) {
                    case BUFFERING:
                    case PLAYING:
                        _showPlayback(true);
                        _startRefresh();

                        break;
                    case STOPPED:
                        _showInfo(true);
                        _stopRefresh();

                        break;
                }
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Layout-editor preview only sets placeholder text. _attached stays false here, so
        // _updateView and the event handler do nothing.
        if (isInEditMode()) {
            // Set preview content
            ViewUtil.getViewElementById(this, R.id.episode_item_title, TextView.class).setText("Episode title");
            ViewUtil.getViewElementById(this, R.id.episode_item_live, View.class).setVisibility(View.GONE);
            ViewUtil.getViewElementById(this, R.id.episode_item_details, TextView.class).setText("Some details here");

        } else {
            // Get manager
            _playerManager = Managers.getManager(PlayerManager.class);

            // Obtain views reference
            _image = (ImageView) findViewById(R.id.episode_item_image);
            _liveBadge = findViewById(R.id.episode_item_live);
            _offlineBadge = findViewById(R.id.episode_item_offline);
            _privateBadge = findViewById(R.id.episode_item_private);
            _scheduleBadge = findViewById(R.id.episode_item_schedule);
            _title = (TextView) findViewById(R.id.episode_item_title);
            _details = (TextView) findViewById(R.id.episode_item_details);
            _seekBar = (SeekBar) findViewById(R.id.episode_item_seek);
            _time = (TextView) findViewById(R.id.episode_item_time);
            _playButton = (TrackPlayStopButton) findViewById(R.id.episode_item_play);
            _editButton = (ImageButton) findViewById(R.id.episode_item_edit);
            _deleteButton = (ImageButton) findViewById(R.id.episode_item_delete);
            _shareButton = (ImageButton) findViewById(R.id.episode_item_share);
            _playbackContainer = findViewById(R.id.episode_item_playback);
            _infoContainer = findViewById(R.id.episode_item_info);

            // Set listeners
            _playButton.setOnClickListener(new PlayButtonListener());
            _editButton.setOnClickListener(new EditButtonListener());
            _deleteButton.setOnClickListener(new DeleteButtonListener());
            _shareButton.setOnClickListener(new ShareButtonListener());
            _seekBar.setOnSeekBarChangeListener(new SeekChangeListener());
            _seekBar.setOnTouchListener(new SeekTouchListener());

            // Set flag
            _attached = true;

            // Update view
            _updateView(_episode);

            // Listen to events
            EventBus.getDefault().register(this);
        }
    }

    /**
     * The flag is cleared first so that update runnables already posted by the timer find
     * _attached false and skip touching the views.
     */
    @Override
    protected void onDetachedFromWindow() {
        // Reset flag
        _attached = false;

        // Auto stop refresh
        _stopRefresh();

        // Stop listening to events
        EventBus.getDefault().unregister(this);

        super.onDetachedFromWindow();
    }

    /**
     * Null episode clears texts, hides the image and all badges, and snaps to the info panel
     * without animation.
     */
    private void _updateView(Episode episode) {
        if (!_attached)
            return;

        if (episode == null) {
            // Reset view
            _title.setText("");
            _details.setText("");
            _image.setVisibility(View.GONE);
            _liveBadge.setVisibility(View.GONE);
            _offlineBadge.setVisibility(View.GONE);
            _privateBadge.setVisibility(View.GONE);
            _scheduleBadge.setVisibility(View.GONE);

            _showInfo(false);

        } else {
            // Chooses between the verbose caption (date plus duration) and the date alone in
            // _getDetailsText.
            boolean loadExtended = getResources().getBoolean(R.bool.episode_item_load_extended);
            // The player keeps a different Episode model type, so the two are matched by episode
            // id rather than by instance.
            com.telmezo.data.models.Episode currEpisode = _playerManager.getCurrentEpisode();

            // Update view
            _title.setText(episode.getTitle());
            _details.setText(episode.isLive() ? "" : _getDetailsText(episode, loadExtended));

            // Set badge state
            if (episode.isLive()) {
                // Live episodes show exactly one of the two badges: live while on air, offline
                // otherwise.
                _liveBadge.setVisibility(episode.isOnAir() ? View.VISIBLE : View.GONE);
                _offlineBadge.setVisibility(episode.isOnAir() ? View.GONE : View.VISIBLE);
            } else {
                _liveBadge.setVisibility(View.GONE);
                _offlineBadge.setVisibility(View.GONE);
            }

            _privateBadge.setVisibility(episode.isHidden() ? View.VISIBLE : View.GONE);
            _scheduleBadge.setVisibility(episode.isScheduled() ? View.VISIBLE : View.GONE);

            // Set image
            if (episode.getImage() == null) {
                _image.setVisibility(View.GONE);
            } else {
                ImageLoader.getInstance().displayImage(episode.getImage().getMediumUrl(), _image);
                _image.setVisibility(View.VISIBLE);
            }

            // Share control should be enabled if the episodes is NOT
            // hidden or scheduled
            boolean shareEnabled = !episode.isHidden() && !episode.isScheduled();
            _shareButton.setEnabled(shareEnabled);

            // Deletion control should be enabled if the episodes is NOT
            // live
            boolean deletionEnabled = !episode.isLive();
            _deleteButton.setEnabled(deletionEnabled);

            // Setup playback controls
            boolean isCurrentlyPlaying = currEpisode != null && currEpisode.getEpisodeId() == episode.getEpisodeId()
                    && _playerManager.getPlaybackState() != PlaybackState.STOPPED;

            // Example: player on episode 7 in PLAYING; rendering episode 7 shows PLAYING and,
            // unless live, the playback panel with refresh, while episode 8 gets STOPPED and the
            // info panel. A live episode can show a playing button yet keep the info panel.
            PlaybackState playbackState = isCurrentlyPlaying ? _playerManager.getPlaybackState() : PlaybackState.STOPPED;
            _playButton.setState(playbackState);

            if (isCurrentlyPlaying && !episode.isLive()) {
                _showPlayback(false);
                _startRefresh();

            } else {
                _showInfo(false);
                _stopRefresh();
            }
        }
    }

    /**
     * Scheduled episodes are dated by their auto-publish time, others by their publish time.
     * Verbose output is the caption resource with the date, then " | ", then the duration
     * resource; otherwise just the date.
     */
    private String _getDetailsText(Episode episode, boolean verbose) {
        // Setup datetime text
        String datetime = DateTimeFormatter.formatHumanShortDateTime(getContext(), episode.isScheduled() ? episode.getAutoPublishedAt() : episode
                .getPublishedAt());

        // Setup details text
        String caption = "";

        if (verbose) {
            String duration = DateTimeFormatter.formatMinutesMillis(episode.getLength());

            // Fetch text
            caption = episode.isScheduled() ? getResources().getString(R.string.episode_item_caption_scheduled, datetime) : getResources()
                    .getString(R.string.episode_item_caption, datetime);

            // Append other info
            caption = caption.concat(" | ");
            caption = caption.concat(getResources().getString(R.string.episode_item_duration, duration));

        } else {
            caption = datetime;
        }

        return caption;
    }

    /**
     * The early return keeps repeated BUFFERING/PLAYING events from restarting the animations.
     * INVISIBLE rather than GONE keeps the hidden panel's layout space. Without animation, pending
     * animations are cleared first so a queued slide does not override the direct visibility
     * change.
     */
    private void _showPlayback(boolean animate) {
        // Already shown
        if (_playbackContainer.getVisibility() == View.VISIBLE && _infoContainer.getVisibility() == View.INVISIBLE) {
            return;
        }
        
        if (!animate) {
            _playbackContainer.clearAnimation();
            _infoContainer.clearAnimation();

            _playbackContainer.setVisibility(View.VISIBLE);
            _infoContainer.setVisibility(View.INVISIBLE);

        } else {
            Animation inAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_top);
            Animation outAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_bottom);

            inAnimation.setAnimationListener(new EnterAnimationListener(_playbackContainer));
            outAnimation.setAnimationListener(new ExitAnimationListener(_infoContainer));

            AnimationUtil.appendAnimation(_playbackContainer, inAnimation);
            AnimationUtil.appendAnimation(_infoContainer, outAnimation);
        }
    }

    /**
     * Mirror of _showPlayback with the opposite slide directions; the same already-shown check and
     * clearing order apply.
     */
    private void _showInfo(boolean animate) {
         // Already shown
        if (_infoContainer.getVisibility() == View.VISIBLE && _playbackContainer.getVisibility() == View.INVISIBLE) {
            return;
        }
        
        if (!animate) {
            _playbackContainer.clearAnimation();
            _infoContainer.clearAnimation();

            _playbackContainer.setVisibility(View.INVISIBLE);
            _infoContainer.setVisibility(View.VISIBLE);

        } else {
            Animation outAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_top);
            Animation inAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_bottom);

            outAnimation.setAnimationListener(new ExitAnimationListener(_playbackContainer));
            inAnimation.setAnimationListener(new EnterAnimationListener(_infoContainer));

            AnimationUtil.appendAnimation(_playbackContainer, outAnimation);
            AnimationUtil.appendAnimation(_infoContainer, inAnimation);
        }
    }

    /**
     * First run is immediate, then at a fixed rate on the shared timer from TimerManager. The
     * period is computed once from the seek bar and the current length, so later length changes do
     * not alter it.
     */
    private void _startRefresh() {
        if (_updateTask == null) {
            _updateTask = new UpdateTask();

            Timer timer = Managers.getManager(TimerManager.class).getSwissTimer();
            timer.scheduleAtFixedRate(_updateTask, 0, ViewUtil.getProgressUpdateDelay(_seekBar, _playerManager.getCurrentLength()));
        }
    }

    /**
     * Cancelling stops future runs only; a runnable already posted may still run, which is why
     * _updateUI checks _attached.
     */
    private void _stopRefresh() {
        if (_updateTask != null) {
            _updateTask.cancel();
            _updateTask = null;
        }
    }

    private void _updateSeek() {
        long position = _playerManager.getCurrentPosition();
        long length = _playerManager.getCurrentLength();

        // Calculate progress
        if (length > 0) {
            // Example: position 30000, length 120000, max 1000 gives progress 250. A length of
            // zero or less sets progress 0 instead of dividing by it.
            _seekBar.setProgress((int) ((double) position / (double) length * (double) _seekBar.getMax()));
        } else {
            _seekBar.setProgress(0);
        }

        // Update texts
        _updateSeekText(position, length);
    }

    private void _updateSeekText(long position, long length) {
        // Shows remaining time with a leading minus; position 30000 of 120000 formats 90000 ms.
        _time.setText("-" + DateTimeFormatter.formatMinutesMillis(length - position));
    }

    private class PlayButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // No episode to play/stop
            if (_episode == null)
                return;

            TrackPlayStopButton btn = (TrackPlayStopButton) v;

            // Decides by the button's displayed state, not by querying the player; play always
            // starts at position 0 with a data model built only from the episode id.
            if (btn.getState() == PlaybackState.STOPPED) {
                _playerManager.play(new com.telmezo.data.models.Episode(_episode.getEpisodeId()), 0);

            } else {
                _playerManager.stop();
            }
        }
    }

    private class EditButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (_listener != null) {
                _listener.onEpisodeEdit(_episode);
            }
        }
    }

    private class DeleteButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (_listener != null) {
                _listener.onEpisodeDelete(_episode);
            }
        }
    }

    private class ShareButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (_listener != null) {
                _listener.onEpisodeShare(_episode);
            }
        }
    }

    private class SeekChangeListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seek, int progress, boolean fromUser) {
            // Only user drags update the text, previewing the remaining time at the thumb; the
            // player is not touched until release. Example: progress 500 of max 1000 with length
            // 120000 gives 60000 ms.
            if (fromUser) {
                long length = _playerManager.getCurrentLength();
                int seekMs = length > 0 ? (int) ((double) progress / (double) seek.getMax() * (double) length) : 0;

                // Update seek time
                _updateSeekText(seekMs, length);
            }
        }

        /**
         * Refresh is stopped so timer updates do not move the thumb under the user's finger.
         */
        @Override
        public void onStartTrackingTouch(SeekBar seek) {
            // Stop refresh
            _stopRefresh();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seek) {
            // If the player is stopped, no seek happens and refresh stays off after the drag.
            if (_playerManager.getPlaybackState() != PlaybackState.STOPPED) {
                // Notify is seeking
                _seeking = true;

                // Calculate seek value
                long length = _playerManager.getCurrentLength();
                int seekMs = length > 0 ? (int) ((double) seek.getProgress() / (double) seek.getMax() * (double) length) : 0;

                // Update player seek
                _playerManager.seek(seekMs);

                // Restart refresh
                _startRefresh();

                _seeking = false;
            }
        }
    }

    private class SeekTouchListener implements OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Get the action that was done on this touch event
            switch (event.getAction()) {
                // Stops an enclosing scrolling parent from taking over the gesture, so a
                // horizontal drag keeps moving the thumb.
                case MotionEvent.ACTION_DOWN: {
                    // We disallow the parent to intercept the touch
                    // while the user is dragging the SeekBar
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                    break;
                }

                case MotionEvent.ACTION_CANCEL:
                // Cancel is handled like up so the parent is re-enabled even when the gesture is
                // aborted.
                case MotionEvent.ACTION_UP: {
                    // We allow again the parent to intercept the touch
                    // because user left his finger from the SeekBar
                    view.getParent().requestDisallowInterceptTouchEvent(false);
                    break;
                }
            }

            // Let the SeekBar handle the event
            view.onTouchEvent(event);

            return true;
        }
    }

    /**
     * Runs on the timer's thread; it only posts to the view's UI thread because view changes must
     * happen on the main thread.
     */
    private class UpdateTask extends TimerTask {
        private final Runnable _updateUI = new Runnable() {
            @Override
            public void run() {
                if (_attached) {
                    _updateSeek();
                }
            }
        };

        @Override
        public void run() {
            post(_updateUI);
        }
    }
}
