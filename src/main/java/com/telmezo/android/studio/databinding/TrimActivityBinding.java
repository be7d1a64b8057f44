/*
 * Binds the views of the trim screen layout to typed fields so callers reach them without repeated
 * lookups. The inflate methods build the view tree from R.layout.trim_activity and hand it to
 * bind. bind searches for each of the twelve required children by id, and it builds the holder
 * only if all are found. If one is missing, the search stops at that view and fails with an
 * exception naming its resource.
 */
package com.telmezo.android.studio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBindings;

import com.telmezo.android.studio.R;
import com.telmezo.android.studio.common.widgets.CircularPlayButton;
import com.telmezo.android.studio.common.widgets.EnhancedHorizontalScrollView;
import com.telmezo.android.studio.common.widgets.WaveSeekbar;
import com.telmezo.android.studio.common.widgets.WaveView;

public final class TrimActivityBinding {
  /**
   * Exposed only through getRoot; the cast in bind means the layout's top view must be a
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Toolbar trimActionbar;

  @NonNull
  public final ImageButton trimmingNextButton;

  @NonNull
  public final CircularPlayButton trimmingPlayButton;

  @NonNull
  public final ImageButton trimmingPrevButton;

  @NonNull
  public final ImageButton trimmingRedoButton;

  @NonNull
  public final WaveSeekbar trimmingSeekWavebar;

  @NonNull
  public final Button trimmingSelectionBeginButton;

  @NonNull
  public final Button trimmingSelectionEndButton;

  @NonNull
  public final EnhancedHorizontalScrollView trimmingSelectionScrollview;

  @NonNull
  public final WaveView trimmingSelectionWaveview;

  @NonNull
  public final FrameLayout trimmingSelectionWaveviewWrap;

  @NonNull
  public final ImageButton trimmingUndoButton;

  /**
   * Private, so instances come only from bind, which passes a view for every argument only after
   * checking that none is null.
   */
  private TrimActivityBinding(@NonNull LinearLayout rootView, @NonNull Toolbar trimActionbar,
      @NonNull ImageButton trimmingNextButton, @NonNull CircularPlayButton trimmingPlayButton,
      @NonNull ImageButton trimmingPrevButton, @NonNull ImageButton trimmingRedoButton,
      @NonNull WaveSeekbar trimmingSeekWavebar, @NonNull Button trimmingSelectionBeginButton,
      @NonNull Button trimmingSelectionEndButton,
      @NonNull EnhancedHorizontalScrollView trimmingSelectionScrollview,
      @NonNull WaveView trimmingSelectionWaveview,
      @NonNull FrameLayout trimmingSelectionWaveviewWrap, @NonNull ImageButton trimmingUndoButton) {
    this.rootView = rootView;
    this.trimActionbar = trimActionbar;
    this.trimmingNextButton = trimmingNextButton;
    this.trimmingPlayButton = trimmingPlayButton;
    this.trimmingPrevButton = trimmingPrevButton;
    this.trimmingRedoButton = trimmingRedoButton;
    this.trimmingSeekWavebar = trimmingSeekWavebar;
    this.trimmingSelectionBeginButton = trimmingSelectionBeginButton;
    this.trimmingSelectionEndButton = trimmingSelectionEndButton;
    this.trimmingSelectionScrollview = trimmingSelectionScrollview;
    this.trimmingSelectionWaveview = trimmingSelectionWaveview;
    this.trimmingSelectionWaveviewWrap = trimmingSelectionWaveviewWrap;
    this.trimmingUndoButton = trimmingUndoButton;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TrimActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing no parent means the root's layout attributes are not resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TrimActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching and then adds the view explicitly; the parent is still passed so
    // the root gets layout params from it. When attachToParent is true the parent must be
    // non-null, since it is dereferenced below.
    View root = inflater.inflate(R.layout.trim_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TrimActivityBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first one missing is reported by its id.
    int id;
    // Any break leaves this block and skips the return, falling through to the error path with id
    // still holding the id of the view that was not found.
    missingId: {
      // The id is assigned before every lookup so that after a break it names the view that
      // failed, not an earlier one.
      id = R.id.trim_actionbar;
      Toolbar trimActionbar = ViewBindings.findChildViewById(rootView, id);
      if (trimActionbar == null) {
        break missingId;
      }

      id = R.id.trimming_next_button;
      ImageButton trimmingNextButton = ViewBindings.findChildViewById(rootView, id);
      if (trimmingNextButton == null) {
        break missingId;
      }

      id = R.id.trimming_play_button;
      CircularPlayButton trimmingPlayButton = ViewBindings.findChildViewById(rootView, id);
      if (trimmingPlayButton == null) {
        break missingId;
      }

      id = R.id.trimming_prev_button;
      ImageButton trimmingPrevButton = ViewBindings.findChildViewById(rootView, id);
      if (trimmingPrevButton == null) {
        break missingId;
      }

      id = R.id.trimming_redo_button;
      ImageButton trimmingRedoButton = ViewBindings.findChildViewById(rootView, id);
      if (trimmingRedoButton == null) {
        break missingId;
      }

      id = R.id.trimming_seek_wavebar;
      WaveSeekbar trimmingSeekWavebar = ViewBindings.findChildViewById(rootView, id);
      if (trimmingSeekWavebar == null) {
        break missingId;
      }

      id = R.id.trimming_selection_begin_button;
      Button trimmingSelectionBeginButton = ViewBindings.findChildViewById(rootView, id);
      if (trimmingSelectionBeginButton == null) {
        break missingId;
      }

      id = R.id.trimming_selection_end_button;
      Button trimmingSelectionEndButton = ViewBindings.findChildViewById(rootView, id);
      if (trimmingSelectionEndButton == null) {
        break missingId;
      }

      id = R.id.trimming_selection_scrollview;
      EnhancedHorizontalScrollView trimmingSelectionScrollview = ViewBindings.findChildViewById(rootView, id);
      if (trimmingSelectionScrollview == null) {
        break missingId;
      }

      id = R.id.trimming_selection_waveview;
      WaveView trimmingSelectionWaveview = ViewBindings.findChildViewById(rootView, id);
      if (trimmingSelectionWaveview == null) {
        break missingId;
      }

      id = R.id.trimming_selection_waveview_wrap;
      FrameLayout trimmingSelectionWaveviewWrap = ViewBindings.findChildViewById(rootView, id);
      if (trimmingSelectionWaveviewWrap == null) {
        break missingId;
      }

      id = R.id.trimming_undo_button;
      ImageButton trimmingUndoButton = ViewBindings.findChildViewById(rootView, id);
      if (trimmingUndoButton == null) {
        break missingId;
      }

      // This cast throws ClassCastException if the layout's top view is not a LinearLayout.
      return new TrimActivityBinding((LinearLayout) rootView, trimActionbar, trimmingNextButton,
          trimmingPlayButton, trimmingPrevButton, trimmingRedoButton, trimmingSeekWavebar,
          trimmingSelectionBeginButton, trimmingSelectionEndButton, trimmingSelectionScrollview,
          trimmingSelectionWaveview, trimmingSelectionWaveviewWrap, trimmingUndoButton);
    }
    // Gives the full resource name, for example
    // "com.telmezo.android.studio:id/trimming_undo_button", so the message names the view rather
    // than an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
