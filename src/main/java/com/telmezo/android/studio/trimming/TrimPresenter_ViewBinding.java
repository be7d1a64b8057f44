/*
 * Wires the trimming screen's views into a TrimPresenter. The constructor looks up each view by id
 * in source, stores typed references on the presenter's fields and attaches click listeners that
 * call the presenter's handlers. The binding keeps its own reference to every clickable view so
 * that unbind can later detach those listeners, after it nulls the presenter's fields. The
 * constructor runs once against an inflated layout that must hold all ten ids, and unbind may run
 * only once after that.
 */
package com.telmezo.android.studio.trimming;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telmezo.android.studio.R;
import com.telmezo.android.studio.common.widgets.CircularPlayButton;
import com.telmezo.android.studio.common.widgets.EnhancedHorizontalScrollView;
import com.telmezo.android.studio.common.widgets.WaveSeekbar;
import com.telmezo.android.studio.common.widgets.WaveView;

public class TrimPresenter_ViewBinding implements Unbinder {
  private TrimPresenter target;

  /**
   * Each view* field holds the same view whose listener was set. It is kept here because prev and
   * next have no presenter field through which unbind could reach them.
   */
  private View viewSelectionBeginButton;

  private View viewSelectionEndButton;

  private View viewUndoButton;

  private View viewRedoButton;

  private View viewPlayButton;

  private View viewPrevButton;

  private View viewNextButton;

  public TrimPresenter_ViewBinding(final TrimPresenter target, View source) {
    this.target = target;

    // A missing id or a view of another class makes the lookup throw, so the layout must contain
    // every one of these views.
    target._selectionScrollview = Utils.findRequiredViewAsType(source, R.id.trimming_selection_scrollview, "field '_selectionScrollview'", EnhancedHorizontalScrollView.class);
    target._selectionWaveviewWrap = Utils.findRequiredViewAsType(source, R.id.trimming_selection_waveview_wrap, "field '_selectionWaveviewWrap'", FrameLayout.class);
    target._selectionWaveview = Utils.findRequiredViewAsType(source, R.id.trimming_selection_waveview, "field '_selectionWaveview'", WaveView.class);
    View view;
    // The view is looked up untyped first so the same object serves both the cast field and the
    // click listener; the description string appears only in the failure message.
    view = Utils.findRequiredView(source, R.id.trimming_selection_begin_button, "field '_selectionBeginButton' and method 'onBeginSelectionClick'");
    target._selectionBeginButton = Utils.castView(view, R.id.trimming_selection_begin_button, "field '_selectionBeginButton'", Button.class);
    viewSelectionBeginButton = view;
    // DebouncingOnClickListener calls doClick only when its debounce lets the click through, so a
    // rapid second tap does not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBeginSelectionClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.trimming_selection_end_button, "field '_selectionEndButton' and method 'onEndSelectionClick'");
    target._selectionEndButton = Utils.castView(view, R.id.trimming_selection_end_button, "field '_selectionEndButton'", Button.class);
    viewSelectionEndButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onEndSelectionClick();
      }
    });
    target._wavebarView = Utils.findRequiredViewAsType(source, R.id.trimming_seek_wavebar, "field '_wavebarView'", WaveSeekbar.class);
    view = Utils.findRequiredView(source, R.id.trimming_undo_button, "field '_undoButton' and method 'onUndoClick'");
    target._undoButton = Utils.castView(view, R.id.trimming_undo_button, "field '_undoButton'", ImageButton.class);
    viewUndoButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onUndoClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.trimming_redo_button, "field '_redoButton' and method 'onRedoClick'");
    target._redoButton = Utils.castView(view, R.id.trimming_redo_button, "field '_redoButton'", ImageButton.class);
    viewRedoButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRedoClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.trimming_play_button, "field '_playButton' and method 'onPlayClick'");
    target._playButton = Utils.castView(view, R.id.trimming_play_button, "field '_playButton'", CircularPlayButton.class);
    viewPlayButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPlayClick();
      }
    });
    // Prev and next are bound only for clicks, so the presenter holds no field for them and the
    // reference lives only in this binding.
    view = Utils.findRequiredView(source, R.id.trimming_prev_button, "method 'onPrevClick'");
    viewPrevButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPrevClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.trimming_next_button, "method 'onNextClick'");
    viewNextButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNextClick();
      }
    });
  }

  @Override
  public void unbind() {
    // target is copied and then nulled first, so a second unbind throws instead of repeating the
    // cleanup.
    TrimPresenter target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these fields stops the presenter from keeping the view hierarchy reachable after
    // unbinding.
    target._selectionScrollview = null;
    target._selectionWaveviewWrap = null;
    target._selectionWaveview = null;
    target._selectionBeginButton = null;
    target._selectionEndButton = null;
    target._wavebarView = null;
    target._undoButton = null;
    target._redoButton = null;
    target._playButton = null;

    // Each anonymous listener captures the presenter, so detaching the listeners ends the views'
    // references to it.
    viewSelectionBeginButton.setOnClickListener(null);
    viewSelectionBeginButton = null;
    viewSelectionEndButton.setOnClickListener(null);
    viewSelectionEndButton = null;
    viewUndoButton.setOnClickListener(null);
    viewUndoButton = null;
    viewRedoButton.setOnClickListener(null);
    viewRedoButton = null;
    viewPlayButton.setOnClickListener(null);
    viewPlayButton = null;
    viewPrevButton.setOnClickListener(null);
    viewPrevButton = null;
    viewNextButton.setOnClickListener(null);
    viewNextButton = null;
  }
}
