/*
 * Binds a DistributionDonePresenter: the constructor stores the recap image, subtitle and message
 * text, and sends debounced dismiss-button clicks to onDismissClick. The dismiss button is kept
 * only so unbind can detach its listener, and unbind may run once and also clears the three recap
 * fields.
 */
package com.telmezo.android.studio.distribution.submission;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telmezo.android.studio.R;

public class DistributionDonePresenter_ViewBinding implements Unbinder {
  private DistributionDonePresenter target;

  private View dismissButtonView;

  public DistributionDonePresenter_ViewBinding(final DistributionDonePresenter target,
      View source) {
    this.target = target;

    View view;
    // Each recap lookup throws if its id is missing under source or the view is not the requested
    // type.
    target._recapImage = Utils.findRequiredViewAsType(source, R.id.distribution_step_done_image, "field '_recapImage'", ImageView.class);
    target._recapSubtitleText = Utils.findRequiredViewAsType(source, R.id.distribution_step_done_subtitle, "field '_recapSubtitleText'", TextView.class);
    target._recapMessageText = Utils.findRequiredViewAsType(source, R.id.distribution_step_done_message, "field '_recapMessageText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.distribution_step_done_dismiss_button, "method 'onDismissClick'");
    dismissButtonView = view;
    // The debounced listener drops repeat clicks until its posted re-enable runs, so
    // onDismissClick runs once per quick double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onDismissClick();
      }
    });
  }

  @Override
  public void unbind() {
    DistributionDonePresenter target = this.target;
    // The null check makes a second unbind throw rather than repeat the cleanup.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._recapImage = null;
    target._recapSubtitleText = null;
    target._recapMessageText = null;

    dismissButtonView.setOnClickListener(null);
    dismissButtonView = null;
  }
}
