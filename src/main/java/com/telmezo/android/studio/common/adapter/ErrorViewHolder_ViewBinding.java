/*
 * Binds an ErrorViewHolder's message field to the TextView found under the source view, and clears
 * that field again on unbind.
 */
package com.telmezo.android.studio.common.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telmezo.android.studio.R;

public class ErrorViewHolder_ViewBinding implements Unbinder {
  private ErrorViewHolder target;

  public ErrorViewHolder_ViewBinding(ErrorViewHolder target, View source) {
    this.target = target;

    target.message = Utils.findRequiredViewAsType(source, R.id.list_status_error_message, "field 'message'", TextView.class);
  }

  @Override
  public void unbind() {
    ErrorViewHolder target = this.target;
    // unbind may run only once; a second call throws because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.message = null;
  }
}
