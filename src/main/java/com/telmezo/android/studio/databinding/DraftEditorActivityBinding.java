/*
 * Binds a LinearLayout root to seven descendants: a Toolbar, a WaveSeekbar, a ProgressBar, two
 * Buttons, an EditText and a TextView. They are kept as final fields so callers can use them
 * directly. bind is the only way to obtain an instance. It resolves each view by resource id in a
 * fixed order and calls the private constructor once all of them are present. The first absent id
 * ends binding with a NullPointerException naming it.
 */
package com.telmezo.android.studio.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBindings;

import com.telmezo.android.studio.R;
import com.telmezo.android.studio.common.widgets.WaveSeekbar;

public final class DraftEditorActivityBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Toolbar draftEditorActionbar;

  @NonNull
  public final WaveSeekbar draftEditorPlayer;

  @NonNull
  public final ProgressBar draftEditorProgress;

  @NonNull
  public final Button draftEditorShareButton;

  @NonNull
  public final EditText draftEditorTitle;

  @NonNull
  public final TextView draftEditorTitleLengthCounter;

  @NonNull
  public final Button draftEditorTrimButton;

  /**
   * Private constructor, and bind has confirmed that each argument is non-null.
   */
  private DraftEditorActivityBinding(@NonNull LinearLayout rootView,
      @NonNull Toolbar draftEditorActionbar, @NonNull WaveSeekbar draftEditorPlayer,
      @NonNull ProgressBar draftEditorProgress, @NonNull Button draftEditorShareButton,
      @NonNull EditText draftEditorTitle, @NonNull TextView draftEditorTitleLengthCounter,
      @NonNull Button draftEditorTrimButton) {
    this.rootView = rootView;
    this.draftEditorActionbar = draftEditorActionbar;
    this.draftEditorPlayer = draftEditorPlayer;
    this.draftEditorProgress = draftEditorProgress;
    this.draftEditorShareButton = draftEditorShareButton;
    this.draftEditorTitle = draftEditorTitle;
    this.draftEditorTitleLengthCounter = draftEditorTitleLengthCounter;
    this.draftEditorTrimButton = draftEditorTrimButton;
  }

  @NonNull
  public static DraftEditorActivityBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a break it still holds the id that came back null.
    int id;
    // Any break here skips the return and reaches the throw, and the first absent view in lookup
    // order is the one reported. For example, if the toolbar is found but the seekbar is not, id
    // is draft_editor_player and the later five ids are never searched.
    missingId: {
      id = R.id.draft_editor_actionbar;
      Toolbar draftEditorActionbar = ViewBindings.findChildViewById(rootView, id);
      if (draftEditorActionbar == null) {
        break missingId;
      }

      id = R.id.draft_editor_player;
      // findChildViewById is generic, so its result is assigned as WaveSeekbar with no cast
      // written here. A view of another type under this id would still fail with
      // ClassCastException at this assignment.
      WaveSeekbar draftEditorPlayer = ViewBindings.findChildViewById(rootView, id);
      if (draftEditorPlayer == null) {
        break missingId;
      }

      id = R.id.draft_editor_progress;
      ProgressBar draftEditorProgress = ViewBindings.findChildViewById(rootView, id);
      if (draftEditorProgress == null) {
        break missingId;
      }

      id = R.id.draft_editor_share_button;
      Button draftEditorShareButton = ViewBindings.findChildViewById(rootView, id);
      if (draftEditorShareButton == null) {
        break missingId;
      }

      id = R.id.draft_editor_title;
      EditText draftEditorTitle = ViewBindings.findChildViewById(rootView, id);
      if (draftEditorTitle == null) {
        break missingId;
      }

      id = R.id.draft_editor_title_length_counter;
      TextView draftEditorTitleLengthCounter = ViewBindings.findChildViewById(rootView, id);
      if (draftEditorTitleLengthCounter == null) {
        break missingId;
      }

      id = R.id.draft_editor_trim_button;
      Button draftEditorTrimButton = ViewBindings.findChildViewById(rootView, id);
      if (draftEditorTrimButton == null) {
        break missingId;
      }

      // The root is cast without a check, so a root that is not a LinearLayout throws
      // ClassCastException after all seven lookups pass.
      return new DraftEditorActivityBinding((LinearLayout) rootView, draftEditorActionbar,
          draftEditorPlayer, draftEditorProgress, draftEditorShareButton, draftEditorTitle,
          draftEditorTitleLengthCounter, draftEditorTrimButton);
    }
    // getResourceName converts the integer id into a readable package:type/name string for the
    // error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
