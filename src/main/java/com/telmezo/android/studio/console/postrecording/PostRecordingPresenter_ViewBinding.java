/*
 * Connects a PostRecordingPresenter to views found under a root view. The constructor stores the
 * WaveSeekbar in the presenter's _player field and routes clicks on the share and save buttons to
 * the presenter's handlers. Both button views are kept so that unbind can later remove their
 * listeners. Call unbind only once, after construction; it clears _player and both listeners.
 */
package com.telmezo.android.studio.console.postrecording;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telmezo.android.studio.R;
import com.telmezo.android.studio.common.widgets.WaveSeekbar;

public class PostRecordingPresenter_ViewBinding implements Unbinder {
  private PostRecordingPresenter target;

  /**
   * Kept only so unbind can remove this button's click listener.
   */
  private View shareButtonView;

  private View saveButtonView;

  public PostRecordingPresenter_ViewBinding(final PostRecordingPresenter target, View source) {
    this.target = target;

    View view;
    target._player = Utils.findRequiredViewAsType(source, R.id.post_recording_player, "field '_player'", WaveSeekbar.class);
    view = Utils.findRequiredView(source, R.id.post_recording_share_button, "method 'onShareButtonClick'");
    shareButtonView = view;
    // Butter Knife's DebouncingOnClickListener ignores further clicks on any debounced view until
    // the re-enable it posts to the view's queue has run, so a fast double tap calls
    // onShareButtonClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onShareButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.post_recording_save_button, "method 'onSaveButtonClick'");
    saveButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onSaveButtonClick();
      }
    });
  }

  @Override
  public void unbind() {
    PostRecordingPresenter target = this.target;
    // Setting target to null before the cleanup makes a second unbind call throw here rather than
    // repeat the work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._player = null;

    // The anonymous listener holds the presenter it was built with, so it must be detached or
    // clicks would still reach the presenter after unbind.
    shareButtonView.setOnClickListener(null);
    shareButtonView = null;
    saveButtonView.setOnClickListener(null);
    saveButtonView = null;
  }
}
