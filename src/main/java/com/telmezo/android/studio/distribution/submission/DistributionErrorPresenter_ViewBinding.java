/*
 * Binds a DistributionErrorPresenter: it stores the error TextView and routes debounced
 * retry-button clicks to onRetryClick; unbind may run once and clears the text field and the
 * listener.
 */
package com.telmezo.android.studio.distribution.submission;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telmezo.android.studio.R;

public class DistributionErrorPresenter_ViewBinding implements Unbinder {
  private DistributionErrorPresenter target;

  private View retryButtonView;

  public DistributionErrorPresenter_ViewBinding(final DistributionErrorPresenter target,
      View source) {
    this.target = target;

    View view;
    target._text = Utils.findRequiredViewAsType(source, R.id.distribution_error_text, "field '_text'", TextView.class);
    // The retry button is looked up without a type because only its click listener is needed.
    view = Utils.findRequiredView(source, R.id.distribution_retry_button, "method 'onRetryClick'");
    retryButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onRetryClick();
      }
    });
  }

  @Override
  public void unbind() {
    DistributionErrorPresenter target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._text = null;

    // Detaching the listener stops the captured presenter from getting retry clicks after unbind.
    retryButtonView.setOnClickListener(null);
    retryButtonView = null;
  }
}
