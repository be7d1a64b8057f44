/*
 * Runs the screen shown after a recording. It plays the draft on a waveform seekbar, loads the
 * draft's samples, and lets the user save, share, trim or discard it. onViewCreated wires the
 * seekbar and buttons, registers a player listener and subscribes to draft-change events, and
 * onDestroyView releases each of these. Player state callbacks start or stop a main-thread timer
 * that copies the player position into the seekbar. Draft changes, from the trim screen's result
 * or from the event bus, replace _draft and reload its samples. Save and share write the draft and
 * samples through DraftManager, then finish with different result codes.
 */
package com.telmezo.android.studio.console.postrecording;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.telmezo.android.studio.Application;
import com.telmezo.android.studio.R;
import com.telmezo.android.studio.analytics.Analytics;
import com.telmezo.android.studio.common.BaseActivity;
import com.telmezo.android.studio.common.presenter.Presenter;
import com.telmezo.android.studio.common.widgets.WaveSeekbar;
import com.telmezo.android.studio.trimming.TrimActivity;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.models.Draft;
import com.telmezo.data.rx.DefaultConsumer;
import com.telmezo.data.rx.DefaultRunnable;
import com.telmezo.data.rx.RxSchedulers;
import com.telmezo.lib.audio.player.PlaybackState;
import com.telmezo.lib.dialog.DialogBuilder;
import com.telmezo.lib.drafts.DraftPlayerManager;
import com.telmezo.lib.drafts.DraftPlayerManagerListener;
import com.telmezo.lib.util.TimerManager;
import com.telmezo.lib.util.ViewUtil;
import com.telmezo.recording.draft.DraftManager;
import com.telmezo.recording.events.DraftStateChangeEvent;
import com.telmezo.recording.events.RecordingEventQueues;

import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

public class PostRecordingPresenter extends Presenter {

    /**
     * Request code taken from ViewUtil.nextRequestCode() once, when the class loads.
     * onActivityResult uses it to pick out the trim screen's result and passes all other results
     * to super.
     */
    private static final int REQUEST_EDITING = ViewUtil.nextRequestCode();

    /**
     * Injected dependencies
     */
    @Inject DraftManager _draftManager;
    @Inject EventBus _bus;
    @Inject DraftPlayerManager _playerManager;
    @Inject TimerManager _timerManager;

    /**
     * Kept so onDestroyView can remove this exact instance from the player manager. It is null
     * once removed.
     */
    private PlayerManagerListener _playerListener;
    private Disposable _loadSamplesSubscription;
    /**
     * Each subscription field is set to null when disposed. The start and stop methods treat null
     * as "not running", which prevents a second subscription or a double dispose.
     */
    private Disposable _updatesSubscription;
    private Disposable _progressSubscription;

    /**
     * UI state
     */
    private Draft _draft;
    WaveSeekbar _player;
    /**
     * Latest waveform samples for _draft. Null until the first load from DraftManager completes.
     * Written back with the draft on save or share.
     */
    private double[] _samples;

    /**
     * Constructor.
     */
    public PostRecordingPresenter(Draft draft) {
        _draft = draft;

        // Injected in the constructor, so the managers are set before onViewCreated or any other
        // callback uses them.
        Application.injector().inject(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onViewCreated(BaseActivity activity, View view, Bundle savedInstanceState) {
        super.onViewCreated(activity, view, savedInstanceState);

        _player = view.findViewById(R.id.post_recording_player);
        _player.setListener(new PlayerActionListener());

        view.findViewById(R.id.post_recording_share_button).setOnClickListener(v -> PostRecordingPresenter.this.onShareButtonClick());
        view.findViewById(R.id.post_recording_save_button).setOnClickListener(v -> PostRecordingPresenter.this.onSaveButtonClick());

        _playerListener = new PlayerManagerListener();
        // Registered before the first render, so playback state changes from here on reach this
        // presenter. Removed in onDestroyView.
        _playerManager.addListener(_playerListener);

        _startObservingDraftChanges();
        // Shows duration and play state at once. The waveform uses the current _samples, which is
        // null on the first show, until _reloadSamples delivers and calls _updateView again.
        _updateView();
        _reloadSamples();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_EDITING) {
            // A cancelled trim, or one with no data, leaves the current draft and samples
            // unchanged.
            if (resultCode == Activity.RESULT_OK && data != null) {
                // The trim screen returns the edited draft under the same "draft" key. It replaces
                // _draft, so a later save or share writes the edited version.
                _draft = (Draft) data.getSerializableExtra("draft");

                _updateView();
                _reloadSamples();
            }
        }
        else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onBackPressed() {
        _onDiscardRequested();
        // Returning true consumes the back press, so the screen closes only if the user confirms
        // the discard dialog.
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDestroyView(BaseActivity activity) {
        // Teardown mirrors onViewCreated. The listener, sample load, bus subscription and progress
        // timer are all released, so no callback touches the views of a destroyed screen.
        if (_playerListener != null) {
            _playerManager.removeListener(_playerListener);
            _playerListener = null;
        }

        if (_loadSamplesSubscription != null) {
            _loadSamplesSubscription.dispose();
            _loadSamplesSubscription = null;
        }

        _stopObservingDraftChanges();
        _stopRefresh();

        super.onDestroyView(activity);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                _onDiscardRequested();
                return true;

            case R.id.action_edit:
                _onEditRecordedAudio();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Handle save button click.
     */
    void onSaveButtonClick() {
        _playerManager.stop();
        // Bus observation stops before the draft is written, so no draft-change event can replace
        // _draft or reload samples while the screen finishes.
        _stopObservingDraftChanges();

        Analytics analytics = new Analytics(getContext());
        analytics.log(Analytics.PostRecordingEvent.SAVE);

        _draftManager.updateDraftSamples(_draft, _samples);
        _draftManager.updateDraft(_draft);

        // Save finishes with result code 2 and no data. Share uses 3 and attaches the draft, so
        // the caller can tell the two apart.
        finishWithResult(2, null);
    }

    /**
     * Handle share button click.
     */
    void onShareButtonClick() {
        _playerManager.stop();
        _stopObservingDraftChanges();

        Analytics analytics = new Analytics(getContext());
        analytics.log(Analytics.PostRecordingEvent.PUBLISH);

        _draftManager.updateDraftSamples(_draft, _samples);
        _draftManager.updateDraft(_draft);

        finishWithResult(3, new Intent().putExtra("draft", _draft));
    }

    /**
     * Handle discard request.
     */
    private void _onDiscardRequested() {
        // Playback stops before asking. The draft is deleted and the screen closed only from
        // onYes.
        _playerManager.stop();

        String title = getResources().getString(R.string.post_recording_discard_alert_title);
        String yes = getResources().getString(R.string.alert_yes);
        String no = getResources().getString(R.string.alert_no);

        DialogBuilder.confirmation(getContext(), title, null, yes, no, new DialogBuilder.ConfirmationDialogListener() {
            @Override
            public void onYes() {
                new Analytics(getContext()).log(Analytics.PostRecordingEvent.DISCARD);

                _draftManager.deleteDraft(_draft);
                finish();
            }
        });
    }

    /**
     * Handle edit click.
     */
    private void _onEditRecordedAudio() {
        // Stop audio player
        _playerManager.stop();

        // Log in analytics
        Analytics analytics = new Analytics(getContext());
        analytics.log(Analytics.PostRecordingEvent.TRIM);

        // Start editing activity
        Intent intent = TrimActivity.newIntent(getContext(), _draft);
        // The edited draft comes back to onActivityResult, matched by REQUEST_EDITING.
        getBaseActivity().startActivityForResult(intent, REQUEST_EDITING);
    }

    private void _reloadSamples() {
        if (_loadSamplesSubscription != null) {
            // Disposing the previous load keeps an older, slower request from overwriting _samples
            // after a newer one has started.
            _loadSamplesSubscription.dispose();
        }
        // Results are moved to the main thread because _accept updates the seekbar.
        _loadSamplesSubscription = _draftManager.getDraftSamples(_draft)
            .observeOn(RxSchedulers.mainThread())
            .subscribe(new DefaultConsumer<double[]>() {
                protected void _accept(double[] samples) {
                    _samples = samples;
                    _updateView();
                }
            });
    }

    private void _updateView() {
        Draft draft = _draft;

        // Player
        _player.setDuration(draft.getDuration());
        _player.setSamples(_samples);
        // Play state is read from the manager, so a re-render after a draft or sample change keeps
        // the button in step with actual playback.
        _player.setPlaybackState(_playerManager.isPlayingDraft(draft) ? PlaybackState.PLAYING : PlaybackState.STOPPED, false);
    }

    /**
     * Start listening for draft state changes, unless already listening.
     */
    private void _startObservingDraftChanges() {
        // Stops onViewCreated from adding a second subscription, which would handle every event
        // twice.
        if (_updatesSubscription != null) return;

        _updatesSubscription = _bus.queue(RecordingEventQueues.DRAFT_STATE_CHANGE)
            .observeOn(RxSchedulers.mainThread())
            .subscribe(new HandleDraftUpdateEvent());
    }

    private void _stopObservingDraftChanges() {
        if (_updatesSubscription != null) {
            _updatesSubscription.dispose();
            _updatesSubscription = null;
        }
    }

    private void _startRefresh() {
        // A repeated PLAYING callback while the timer is running must not start a second timer.
        if (_progressSubscription != null) {
            return;
        }

        Scheduler scheduler = RxSchedulers.mainThread();
        // Runs on the main thread every 33 ms after a first delay of 33 ms, about 30 updates a
        // second, until _stopRefresh disposes it.
        _progressSubscription = scheduler.schedulePeriodicallyDirect(new HandlePlaybackProgressUpdate(), 33, 33, TimeUnit.MILLISECONDS);
    }

    private void _stopRefresh() {
        if (_progressSubscription == null) {
            return;
        }

        _progressSubscription.dispose();
        _progressSubscription = null;
    }

    private void _hydrateProgress() {
        // Does nothing while nothing is playing, so the seekbar keeps the last position it showed.
        if (!_playerManager.isPlaying()) {
            return;
        }

        // For example, position 12500 and duration 60000 set progress 12500 of 60000.
        int currentPosition = (int) _playerManager.getCurrentPosition();
        int currentDuration = (int) _playerManager.getCurrentDuration();

        if (currentDuration > 0) {
            _player.setProgress(currentPosition, currentDuration);
        }
        else {
            // A duration of zero or less is drawn as 0 of 1000 instead of being passed to
            // setProgress.
            _player.setProgress(0, 1000);
        }
    }

    /**
     * DraftPlayerManagerListener
     */
    private class PlayerManagerListener implements DraftPlayerManagerListener {
        @Override
        public void onPlaybackStateChange(final Draft draft, final PlaybackState state) {
            // Callbacks about any other draft are ignored.
            if (_draft != null && _draft.equals(draft)) {
                // Start/stop the UI refresh
                switch (state) {
                    // Only PLAYING and STOPPED change the timer. Any other state leaves it as it
                    // is.
                    case PLAYING: PostRecordingPresenter.this._startRefresh(); break;
                    case STOPPED: PostRecordingPresenter.this._stopRefresh(); break;
                }

                //
                // Since this event may be triggered from a non-UI thread, update the view on the main
                // UI thread
                //
                getView().post(new Runnable() {
                    @Override
                    public void run() {
                        _player.setPlaybackState(state, true);
                        // Updating progress here at once places the seekbar without waiting for
                        // the first timer tick.
                        _hydrateProgress();
                    }
                });
            }
        }
    }

    private class PlayerActionListener implements WaveSeekbar.ActionListener {
        @Override
        public void onPlayClick(int currentProgress, int maxProgress) {
            // Works as a toggle: a tap while this draft plays stops it, and otherwise playback
            // starts.
            if (_playerManager.isPlayingDraft(_draft)) {
                _playerManager.stop();
            }
            else {
                Analytics analytics = new Analytics(getContext());
                analytics.log(Analytics.PostRecordingEvent.PLAY);

                // Reset to beginning playing near the end
                if (currentProgress >= maxProgress - 1000) {
                    // For example, with maxProgress 60000, a tap at 59500 restarts from 0, while a
                    // tap at 58000 plays from 58000.
                    currentProgress = 0;
                }

                _playerManager.play(_draft, currentProgress);
            }
        }

        @Override
        public void onSeekClick(int currentProgress, int maxProgress) {
            // While playing, a seek moves the position. When stopped, tapping the waveform starts
            // playback at that point.
            if (_playerManager.isPlayingDraft(_draft)) {
                _playerManager.seek(_draft, currentProgress);
            }
            else {
                _playerManager.play(_draft, currentProgress);
            }
        }

        @Override
        public void onSeeking(int currentProgress, int maxProgress) {
            // Nothing to do
        }
    }

    /**
     * Event handlers.
     */
    private class HandlePlaybackProgressUpdate extends DefaultRunnable {
        @Override
        protected void _run() {
            // The timer keeps firing while the screen is not resumed, but progress updates are
            // skipped until it resumes.
            if (!isResumed())
                return;

            _hydrateProgress();
        }
    }

    private class HandleDraftUpdateEvent extends DefaultConsumer<DraftStateChangeEvent> {
        @Override
        protected void _accept(DraftStateChangeEvent event) {
            //
            // We can be sure the event is the current one being edited only if the
            // state is not "deleted"
            //
            if (event.getState() == DraftStateChangeEvent.State.REMOVED) {
                return;
            }

            // Ignore it if is a different draft
            if (!_draft.equals(event.getDraft())) {
                return;
            }

            // The event's draft object replaces the held one, so _updateView and later saves use
            // its fields. Its samples are then reloaded, and that load re-renders the view.
            _draft = event.getDraft();
            _reloadSamples();
        }
    }

}
