/*
 * Binds no fields. It only finds the empty-view button and routes debounced clicks on it to the
 * presenter, passing the clicked view along.
 */
package com.telmezo.android.studio.shows;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telmezo.android.studio.R;

public class ShowsListPresenter_ViewBinding implements Unbinder {
  private ShowsListPresenter target;

  private View emptyViewButton;

  public ShowsListPresenter_ViewBinding(final ShowsListPresenter target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.empty_view_button, "method 'onClickEmptyAction'");
    emptyViewButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // p0 is the clicked view, which here is always emptyViewButton because only that view gets
        // this listener.
        target.onClickEmptyAction(p0);
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing the listener is what actually disconnects the presenter, because the listener holds
    // the constructor's final target.
    emptyViewButton.setOnClickListener(null);
    emptyViewButton = null;
  }
}
