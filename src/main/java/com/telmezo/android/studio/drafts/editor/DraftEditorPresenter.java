/*
 * Runs the draft editor. It binds the layout, fills the title field and the waveform player from
 * the Draft, and saves the edited title through DraftManager when the user leaves. Waveform
 * samples are fetched from DraftManager; while none exist it listens to draft state events and
 * generation progress, draws a partial placeholder, and stops listening once real samples arrive.
 * DraftPlayerManager state changes for this draft start or stop a 33 ms timer that copies the
 * playback position into the player view. onDestroyView releases the player listener, every
 * subscription and the timer before the base teardown.
 */
package com.telmezo.android.studio.drafts.editor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.ContentFrameLayout;

import com.telmezo.android.studio.Application;
import com.telmezo.android.studio.R;
import com.telmezo.android.studio.analytics.Analytics;
import com.telmezo.android.studio.common.BaseActivity;
import com.telmezo.android.studio.common.presenter.Presenter;
import com.telmezo.android.studio.common.widgets.WaveSeekbar;
import com.telmezo.android.studio.databinding.DraftEditorActivityBinding;
import com.telmezo.android.studio.trimming.TrimActivity;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.models.Draft;
import com.telmezo.data.rx.DefaultConsumer;
import com.telmezo.data.rx.DefaultRunnable;
import com.telmezo.data.rx.RxSchedulers;
import com.telmezo.lib.audio.player.PlaybackState;
import com.telmezo.lib.drafts.DraftPlayerManager;
import com.telmezo.lib.drafts.DraftPlayerManagerListener;
import com.telmezo.lib.util.TimerManager;
import com.telmezo.lib.util.ViewUtil;
import com.telmezo.lib.waveform.WaveformUtil;
import com.telmezo.recording.audio.AudioSimpleProgress;
import com.telmezo.recording.draft.DraftManager;
import com.telmezo.recording.events.DraftStateChangeEvent;
import com.telmezo.recording.events.RecordingEventQueues;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class DraftEditorPresenter extends Presenter {

    /**
     * Shared by onEditButtonClick and onActivityResult, so only results from the trim screen are
     * handled here.
     */
    private final static int REQUEST_EDITING = ViewUtil.nextRequestCode();

    // Members
    // --------------------------------------------------------------------------------------------

    DraftEditorActivityBinding _binding;

    DraftPlayerManager _playerManager;
    DraftManager _draftManager;
    TimerManager _timerManager;
    EventBus _bus;

    private Draft _draft;
    /**
     * Holds the samples last shown. It stays null until a load finishes, and _hydratePlayerView
     * redraws from it at once before reloading.
     */
    private double[] _samples;

    private PlayerManagerListener _playerListener;

    /**
     * Each subscription is null when inactive; the start and stop helpers check this, so repeated
     * calls neither stack nor fail.
     */
    private Disposable _playbackSubscription;
    private Disposable _updatesSubscription;
    private Disposable _loadSamplesSubscription;

    // Constructors
    // --------------------------------------------------------------------------------------------

    public DraftEditorPresenter(Draft draft) {
        _draft = draft;

        // Fills the package-private fields through member injection, so _playerManager and
        // _draftManager are set before onViewCreated uses them.
        Application.injector().inject(this);
    }

    // --------------------------------------------------------------------------------------------
    // Presenter lifecycle methods
    // --------------------------------------------------------------------------------------------

    @Override
    public void onViewCreated(BaseActivity activity, View view, Bundle savedInstanceState) {
        super.onViewCreated(activity, view, savedInstanceState);

        // Get view
        ContentFrameLayout containerView = (ContentFrameLayout)view;
        // The first child of the content frame is the root of the activity's layout, which
        // DraftEditorActivityBinding binds to.
        View contentView = containerView.getChildAt(0);

        // Get binding
        _binding = DraftEditorActivityBinding.bind(contentView);

        // Button listeners
        _binding.draftEditorShareButton.setOnClickListener(ignored -> onShareButtonClick());
        _binding.draftEditorTrimButton.setOnClickListener(ignored -> onEditButtonClick());

        // Listen to player seekbar click events
        _binding.draftEditorPlayer.setListener(new PlayerActionListener());

        // Listen to player manager
        _playerListener = new PlayerManagerListener();
        // The same instance is kept in _playerListener so onDestroyView can remove it.
        _playerManager.addListener(_playerListener);

        // Initialize editors view
        _hydrateFormView();
        _hydratePlayerView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handle the result of trimming
        if(requestCode == REQUEST_EDITING) {
            if(resultCode == Activity.RESULT_OK && data != null) {
                // Only the duration is copied from the returned draft, so the title being edited
                // stays as typed. Redrawing the player then reloads samples for the trimmed audio.
                Draft draft = (Draft)data.getSerializableExtra("draft");

                // Update draft
                _draft.setDuration(draft.getDuration());

                // Update player view
                _hydratePlayerView();
            }
        }
        else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back saves and finishes just like the done action, and returning true reports the press
        // as handled.
        onDoneButtonClick();

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() != R.id.action_done) {
            return super.onOptionsItemSelected(item);
        }

        onDoneButtonClick();
        return true;
    }

    @Override
    public void onDestroyView(BaseActivity activity) {
        // Remove listeners
        if(_playerListener != null) {
            _playerManager.removeListener(_playerListener);
            _playerListener = null;
        }

        // Every stream that could update the binding is disposed before the base teardown: event
        // streams, then any pending sample load, then the refresh timer.
        stopObservingChanges();

        if(_loadSamplesSubscription != null) {
            _loadSamplesSubscription.dispose();
            _loadSamplesSubscription = null;
        }

        // Stop refresh
        _stopRefresh();

        // Proceed with default
        super.onDestroyView(activity);
    }

    // --------------------------------------------------------------------------------------------
    // Private methods
    // --------------------------------------------------------------------------------------------

    private void _applyDraftChanges() {
        // The title is saved as typed, untrimmed, while the counter shows the trimmed length.
        _draft.setTitle(_binding.draftEditorTitle.getText().toString());

        _draftManager.updateDraft(_draft);
    }

    private void _hydrateFormView() {
        // Title and counter
        _binding.draftEditorTitle.setText(_draft.getTitle());
        // The counter uses the trimmed length; for example, a title of "  Demo " shows "4/140". It
        // is set only here.
        _binding.draftEditorTitleLengthCounter.setText(TextUtils.getTrimmedLength(_binding.draftEditorTitle.getText()) + "/140");
    }

    private void _hydratePlayerView() {
        _binding.draftEditorPlayer.setDuration(_draft.getDuration());
        // Passes false here, unlike the forced update in PlayerManagerListener.
        _binding.draftEditorPlayer.setPlaybackState(_playerManager.isPlayingDraft(_draft) ? PlaybackState.PLAYING : PlaybackState.STOPPED, false);

        // Cached samples are shown at once (null shows the progress view and starts observing),
        // then fresh ones are requested.
        _hydrateSamples(_samples);
        _reloadSamples();
    }

    private void _hydrateProgress() {
        // Do nothing if the track isn't playing
        if(!_playerManager.isPlaying()) {
            return;
        }

        int currentPosition = (int)_playerManager.getCurrentPosition();
        int currentTotal = (int)_playerManager.getCurrentDuration();

        // A total of zero or less falls back to 0 of 1000, so the view always gets a positive
        // total.
        if(currentTotal > 0) {
            _binding.draftEditorPlayer.setProgress(currentPosition, currentTotal);
        }
        else {
            _binding.draftEditorPlayer.setProgress(0, 1000);
        }
    }

    private void _hydrateSamples(double[] samples) {
        // Cached even when null or empty, so the next _hydratePlayerView redraws the same state.
        _samples = samples;

        // Update player view
        _binding.draftEditorPlayer.setSamples(samples);

        // Update controls view visibility
        boolean samplesAvailable = samples != null && samples.length > 0;

        // Trim is offered only with real samples; a null or zero-length array shows the progress
        // view instead.
        _binding.draftEditorTrimButton.setVisibility(samplesAvailable ? View.VISIBLE : View.GONE);
        _binding.draftEditorProgress.setVisibility(samplesAvailable ? View.GONE : View.VISIBLE);

        // Stop listening for updates once the waveform is computed, or start
        // listening for updates while we compute the audio samples
        if(samplesAvailable) {
            stopObservingChanges();
        }
        else {
            startObservingChanges();
        }
    }

    private void _reloadSamples() {
        // Cancels any earlier load so a slower earlier result cannot overwrite a newer one.
        // Results arrive on the main thread, where the binding is touched.
        if(_loadSamplesSubscription != null) {
            _loadSamplesSubscription.dispose();
        }
        _loadSamplesSubscription = _draftManager.getDraftSamples(_draft)
            .observeOn(RxSchedulers.mainThread())
            .subscribe(new DefaultConsumer<double[]>() {
                @Override
                protected void _accept(double[] samples) {
                    _hydrateSamples(samples);
                }
            });
    }

    private void _startRefresh() {
        if(_playbackSubscription != null) {
            return;
        }

        // Initial delay and period are both 33 ms, about 30 updates per second; the null check
        // above keeps a single timer at a time.
        _playbackSubscription = RxSchedulers.mainThread().schedulePeriodicallyDirect(
            new HandlePlaybackProgressUpdate(),
            33, 33, TimeUnit.MILLISECONDS);
    }

    private void _stopRefresh() {
        if(_playbackSubscription == null) {
            return;
        }

        _playbackSubscription.dispose();
        _playbackSubscription = null;
    }

    private void startObservingChanges() {
        if(_updatesSubscription != null) {
            return;
        }

        // One CompositeDisposable holds both streams, so stopObservingChanges ends them with a
        // single dispose. Generation progress keeps only the last value in each 125 ms window
        // (1000 / 8), so the placeholder is redrawn at most eight times a second.
        _updatesSubscription = new CompositeDisposable(
            // Listen for changes in the audio draft
            _bus.queue(RecordingEventQueues.DRAFT_STATE_CHANGE)
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new HandleDraftUpdateEvent()),

            // Listen to samples generation progress
            _draftManager.observeGenerationProgress(_draft)
                .throttleLast(1000 / 8, TimeUnit.MILLISECONDS)
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new HandleGenerationProgressEvent())
        );
    }

    private void stopObservingChanges() {
        if(_updatesSubscription == null) {
            return;
        }

        _updatesSubscription.dispose();
        _updatesSubscription = null;
    }

    // Click handling
    // --------------------------------------------------------------------------------------------

    void onShareButtonClick() {
        // Playback is stopped on every exit path: share, trim and done.
        _playerManager.stop();

        new Analytics(getContext()).log(Analytics.DraftEditingEvent.PUBLISH);

        _applyDraftChanges();

        // Result code 2 carries the saved draft as the "draft" extra, while done finishes with 1
        // and no data.
        finishWithResult(2, new Intent().putExtra("draft", _draft));
    }

    void onEditButtonClick() {
        _playerManager.stop();

        new Analytics(getContext()).log(Analytics.DraftEditingEvent.TRIM);

        Intent intent = TrimActivity.newIntent(getContext(), _draft);

        // Started through the host activity with REQUEST_EDITING, which onActivityResult matches
        // later.
        getBaseActivity().startActivityForResult(intent, REQUEST_EDITING);
    }

    void onDoneButtonClick() {
        _playerManager.stop();

        new Analytics(getContext()).log(Analytics.DraftEditingEvent.DONE);

        _applyDraftChanges();

        finishWithResult(1, null);
    }

    // Listeners
    // --------------------------------------------------------------------------------------------

    private class PlayerActionListener implements WaveSeekbar.ActionListener {
        @Override
        public void onPlayClick(int progress, int duration) {
            // Play toggles: it stops when this draft is playing and otherwise starts. When
            // starting, a progress within 1000 of the end restarts from 0. For example, with
            // duration 30000, progress 29400 plays from 0, while progress 12000 plays from 12000.
            if(_playerManager.isPlayingDraft(_draft)) {
                _playerManager.stop();
            }
            else {
                // Track play event
                new Analytics(getContext()).log(Analytics.DraftEditingEvent.PLAY);

                // Restart from the beginning when within the last second
                _playerManager.play(_draft, (progress >= duration - 1000) ? 0 : progress);
            }
        }

        @Override
        public void onSeekClick(int progress, int duration) {
            // If we are currently playing, seek the new progress
            if(_playerManager.isPlayingDraft(_draft)) {
                // Seeks while this draft plays; otherwise a seek click starts playback at that
                // point.
                _playerManager.seek(_draft, progress);
            }
            else {
                _playerManager.play(_draft, progress);
            }
        }

        /**
         * Intermediate seeking callbacks are ignored.
         */
        @Override
        public void onSeeking(int progress, int duration) {
        }
    }

    private class HandleDraftUpdateEvent extends DefaultConsumer<DraftStateChangeEvent> {
        @Override
        protected void _accept(DraftStateChangeEvent event) {
            // Events for other drafts are ignored, with equals deciding the match. On a match,
            // _draft is replaced by the event's instance before reloading.
            if(!_draft.equals(event.getDraft())) {
                return;
            }

            // Update the draft data
            _draft = event.getDraft();

            // If the reload yields samples, _hydrateSamples ends this observation.
            _reloadSamples();
        }
    }

    private class HandleGenerationProgressEvent extends DefaultConsumer<AudioSimpleProgress> {
        @Override
        protected void _accept(AudioSimpleProgress progress) {
            // For example, a percentage of 0.374 gives left 37, so entries 37 to 99 are zeroed and
            // only the first 37 bars show. The placeholder is not stored in _samples, so it never
            // counts as real samples.
            int left = Math.round(progress.getPercentage() * 100);
            double[] samples = WaveformUtil.generateSyn(100);

            for(int i = left; i < samples.length; i++) {
                samples[i] = 0;
            }

            // Update player view
            _binding.draftEditorPlayer.setSamples(samples);
        }
    }

    private class PlayerManagerListener implements DraftPlayerManagerListener {
        @Override
        public void onPlaybackStateChange(Draft draft, PlaybackState state) {
            // Only changes for this draft matter. PLAYING starts the refresh timer, STOPPED ends
            // it, and other states leave it as it is.
            if(_draft != null && _draft.equals(draft)) {
                switch (state) {
                    case PLAYING:
                        _startRefresh();
                        break;
                    case STOPPED:
                        _stopRefresh();
                        break;
                }

                // Force it as changed
                getView().post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs through the view's queue on the UI thread, and _hydrateProgress
                        // then updates only if something is still playing.
                        _binding.draftEditorPlayer.setPlaybackState(state, true);
                        _hydrateProgress();
                    }
                });
            }
        }
    }

    private class HandlePlaybackProgressUpdate extends DefaultRunnable {
        @Override
        protected void _run() {
            // Do nothing if we're not in a resumed state
            if(!isResumed()) {
                // The timer keeps firing while the presenter is paused; updates are skipped until
                // it is resumed again.
                return;
            }

            _hydrateProgress();
        }
    }
}
