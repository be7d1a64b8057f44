/*
 * Binds two child views of a LinearLayout-rooted view: a Button and a TextView whose IDs use the
 * distribution_manual_extra prefix. bind finds them in order and throws a NullPointerException
 * naming the first absent ID. Otherwise it casts the root and returns the binding.
 */
package com.telmezo.android.studio.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.telmezo.android.studio.R;

public final class DistributionStepCreateAccountBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button distributionManualExtraMainButton;

  @NonNull
  public final TextView distributionManualExtraMessage;

  private DistributionStepCreateAccountBinding(@NonNull LinearLayout rootView,
      @NonNull Button distributionManualExtraMainButton,
      @NonNull TextView distributionManualExtraMessage) {
    this.rootView = rootView;
    this.distributionManualExtraMainButton = distributionManualExtraMainButton;
    this.distributionManualExtraMessage = distributionManualExtraMessage;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * The caller passes a view it already has, which must contain both IDs below and be a
   * LinearLayout.
   */
  @NonNull
  public static DistributionStepCreateAccountBinding bind(@NonNull View rootView) {
    // Each missing child view jumps to the error below with its ID.
    int id;
    missingId: {
      // The button is checked first. A view lacking both children reports
      // distribution_manual_extra_main_button, and the message ID is never looked up.
      id = R.id.distribution_manual_extra_main_button;
      Button distributionManualExtraMainButton = ViewBindings.findChildViewById(rootView, id);
      if (distributionManualExtraMainButton == null) {
        break missingId;
      }

      id = R.id.distribution_manual_extra_message;
      TextView distributionManualExtraMessage = ViewBindings.findChildViewById(rootView, id);
      if (distributionManualExtraMessage == null) {
        break missingId;
      }

      // The cast to LinearLayout runs only after both lookups succeed.
      return new DistributionStepCreateAccountBinding((LinearLayout) rootView,
          distributionManualExtraMainButton, distributionManualExtraMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
