/*
 * Binds three child views of a LinearLayout-rooted view: a dismiss Button, a LinearLayout list
 * container and a title TextView. Only bind is offered, and it works on a view the caller already
 * has. It finds the children by ID in order, throws naming the first absent one, and otherwise
 * returns the binding.
 */
package com.telmezo.android.studio.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.telmezo.android.studio.R;

public final class DistributionStepChecksBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button distributionChecksDismissButton;

  /**
   * Only the LinearLayout itself is bound. Views placed inside it have no fields here and must be
   * reached through this container.
   */
  @NonNull
  public final LinearLayout distributionChecksList;

  @NonNull
  public final TextView distributionChecksTitle;

  private DistributionStepChecksBinding(@NonNull LinearLayout rootView,
      @NonNull Button distributionChecksDismissButton,
      @NonNull LinearLayout distributionChecksList, @NonNull TextView distributionChecksTitle) {
    this.rootView = rootView;
    this.distributionChecksDismissButton = distributionChecksDismissButton;
    this.distributionChecksList = distributionChecksList;
    this.distributionChecksTitle = distributionChecksTitle;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DistributionStepChecksBinding bind(@NonNull View rootView) {
    // Each missing child view jumps to the error below with its ID.
    int id;
    // The order is dismiss button, list, title. A view missing both the list and the title reports
    // distribution_checks_list.
    missingId: {
      id = R.id.distribution_checks_dismiss_button;
      Button distributionChecksDismissButton = ViewBindings.findChildViewById(rootView, id);
      if (distributionChecksDismissButton == null) {
        break missingId;
      }

      id = R.id.distribution_checks_list;
      LinearLayout distributionChecksList = ViewBindings.findChildViewById(rootView, id);
      if (distributionChecksList == null) {
        break missingId;
      }

      id = R.id.distribution_checks_title;
      TextView distributionChecksTitle = ViewBindings.findChildViewById(rootView, id);
      if (distributionChecksTitle == null) {
        break missingId;
      }

      // The root cast runs last, so a root of the wrong class fails with a ClassCastException only
      // after all three children are found.
      return new DistributionStepChecksBinding((LinearLayout) rootView,
          distributionChecksDismissButton, distributionChecksList, distributionChecksTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
