/*
 * Runs a trim screen for one draft. The user scrolls a waveform to mark a selection, stored as
 * fractions of the draft between 0 and 1, then keeps or deletes that part through
 * DraftEditorManager, with undo and redo. Edit results arrive as DraftChange events on the main
 * thread; each one resets the selection and redraws both wave views through _updateDraft. While
 * the shared player reports PLAYING for this draft, a 33 ms main-thread timer copies the playback
 * position into the scroll view and seek bar and locks touch on them, and STOPPED undoes this.
 * onViewCreated must run before any handler that uses _binding, and onDestroyView releases the
 * subscriptions, the player listener and the binding.
 */
package com.telmezo.android.studio.trimming;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.appcompat.widget.ContentFrameLayout;

import com.telmezo.android.studio.Application;
import com.telmezo.android.studio.R;
import com.telmezo.android.studio.analytics.Analytics;
import com.telmezo.android.studio.common.BaseActivity;
import com.telmezo.android.studio.common.presenter.Presenter;
import com.telmezo.android.studio.common.widgets.EnhancedHorizontalScrollView;
import com.telmezo.android.studio.common.widgets.WaveSeekbar;
import com.telmezo.android.studio.databinding.TrimActivityBinding;
import com.telmezo.data.models.Draft;
import com.telmezo.data.rx.DefaultObserver;
import com.telmezo.data.rx.DefaultRunnable;
import com.telmezo.data.rx.RxSchedulers;
import com.telmezo.lib.audio.player.PlaybackState;
import com.telmezo.lib.drafts.DraftPlayerManager;
import com.telmezo.lib.drafts.DraftPlayerManagerListener;
import com.telmezo.recording.audio.DraftEditorManager;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Presenter whose view state lives in _binding, which is non-null only between onViewCreated and
 * onDestroyView.
 */
public class TrimPresenter extends Presenter {
  private static final Logger LOGGER = LoggerFactory.getLogger(TrimPresenter.class);

  /**
   * Filled by the injector call at the end of the constructor. The player is shared across drafts,
   * so its callbacks are filtered by draft below.
   */
  @Inject
  DraftPlayerManager       _playerManager;
  private TrimActivityBinding _binding;
  /**
   * Subscription to the editor's draft-change stream, disposed in onDestroyView.
   */
  private Disposable          _busSubscription;
  private PlayerManagerListener _playerListener;
  /**
   * Non-null exactly while the periodic progress refresh runs, and used as the guard in
   * _startRefresh and _stopRefresh.
   */
  private Disposable                _progressSubscription;
  private final DraftEditorManager  _editorManager;
  /**
   * Duration at construction, compared with the final duration in the analytics event.
   */
  private final long                _originalDuration;
  /**
   * The click handlers move the other bound back to 0 or 1 when the two would cross, and 0 to 1
   * means the whole draft.
   */
  private       double              _selectionStart    = 0;
  private       double              _selectionEnd      = 1;
  private       Draft _draft;

  /**
   * Initialize the presenter.
   */
  public TrimPresenter(Draft draft, File workDirectory) {
    _draft = draft;
    _originalDuration = draft.getDuration();
    _editorManager = new DraftEditorManager(draft, workDirectory);

    // Runs after _editorManager is built, so _playerManager is null until this line.
    Application.injector().inject(this);
  }

  /**
   * Finish the activity.
   */
  private void _finish(boolean dirty) {
    // Logged on every exit, whether edits were kept or not.
    new Analytics(getContext()).logTrimEvent(_originalDuration, _draft.getDuration());

    if (dirty) {
      // Only a dirty exit hands the edited draft back, under the extra "draft", with RESULT_OK.
      finishWithResult(Activity.RESULT_OK, new Intent().putExtra("draft", _draft));
    } else {
      finishWithResult(Activity.RESULT_CANCELED, null);
    }
  }

  /**
   * Hydrate the progress.
   */
  private void _hydrateProgress() {
    // The timer keeps ticking after playback stops until _stopRefresh disposes it, so idle ticks
    // return here.
    if (!this._playerManager.isPlaying()) return;

    // Example: position 1500 of duration 6000 gives progress 0.25. The duration check keeps
    // progress at 0 instead of an infinite or NaN ratio.
    int  position = (int) this._playerManager.getCurrentPosition();
    int  duration = (int) this._playerManager.getCurrentDuration();
    double progress = 0;
    if (duration > 0) progress = (double) position / duration;

    scrollSelectionView(progress);
    scrollWavebar(progress);
  }

  /**
   * Handle abort action.
   */
  private void _onAbortClick() {
    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
    builder.setTitle(R.string.trimming_alert_abort_title);
    builder.setMessage(R.string.trimming_alert_abort_description);
    // Neither button finishes directly. Commit leads to a COMMITTED event and reset to a RESET
    // event, and HandleDraftChange finishes on each.
    builder.setPositiveButton(R.string.trimming_alert_abort_action_save,(dialog, which) -> this._editorManager.commit());
    builder.setNegativeButton(R.string.trimming_alert_abort_action_discard,(dialog, which) -> this._editorManager.reset());

    builder.create().show();
  }

  /**
   * Handle cut action.
   */
  private void _onCutClick() {
    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
    builder.setTitle(R.string.trimming_alert_cut_selection_title);
    builder.setItems(
        new CharSequence[] {
          getResources().getString(R.string.trimming_alert_cut_selection_action_keep),
          getResources().getString(R.string.trimming_alert_cut_selection_action_cut),
          getResources().getString(android.R.string.cancel)
        },
        (dialog, i) -> {
          // Indexes follow the item order: 0, the keep item, requests TRIM and 1, the cut item,
          // requests DELETE on the current selection. Index 2, cancel, matches no case and does
          // nothing. The new draft arrives later through HandleDraftChange.
          switch (i) {
            case 0:
              _editorManager.edit(DraftEditorManager.Operation.TRIM, _selectionStart, _selectionEnd);
              break;
            case 1:
              _editorManager.edit(DraftEditorManager.Operation.DELETE, _selectionStart, _selectionEnd);
              break;
          }
        });

    builder.create().show();
  }

  /**
   * Handle automatic scrolling during seeking and playing
   */
  private void _startRefresh() {
    // Keeps a second PLAYING event from starting a second timer.
    if (this._progressSubscription != null) return;

    // Starts at once and repeats every 33 ms, about 30 updates a second, on the main thread so
    // views can be touched directly.
    this._progressSubscription = RxSchedulers.mainThread().schedulePeriodicallyDirect(
        new HandlePlaybackProgressUpdate(),
        0,
        33,
        TimeUnit.MILLISECONDS
    );

    // Disable the touch during playback
    this._binding.trimmingSelectionScrollview.setUserInteractionEnabled(false);
    // Locking both views stops user scrolling from fighting the position updates.
    this._binding.trimmingSeekWavebar.setUserInteractionEnabled(false);
  }

  /**
   * Stop automatic scrolling during seeking and playing
   */
  private void _stopRefresh() {
    // Makes repeated calls harmless, such as a STOPPED event followed by onDestroyView.
    if (this._progressSubscription == null) return;

    this._progressSubscription.dispose();
    this._progressSubscription = null;

    // Stop to disable the touch during playback
    this._binding.trimmingSelectionScrollview.setUserInteractionEnabled(true);
    this._binding.trimmingSeekWavebar.setUserInteractionEnabled(true);
  }

  /**
   * Update UI after draft change.
   */
  private void _updateDraft(Draft draft, double[] samples) {
    // Also used for the first hydration from onViewCreated, with null samples.
    this._draft = draft;

    // Stop playback
    this._playerManager.stop();

    // Reset the selection view
    this._binding.trimmingSelectionWaveview.setSamples(samples);

    // Reset the wavebar
    this._binding.trimmingSeekWavebar.setDuration(draft.getDuration());
    // Puts the seek bar at position 0, with the maximum set to the duration in milliseconds.
    this._binding.trimmingSeekWavebar.setProgress(0, (int) draft.getDuration());
    this._binding.trimmingSeekWavebar.setSamples(samples);

    // Any change of draft resets the selection to the whole draft and scrolls both views back to
    // the start.
    this._selectionStart = 0;
    this._selectionEnd = 1;
    this.updateVisibleSelection();
    this.scrollSelectionView(0);
    this.scrollWavebar(0);
    // Refreshes the cut menu item and the undo and redo buttons from the editor's new state.
    this.updateActionButtonsState();
  }

  /**
   * Can cut current selection?
   */
  private boolean canCutSelection() {
    // A selection spanning 99.9% or more counts as the whole draft. Example: 0 to 1 gives 1, so
    // false; 0.1 to 1 gives 0.9, so true.
    return (this._selectionEnd - this._selectionStart < 0.999);
  }

  /**
   * Scroll the selection view.
   */
  private void scrollSelectionView(double progress) {
    EnhancedHorizontalScrollView container = this._binding.trimmingSelectionScrollview;

    // Scroll range is the content width minus the viewport width. Example: content 3000 px,
    // viewport 1000 px and progress 0.5 give 1000 px.
    int distance = (int) Math.round(
        ((container.getChildAt(0).getWidth()) - container.getWidth()) * progress);

    container.cancelScrolling();
    container.scrollTo(distance, 0);
  }

  /**
   * Scroll the wave bar.
   */
  private void scrollWavebar(double progress) {
    // Maps a fraction to milliseconds. Example: duration 8000 and progress 0.25 give 2000 of 8000.
    int maxProgress = (int) this._draft.getDuration();
    int newProgress = (int) Math.round(maxProgress * progress);
    this._binding.trimmingSeekWavebar.setProgress(newProgress, maxProgress);
  }

  /**
   * Update the UI state.
   */
  private void updateActionButtonsState() {
    // Asks for the options menu to be rebuilt so the cut item can follow the new selection.
    getBaseActivity().invalidateOptionsMenu();

    this._binding.trimmingUndoButton.setEnabled(this._editorManager.canUndo());
    this._binding.trimmingRedoButton.setEnabled(this._editorManager.canRedo());
  }


  /**
   * Update visible selection.
   */
  private void updateVisibleSelection() {
    this._binding.trimmingSelectionWaveview.setSelection(this._selectionStart, this._selectionEnd);
    this._binding.trimmingSeekWavebar.setSelection(this._selectionStart, this._selectionEnd);
  }

  // ---------------------------------------------------------------------------
  //
  // Callbacks
  //
  // ---------------------------------------------------------------------------

  /**
   * Handle back pressed.
   */
  @Override
  public boolean onBackPressed() {
    // A dirty draft shows the save-or-discard dialog and consumes back. Otherwise false leaves
    // back to default handling.
    if (this._editorManager.isDirty()) {
      this._onAbortClick();
      return true;
    }

    return false;
  }

  /**
   * On start selection click.
   */
  void onBeginSelectionClick() {
    EnhancedHorizontalScrollView container = this._binding.trimmingSelectionScrollview;

    // Reverses the mapping in scrollSelectionView. Example: scrollX 500 over a range of 2000 gives
    // a start of 0.25.
    int offset = (container.getChildAt(0).getWidth()) - container.getWidth();
    double selectionStart = (double) container.getScrollX() / offset;
    LOGGER.debug("start selection at " + selectionStart);

    this._selectionStart = selectionStart;
    // Example: a start of 0.6 with an old end of 0.4 moves the end to 1.
    if (this._selectionEnd <= this._selectionStart) this._selectionEnd = 1;

    this.updateVisibleSelection();
    this.updateActionButtonsState();
  }


  /**
   * Set the toolbar contextual menu.
   */
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Cut is enabled only while the selection is smaller than the whole draft.
    menu.findItem(R.id.action_cut).setEnabled(this.canCutSelection());
    return super.onCreateOptionsMenu(menu);
  }

  /**
   * Handle activity destroy.
   */
  @Override
  public void onDestroyView(BaseActivity activity) {
    // Unsubscribe from draft manager and player
    if (this._busSubscription != null) {
      _busSubscription.dispose();
      _busSubscription = null;
    }

    if (this._playerListener != null) {
      this._playerManager.removeListener(_playerListener);
      this._playerListener = null;
    }

    // Must run before _binding is cleared, because _stopRefresh re-enables touch through the
    // binding.
    this._stopRefresh();
    // A null binding tells the callback posted in PlayerManagerListener that the screen is gone.
    this._binding = null;
    super.onDestroyView(activity);
  }

  /**
   * On end selection click.
   */
  void onEndSelectionClick() {
    EnhancedHorizontalScrollView container = this._binding.trimmingSelectionScrollview;

    int offset = (container.getChildAt(0).getWidth()) - container.getWidth();
    // Same mapping as onBeginSelectionClick, applied to the end bound.
    double selectionEnd = (double) container.getScrollX() / offset;
    LOGGER.debug("end selection at " + selectionEnd);

    // An end at or before the current start sends the start back to 0.
    if (this._selectionStart >= selectionEnd) this._selectionStart = 0;
    this._selectionEnd = selectionEnd;

    this.updateVisibleSelection();
    this.updateActionButtonsState();
  }


  /**
   * On next click.
   */
  void onNextClick() {
    // Stop playback
    this._playerManager.stop();

    // Move to end selection
    this.scrollSelectionView(this._selectionEnd);
    // Moves the seek bar to the same fraction, so both views show the selection end.
    this.scrollWavebar(this._selectionEnd);
  }


  /**
   * Handle action bar items.
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        // Up navigation follows back: confirm if dirty, otherwise finish with no result.
        if (this._editorManager.isDirty()) this._onAbortClick();
        else this._finish(false);
        return true;
      case R.id.action_cut:
        this._onCutClick();
        return true;
    }

    return super.onOptionsItemSelected(item);
  }

  /**
   * On play click.
   */
  void onPlayClick() {
    // Stop playing if already playing
    if (this._playerManager.isPlayingDraft(_draft)) {
      // Pressing play again while this draft plays acts as stop.
      this._playerManager.stop();
      return;
    }

    // Should play from the beginning of the draft? We decide it if we're 1 sec from the end, then
    // it's better to start playing from start
    WaveSeekbar seekBar = this._binding.trimmingSeekWavebar;
    // Start in milliseconds comes from the seek bar fraction. Example: duration 10000 and progress
    // 300 of max 1000 give 3000.
    int playingStart = (int) Math.round((
        ((double) this._draft.getDuration() * seekBar.getProgress()) / seekBar.getMax()
    ));

    // In that example, any start at or past 9000 plays from 0.
    if (playingStart >= this._draft.getDuration() - 1000) playingStart = 0;

    this._playerManager.play(_draft, playingStart);
  }

  /**
   * On prev click.
   */
  void onPrevClick() {
    // Stop playback
    this._playerManager.stop();

    // Move to start selection
    this.scrollSelectionView(this._selectionStart);
    // Moves the seek bar to the same fraction, so both views show the selection start.
    this.scrollWavebar(this._selectionStart);
  }

  /**
   * On redo.
   */
  void onRedoClick() {
    // The resulting draft comes back through HandleDraftChange, which also refreshes the buttons.
    this._editorManager.redo();
  }

  /**
   * On undo.
   */
  void onUndoClick() {
    // Same flow as redo: the result comes back through HandleDraftChange.
    this._editorManager.undo();
  }


  /**
   * Handle view created.
   */
  @Override
  public void onViewCreated(BaseActivity activity, View view, Bundle savedInstanceState) {
    // The view passed in must be a ContentFrameLayout, and its first child is the layout bound
    // here.
    super.onViewCreated(activity, view, savedInstanceState);

    // Init binding
    this._binding = TrimActivityBinding.bind(((ContentFrameLayout) view).getChildAt(0));

    // Init selection view
    view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      // One-shot: it removes itself on the first layout, once the view width is known. Example:
      // width 1080 gives 540 px on each side, which also widens the content used by the scroll
      // ratios.
      @Override
      @SuppressWarnings("deprecation")
      public void onGlobalLayout() {
        // Unregister the listener
        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);

        // Add padding at the begin and end of the waveview, in order to handle the
        // scrolling for making possible to select start and end of the wave (we need
        // to scroll till the center of the screen)
        int padding = (view.getWidth() / 2);
        _binding.trimmingSelectionWaveviewWrap.setPadding(padding, 0, padding, 0);
      }
    });
    // Scrolling the selection view drives the seek bar, and the seek bar listener below drives the
    // scroll view.
    this._binding.trimmingSelectionScrollview.setOnHorizontalScrollChangeListener(new SelectionListener());

    // Init seek bar
    this._binding.trimmingSeekWavebar.setListener(new WavebarListener());

    // Init controls listeners
    this._binding.trimmingSelectionBeginButton.setOnClickListener(v -> onBeginSelectionClick());
    this._binding.trimmingSelectionEndButton.setOnClickListener(v -> onEndSelectionClick());
    this._binding.trimmingUndoButton.setOnClickListener(v -> onUndoClick());
    this._binding.trimmingRedoButton.setOnClickListener(v -> onRedoClick());
    this._binding.trimmingPlayButton.setOnClickListener(v -> onPlayClick());
    this._binding.trimmingPrevButton.setOnClickListener(v -> onPrevClick());
    this._binding.trimmingNextButton.setOnClickListener(v -> onNextClick());

    // Hydrate UI
    this._updateDraft(this._draft, null);

    // Add global listener
    this._playerListener = new PlayerManagerListener();
    // Removed again in onDestroyView, since the shared manager would otherwise keep calling this
    // presenter.
    this._playerManager.addListener(this._playerListener);

    // Subscribe to bus
    this._busSubscription = (Disposable) this._editorManager
                                 .observeDraftChanges()
                                 .observeOn(RxSchedulers.mainThread())
                                 .subscribeWith(new HandleDraftChange());
  }


  // ---------------------------------------------------------------------------
  //
  // Helpers
  //
  // ---------------------------------------------------------------------------

  /**
   * Listen to player manager.
   */
  private class PlayerManagerListener implements DraftPlayerManagerListener {
    @Override
    public void onPlaybackStateChange(Draft target, PlaybackState state) {
      // Ignore the event if we're not the target
      if (_draft == null || !_draft.equals(target)) return;

      // PLAYING starts the refresh and STOPPED ends it. Other states leave the timer as it is.
      switch (state) {
        case PLAYING:
          _startRefresh();
          break;

        case STOPPED:
          _stopRefresh();
          break;
      }

      // Update view (must be on UIThread)
      getView().post(new Runnable() {
        // Runs later on the UI thread, and the screen may have been torn down by then.
        @Override
        public void run() {
          // Check if the activity is still alive
          if (_binding != null) _binding.trimmingPlayButton.setState(state, true);
        }
      });
    }
  }

  /**
   * Listen to the outcome of background thread processing.
   */
  private class HandleDraftChange extends DefaultObserver<DraftEditorManager.DraftChange> {
    @Override
    protected void _onNext(DraftEditorManager.DraftChange value) {
      // PROCESSING stops playback while an edit runs. RESET exits without a result.
      switch (value.getState()) {
        case PROCESSING:
          _playerManager.stop();
          break;

        case UPDATED:
          _updateDraft(value.getDraft(), value.getSamples());
          break;

        case COMMITTED:
          _updateDraft(value.getDraft(), value.getSamples());
          // _updateDraft has just set _draft, so the result carries the committed draft.
          _finish(true);
          break;

        case RESET:
          _finish(false);
          break;
      }
    }
  }

  /**
   * DefaultRunnable to hydrate progress.
   */
  private class HandlePlaybackProgressUpdate extends DefaultRunnable {
    @Override
    protected void _run() {
      // Ticks while not resumed are skipped, but the timer stays scheduled.
      if (!isResumed()) return;
      _hydrateProgress();
    }
  }

  /**
   * Listen to wave play bar.
   */
  private class WavebarListener implements WaveSeekbar.ActionListener {
    /**
     * Play and seek taps are ignored here; only dragging moves the selection view.
     */
    @Override
    public void onPlayClick(int progress, int max) { }

    @Override
    public void onSeekClick(int progress, int max) { }

    @Override
    public void onSeeking(int progress, int max) {
      // Example: progress 250 of max 1000 scrolls the selection view to 0.25 of its range.
      TrimPresenter.this.scrollSelectionView((double) progress / max);
    }
  }

  /**
   * Listen to event of the scoll view.
   */
  private class SelectionListener implements EnhancedHorizontalScrollView.OnHorizontalScrollChangeListener {
    @Override
    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
      // Range is the padded wrap width minus the scroll view width. Example: wrap 4000 and view
      // 1080 give 2920, so scrollX 1460 moves the seek bar to 0.5.
      double scrollRatio = (double) scrollX / (TrimPresenter.this._binding.trimmingSelectionWaveviewWrap.getWidth() - v.getWidth());

      TrimPresenter.this.scrollWavebar(scrollRatio);
    }
  }
}
