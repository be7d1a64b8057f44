/*
 * Binds a fragment's toolbar and detail container. Both lookups are optional, so the same fragment
 * works with layouts that contain either view, both or neither, and any absent view stays null.
 */
package com.telmezo.android.studio.shows;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telmezo.android.studio.R;

public class ShowsFragment_ViewBinding implements Unbinder {
  private ShowsFragment target;

  public ShowsFragment_ViewBinding(ShowsFragment target, View source) {
    this.target = target;

    target._toolbar = Utils.findOptionalViewAsType(source, R.id.shows_actionbar, "field '_toolbar'", Toolbar.class);
    // The fragment has to null-check _detailContainer, because a layout without detail_container
    // leaves it null here.
    target._detailContainer = Utils.findOptionalViewAsType(source, R.id.detail_container, "field '_detailContainer'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    ShowsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._toolbar = null;
    target._detailContainer = null;
  }
}
