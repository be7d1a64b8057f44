/*
 * Binds a TextView and a retry Button under a LinearLayout root. bind looks up the text first and
 * then the button, throws a NullPointerException naming the first absent ID, and otherwise casts
 * the root and returns the binding.
 */
package com.telmezo.android.studio.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.telmezo.android.studio.R;

public final class DistributionStepErrorBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView distributionErrorText;

  @NonNull
  public final Button distributionRetryButton;

  private DistributionStepErrorBinding(@NonNull LinearLayout rootView,
      @NonNull TextView distributionErrorText, @NonNull Button distributionRetryButton) {
    this.rootView = rootView;
    this.distributionErrorText = distributionErrorText;
    this.distributionRetryButton = distributionRetryButton;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DistributionStepErrorBinding bind(@NonNull View rootView) {
    // Each missing child view jumps to the error below with its ID.
    int id;
    // A view lacking both children reports distribution_error_text, because the button lookup is
    // never reached.
    missingId: {
      id = R.id.distribution_error_text;
      TextView distributionErrorText = ViewBindings.findChildViewById(rootView, id);
      if (distributionErrorText == null) {
        break missingId;
      }

      id = R.id.distribution_retry_button;
      Button distributionRetryButton = ViewBindings.findChildViewById(rootView, id);
      if (distributionRetryButton == null) {
        break missingId;
      }

      // The root cast runs after both lookups, so a non-LinearLayout root with both children fails
      // here with a ClassCastException.
      return new DistributionStepErrorBinding((LinearLayout) rootView, distributionErrorText,
          distributionRetryButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
