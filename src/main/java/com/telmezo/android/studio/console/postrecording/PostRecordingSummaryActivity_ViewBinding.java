/*
 * Binds the PostRecordingSummaryActivity toolbar: the constructor stores the required Toolbar in
 * _toolbar, and unbind clears that field and may run only once.
 */
package com.telmezo.android.studio.console.postrecording;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telmezo.android.studio.R;

public class PostRecordingSummaryActivity_ViewBinding implements Unbinder {
  private PostRecordingSummaryActivity target;

  public PostRecordingSummaryActivity_ViewBinding(PostRecordingSummaryActivity target, View source) {
    this.target = target;

    // Throws if no view with this id exists under source or if it is not a Toolbar, and names the
    // field in the message.
    target._toolbar = Utils.findRequiredViewAsType(source, R.id.post_recording_actionbar, "field '_toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    PostRecordingSummaryActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._toolbar = null;
  }
}
