/*
 * Binds playlist media items to recycled list rows and keeps each row's layout, play button and
 * progress display in step with the item's playback and loading state. _hydrateView runs on every
 * bind: it fills the text and cover, then compares the state the play button showed before with
 * the item's current state. From that it expands the row into its playing layout or collapses it
 * back, animating only when the row still shows the same item. A single shared ProgressUpdateTask
 * refreshes the expanded row's progress once a second. Dismissed rows show a delete/undo panel,
 * and play, pause, swap and delete actions go to the registered PlaylistMediaAdapterListener.
 */
package com.telmezo.android.studio.console.playlist;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telmezo.android.studio.Application;
import com.telmezo.android.studio.R;
import com.telmezo.imageloader.ImageLoader;
import com.telmezo.lib.anim.AnimationUtil;
import com.telmezo.lib.anim.HeightAnimator;
import com.telmezo.lib.audio.console.ConsoleManager;
import com.telmezo.lib.audio.console.media.MediaFile;
import com.telmezo.lib.formatters.DateTimeFormatter;
import com.telmezo.lib.lists.ListViewAdapter;
import com.telmezo.lib.util.TimerManager;
import com.telmezo.lib.util.ViewUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.TimerTask;

import javax.inject.Inject;

public class PlaylistMediaAdapter extends ListViewAdapter<MediaFile> {

    @Inject
    ImageLoader _imageLoader;
    @Inject
    ConsoleManager _consoleManager;
    @Inject
    TimerManager _timerManager;

    private PlaylistMediaAdapterListener _listener;
    /**
     * Progress task of the one row currently expanded, or null when none runs; starting a task for
     * another row cancels this one first, so at most one row is refreshed at a time.
     */
    private ProgressUpdateTask _progressTask;

    public PlaylistMediaAdapter() {
        // Fills the three @Inject fields; this must happen before any bind, because binds use the
        // console manager and the timer manager.
        Application.injector().inject(this);
    }

    @Override
    protected int _getResource(MediaFile item) {
        return R.layout.console_playlist_item;
    }

    @Override
    protected void _hydrateView(MediaFile media, View holder) {
        boolean dismissed = isDismissed(media);

        View contentView = _getViewElementById(holder, R.id.playlist_media_content, View.class);
        PlaylistMediaPlayButton playButton = _getViewElementById(holder, R.id.playlist_media_play_button, PlaylistMediaPlayButton.class);
        TextView titleView = _getViewElementById(holder, R.id.playlist_media_name, TextView.class);
        TextView descriptionView = _getViewElementById(holder, R.id.playlist_media_description, TextView.class);
        TextView durationRightView = _getViewElementById(holder, R.id.playlist_media_duration_right, TextView.class);
        ImageButton dismiss = _getViewElementById(holder, R.id.playlist_media_delete, ImageButton.class);

        View dismissedView  = _getViewElementById(holder, R.id.playlist_media_dismissed, View.class);
        Button dismissedDeleteBtn = _getViewElementById(holder, R.id.playlist_media_dismissed_delete, Button.class);
        Button dismissedUndoBtn = _getViewElementById(holder, R.id.playlist_media_dismissed_undo, Button.class);

        // If it has been swipe-to-dismiss, show the alternative view
        dismissedDeleteBtn.setOnClickListener(new DismissDeleteButtonListener(media, contentView));
        // Both panel buttons are rebound on every bind, dismissed or not, because a recycled row's
        // listeners would otherwise still point at the item it showed before.
        dismissedUndoBtn.setOnClickListener(new DismissUndoButtonListener(media));

        if (dismissed) {
            dismissedView.setVisibility(TextView.VISIBLE);
            playButton.setVisibility(TextView.GONE);
            // Stops the progress task only if it belongs to this row. The early return also leaves
            // the button state and the list_view_metadata tag untouched, so the next normal bind
            // compares against what the row showed before it was dismissed.
            _stopProgressUpdate(holder);
            return;
        } else {
            dismissedView.setVisibility(TextView.GONE);
            playButton.setVisibility(TextView.VISIBLE);
        }

        // Read before setState below: the button still holds the state of whatever item this
        // recycled row last showed, which drives the expand or collapse at the end. A newly
        // created button starts as STOPPED.
        MediaFile.PlaybackState oldState = playButton.getPlaybackState();

        // Title
        String title = media.getTitle();
        titleView.setText(title != null ? media.getTitle() : "");

        // Description
        Resources resources = descriptionView.getResources();

        // Author
        if(media.getLoadingState() == MediaFile.LoadingState.ERROR) {
            // In the error state the description is replaced by a fixed resource string in the
            // error color; otherwise it shows the author and the color is reset, because the row
            // may have shown an error item before.
            descriptionView.setText(resources.getString(2132020584));
            descriptionView.setTextColor(resources.getColor(R.color.playlist_media_text_error));
        } else {
            String author = media.getAuthor();
            descriptionView.setText(author != null ? media.getAuthor() : "");
            descriptionView.setTextColor(resources.getColor(R.color.text_primary_on_dark));
        }

        // Duration
        durationRightView.setText(DateTimeFormatter.formatMinutesMillis(media.getDuration()));

        // Play button
        playButton.setState(media.getPlaybackState(), media.getLoadingState());
        playButton.setOnClickListener(new PlayButtonListener(media));

        // Progress
        _updateProgress(holder, media);
        // Progress is refreshed on every bind, even for stopped rows whose progress bar has zero
        // height.
        _updateCoverImage(holder, media);

        // Dismiss button on playlist
        if(dismiss != null) {
            dismiss.setOnClickListener(new DismissButtonListener(media));
        }

        // Check if the given view is switching between different items or is the same item
        // An item is the same as the one before if the view has metadata set, with the same ID
        boolean item_is_same = holder.getTag(R.id.list_view_metadata) != null && holder.getTag(R.id.list_view_metadata).equals(media.hashCode());
        holder.setTag(R.id.list_view_metadata, media.hashCode());

        // Handle transitions between stopped and non-stopped states
        if (oldState == MediaFile.PlaybackState.STOPPED && media.getPlaybackState() != MediaFile.PlaybackState.STOPPED) {
            _switchToPlayingState(holder, item_is_same, media);
        } else if (oldState != MediaFile.PlaybackState.STOPPED && media.getPlaybackState() == MediaFile.PlaybackState.STOPPED) {
            _switchToStoppedState(holder, item_is_same, media);
        }
    }

    @Override
    protected long _getItemId(MediaFile media) {
        // -1 marks a missing item; hasStableIds relies on these ids.
        return media != null ? media.getId() : -1;
    }

    private void _updateCoverImage(View view, MediaFile media) {
        ImageView coverView = _getViewElementById(view, R.id.playlist_media_cover, ImageView.class);

        if (media.getCoverImage() == null) {
            // Alpha is used rather than visibility, because the stopped and playing transitions
            // already control the cover's visibility and slide animations.
            coverView.setAlpha(0.0f);
        }
        else {
            coverView.setAlpha(1.0f);
            _imageLoader.loadImageFile(view.getContext(), new File(media.getCoverImage().getAbsolutePath()), coverView);
        }
    }

    private void _updateProgress(View view, MediaFile media) {
        long duration = media.getDuration();
        long progress = _consoleManager.getPlaylist().getMediaPosition(media);

        ProgressBar progressView = _getViewElementById(view, R.id.playlist_media_progress, ProgressBar.class);
        TextView durationLeftView = _getViewElementById(view, R.id.playlist_media_duration_left, TextView.class);

        // Update the progress bar and the remaining time
        progressView.setProgress(Math.round((progress / (float)duration) * progressView.getMax()));
        durationLeftView.setText("-" + DateTimeFormatter.formatMinutesMillis(duration - progress));

    }


    /**
     * Passing null clears both the listener and the swap callback; otherwise swaps reported by the
     * base adapter are forwarded to onMediaSwap.
     */
    public void setListener(PlaylistMediaAdapterListener listener) {
        _listener = listener;
        setOnSwapListener(listener == null ? null : new OnSwapListener<MediaFile>() {
            @Override
            public void onSwap(MediaFile mediaFileA, MediaFile mediaFileB) {
                listener.onMediaSwap(mediaFileA, mediaFileB);
            }
        });
    }

    /**
     * Expands a row into the playing layout: taller content, a visible remaining-time label, cover
     * and progress bar, and a hidden right-hand duration and delete button. With animate, each
     * height change runs over 200 ms and the other views use enter and exit animations; without
     * it, the final sizes and visibilities are applied directly. Either way, the row's progress
     * task starts last.
     */
    private void _switchToPlayingState(View holder, boolean animate, MediaFile media) {
        Resources resources = holder.getResources();
        View contentView = _getViewElementById(holder, R.id.playlist_media_content, View.class);

        // Text views
        TextView titleView = _getViewElementById(holder, R.id.playlist_media_name, TextView.class);
        TextView durationLeftView = _getViewElementById(holder, R.id.playlist_media_duration_left, TextView.class);
        TextView durationRightView = _getViewElementById(holder, R.id.playlist_media_duration_right, TextView.class);
        ImageView coverView = _getViewElementById(holder, R.id.playlist_media_cover, ImageView.class);
        ProgressBar progressView = _getViewElementById(holder, R.id.playlist_media_progress, ProgressBar.class);
        ImageButton dismiss = _getViewElementById(holder, R.id.playlist_media_delete, ImageButton.class);

        // Update colors and text styles
        titleView.setTextAppearance(holder.getContext(), R.style.PlaylistMediaTextName_Active);

        // Background color and title style change at once, even when the heights animate.
        holder.setBackgroundColor(resources.getColor(R.color.playlist_media_expanded_bg));

        // If animations aren't requested, just set the right height
        if (animate) {
            HeightAnimator.ofView(contentView, resources.getDimensionPixelSize(R.dimen.playlist_media_expanded_height), 200).start();
            HeightAnimator.ofView(durationLeftView, resources.getDimensionPixelSize(R.dimen.playlist_media_duration_height), 200).start();

            AnimationUtil.executeExitAnimation(durationRightView.getContext(), durationRightView, R.anim.fade_out);
            AnimationUtil.executeEnterAnimation(coverView.getContext(), coverView, R.anim.slide_in_right);

            if(dismiss != null) {
                AnimationUtil.executeExitAnimation(dismiss.getContext(), dismiss, R.anim.slide_out_right);
            }

            HeightAnimator.ofView(progressView, resources.getDimensionPixelSize(R.dimen.playlist_media_progress_height), 200).start();
        } else {
            ViewUtil.applyHeightToView(contentView, resources.getDimensionPixelSize(R.dimen.playlist_media_expanded_height));

            coverView.setVisibility(View.VISIBLE);
            durationLeftView.setVisibility(TextView.VISIBLE);
            ViewUtil.applyHeightToView(durationLeftView, resources.getDimensionPixelSize(R.dimen.playlist_media_duration_height));
            durationRightView.setVisibility(TextView.GONE);

            if(dismiss != null) {
                dismiss.setVisibility(View.GONE);
            }

            ViewUtil.applyHeightToView(progressView, resources.getDimensionPixelSize(R.dimen.playlist_media_progress_height));
        }

        _startProgressUpdate(holder, media);
    }

    /**
     * Mirror of _switchToPlayingState: collapses the row, shrinks the remaining-time label and
     * progress bar to zero height, brings back the right-hand duration and delete button, and
     * finally stops this row's progress task.
     */
    private void _switchToStoppedState(View holder, boolean animate, MediaFile media) {
        Resources resources = holder.getResources();
        View contentView = _getViewElementById(holder, R.id.playlist_media_content, View.class);

        // Text views
        TextView titleView = _getViewElementById(holder, R.id.playlist_media_name, TextView.class);
        TextView durationLeftView = _getViewElementById(holder, R.id.playlist_media_duration_left, TextView.class);
        TextView durationRightView = _getViewElementById(holder, R.id.playlist_media_duration_right, TextView.class);
        ImageView coverView = _getViewElementById(holder, R.id.playlist_media_cover, ImageView.class);
        ProgressBar progressView = _getViewElementById(holder, R.id.playlist_media_progress, ProgressBar.class);
        ImageButton dismiss = _getViewElementById(holder, R.id.playlist_media_delete, ImageButton.class);


        // Update colors and text styles
        titleView.setTextAppearance(holder.getContext(), R.style.PlaylistMediaTextName);

        holder.setBackgroundColor(resources.getColor(R.color.playlist_media_compressed_bg));

        // If animations aren't requested, just set the right height
        if (animate) {
            HeightAnimator.ofView(contentView, resources.getDimensionPixelSize(R.dimen.playlist_media_compressed_height), 200).start();

            HeightAnimator.ofView(durationLeftView, 0, 200).start();

            AnimationUtil.executeEnterAnimation(durationRightView.getContext(), durationRightView, R.anim.fade_in);
            AnimationUtil.executeExitAnimation(coverView.getContext(), coverView, R.anim.slide_out_right);

            if(dismiss != null) {
                AnimationUtil.executeEnterAnimation(dismiss.getContext(), dismiss, R.anim.slide_in_right);
            }

            HeightAnimator.ofView(progressView, 0, 200).start();
        } else {
            ViewUtil.applyHeightToView(contentView, resources.getDimensionPixelSize(R.dimen.playlist_media_compressed_height));

            // Text views
            coverView.setVisibility(View.INVISIBLE);
            durationLeftView.setVisibility(TextView.GONE);
            durationRightView.setVisibility(TextView.VISIBLE);

            if(dismiss != null) {
                dismiss.setVisibility(View.VISIBLE);
            }

            ViewUtil.applyHeightToView(progressView, 0);
        }

        _stopProgressUpdate(holder);
    }

    /**
     * Does nothing if this row already owns the task; otherwise it cancels the other row's task
     * before creating a new one. The new task fires at once and then every 1000 ms on the shared
     * timer.
     */
    private void _startProgressUpdate(View view, MediaFile media) {
        if(_progressTask != null) {
            if(_progressTask.getView() == view) {
                return;
            }

            _stopProgressUpdate(_progressTask.getView());
        }

        _progressTask = new ProgressUpdateTask(view, media);
        _timerManager.getSwissTimer().scheduleAtFixedRate(_progressTask, 0, 1000);
    }

    /**
     * Cancels only when the task belongs to the given row, so rows that never held the task can
     * call this on every bind without effect.
     */
    private void _stopProgressUpdate(View view) {
        if(_progressTask == null) {
            return;
        }

        if(_progressTask.getView() == view) {
            _progressTask.cancel();
            _progressTask = null;
        }
    }

    /**
     * run is called on the timer's thread, so it only posts _updater to the row's view, which runs
     * it on the UI thread where views may be changed. Weak references keep the task from holding a
     * recycled row or a removed item in memory.
     */
    private class ProgressUpdateTask extends TimerTask {
        private final Runnable _updater = new Runnable() {
            @Override
            public void run() {
                // The referents can be cleared between posting and running, so both are checked
                // again here.
                if(_view.get() == null || _media.get() == null) {
                    return;
                }

                _updateProgress((View)_view.get(), (MediaFile)_media.get());
            }
        };

        private final WeakReference _view;
        private final WeakReference _media;

        public ProgressUpdateTask(View view, MediaFile media) {
            _view = new WeakReference<View>(view);
            _media = new WeakReference<MediaFile>(media);
        }

        public View getView() {
            return (View)_view.get();
        }

        @Override
        public void run() {
            // Once the row's view has been collected, the task cancels its own schedule.
            if(_view.get() == null) {
                cancel();
                return;
            }

            ((View)_view.get()).post(_updater);
        }
    }

    @Override
    public boolean canDismiss(int position) {
        if(!super.canDismiss(position)) {
            return false;
        }

        MediaFile item = _getItemAt(position);

        // Playing items cannot be swiped away; paused or stopped ones can, if the base adapter
        // allows it.
        return item.getPlaybackState() != MediaFile.PlaybackState.PLAYING;
    }

    private class DismissButtonListener implements View.OnClickListener {
        private final MediaFile _item;

        private DismissButtonListener(MediaFile item) {
            _item = item;
        }

        @Override
        public void onClick(View v) {
            // The position is looked up at click time, because the item may have moved since the
            // row was bound.
            performDismiss(getPosition(_item));
        }
    }

    private class DismissDeleteButtonListener implements View.OnClickListener {
        private final MediaFile _item;
        private final View _containerView;
        private final int _height;

        public DismissDeleteButtonListener(MediaFile item, View view) {
            _item = item;
            _containerView = view;
            // Height is captured when the row is bound, so it can be restored after the collapse
            // animation shrinks it to zero.
            _height = view.getHeight();
        }

        @Override
        public void onClick(View v) {
            // Collapses the content to zero over 200 ms. Then it restores the captured height so
            // the recycled row is full size again, removes the item, and only then notifies the
            // listener.
            HeightAnimator.ofView(_containerView, 0, 200, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    ViewUtil.applyHeightToView(_containerView, _height);
                    remove(_item);

                    // Notify the listener that the media has been dismissed
                    if(_listener != null) {
                        _listener.onMediaDismiss(_item);
                    }
                }
            }).start();
        }
    }

    private class DismissUndoButtonListener implements View.OnClickListener {
        private final MediaFile _item;

        public DismissUndoButtonListener(MediaFile item) {
            _item = item;
        }

        @Override
        public void onClick(View v) {
            undoDismiss(getPosition(_item));
        }
    }

    @Override
    public boolean hasStableIds() {
        // Valid only because _getItemId returns each media item's own id.
        return true;
    }

    private class PlayButtonListener implements View.OnClickListener {

        private final MediaFile _media;

        private PlayButtonListener(MediaFile media) {
            _media = media;
        }

        @Override
        public void onClick(View v) {
            // The decision follows what the button shows, not the item: any state but PLAYING,
            // such as paused or stopped, requests play.
            PlaylistMediaPlayButton button = (PlaylistMediaPlayButton)v;

            // Ignore click if no listener is registered
            if (_listener == null) {
                return;
            }

            if (button.getPlaybackState() != MediaFile.PlaybackState.PLAYING) {
                _listener.onMediaPlay(_media);
            } else {
                _listener.onMediaPause(_media);
            }
        }
    }
}
