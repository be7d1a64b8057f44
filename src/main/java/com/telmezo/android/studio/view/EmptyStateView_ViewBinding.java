/*
 * Binds the four child views of an EmptyStateView to its fields by id: an image, a title, a
 * subtitle and a button. Construction throws if any of them is missing or has another type. unbind
 * nulls the fields once and throws on a repeat call.
 */
package com.telmezo.android.studio.view;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telmezo.android.studio.R;

public class EmptyStateView_ViewBinding implements Unbinder {
  private EmptyStateView target;

  public EmptyStateView_ViewBinding(EmptyStateView target, View source) {
    this.target = target;

    target._imageView = Utils.findRequiredViewAsType(source, R.id.empty_view_image, "field '_imageView'", ImageView.class);
    target._titleView = Utils.findRequiredViewAsType(source, R.id.empty_view_title, "field '_titleView'", TextView.class);
    target._subtitleView = Utils.findRequiredViewAsType(source, R.id.empty_view_subtitle, "field '_subtitleView'", TextView.class);
    // The button is only bound as a field. No click listener is attached here, so unbind has no
    // listener to remove.
    target._button = Utils.findRequiredViewAsType(source, R.id.empty_view_button, "field '_button'", Button.class);
  }

  @Override
  public void unbind() {
    EmptyStateView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._imageView = null;
    target._titleView = null;
    target._subtitleView = null;
    target._button = null;
  }
}
