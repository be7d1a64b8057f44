/*
 * Binds the toolbar in a TrimActivity layout to the activity's _toolbar field. The lookup throws
 * at construction if that id is missing or is not a Toolbar, and unbind clears the field again.
 */
package com.telmezo.android.studio.trimming;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telmezo.android.studio.R;

public class TrimActivity_ViewBinding implements Unbinder {
  private TrimActivity target;

  public TrimActivity_ViewBinding(TrimActivity target, View source) {
    this.target = target;

    target._toolbar = Utils.findRequiredViewAsType(source, R.id.trim_actionbar, "field '_toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    TrimActivity target = this.target;
    // Nulling target on the first call makes any later unbind throw instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._toolbar = null;
  }
}
