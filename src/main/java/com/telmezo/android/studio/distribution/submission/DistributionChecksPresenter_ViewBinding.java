/*
 * Binds a DistributionChecksPresenter: the constructor stores the checks title and the
 * LinearLayout list, and routes debounced clicks on the dismiss button to onDismissClick. The
 * dismiss button view is kept only for unbind, which may run once and clears both fields and the
 * listener.
 */
package com.telmezo.android.studio.distribution.submission;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telmezo.android.studio.R;

public class DistributionChecksPresenter_ViewBinding implements Unbinder {
  private DistributionChecksPresenter target;

  private View dismissButtonView;

  public DistributionChecksPresenter_ViewBinding(final DistributionChecksPresenter target,
      View source) {
    this.target = target;

    View view;
    target._checksTitle = Utils.findRequiredViewAsType(source, R.id.distribution_checks_title, "field '_checksTitle'", TextView.class);
    // Throws if the view is missing or is not a LinearLayout, so the list field is never set to
    // the wrong type.
    target._checksList = Utils.findRequiredViewAsType(source, R.id.distribution_checks_list, "field '_checksList'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.distribution_checks_dismiss_button, "method 'onDismissClick'");
    dismissButtonView = view;
    // A fast double tap calls onDismissClick once, because the debounced listener ignores clicks
    // until its posted re-enable runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onDismissClick();
      }
    });
  }

  @Override
  public void unbind() {
    DistributionChecksPresenter target = this.target;
    // A second unbind throws here because target was set to null the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._checksTitle = null;
    target._checksList = null;

    dismissButtonView.setOnClickListener(null);
    dismissButtonView = null;
  }
}
