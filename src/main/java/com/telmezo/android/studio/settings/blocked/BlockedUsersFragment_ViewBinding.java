/*
 * Binds the fragment's toolbar view from the inflated layout and clears that reference on unbind,
 * so the fragment keeps no view after its layout is gone.
 */
package com.telmezo.android.studio.settings.blocked;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telmezo.android.studio.R;

public class BlockedUsersFragment_ViewBinding implements Unbinder {
  private BlockedUsersFragment target;

  public BlockedUsersFragment_ViewBinding(BlockedUsersFragment target, View source) {
    this.target = target;

    // This is an optional lookup, so a layout without main_actionbar leaves _toolbar null instead
    // of throwing.
    target._toolbar = Utils.findOptionalViewAsType(source, R.id.main_actionbar, "field '_toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    BlockedUsersFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._toolbar = null;
  }
}
