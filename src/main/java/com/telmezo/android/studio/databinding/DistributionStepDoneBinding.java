/*
 * Binds six child views of a LinearLayout-rooted view: a dismiss Button, two ImageViews and three
 * TextViews. Only bind is offered. It looks up each child by ID in a fixed order, throws a
 * NullPointerException naming the first absent one, and otherwise casts the root and returns a
 * binding whose final fields never change.
 */
package com.telmezo.android.studio.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.telmezo.android.studio.R;

public final class DistributionStepDoneBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button distributionStepDoneDismissButton;

  /**
   * This ImageView and the status badge below have separate IDs and are looked up separately. Both
   * must exist, and neither stands in for the other.
   */
  @NonNull
  public final ImageView distributionStepDoneImage;

  @NonNull
  public final TextView distributionStepDoneMessage;

  @NonNull
  public final ImageView distributionStepDoneStatusBadge;

  @NonNull
  public final TextView distributionStepDoneSubtitle;

  @NonNull
  public final TextView distributionStepDoneTitle;

  /**
   * Called only from bind after all six children are found. The parameter order must match the
   * argument order at the construction site.
   */
  private DistributionStepDoneBinding(@NonNull LinearLayout rootView,
      @NonNull Button distributionStepDoneDismissButton,
      @NonNull ImageView distributionStepDoneImage, @NonNull TextView distributionStepDoneMessage,
      @NonNull ImageView distributionStepDoneStatusBadge,
      @NonNull TextView distributionStepDoneSubtitle, @NonNull TextView distributionStepDoneTitle) {
    this.rootView = rootView;
    this.distributionStepDoneDismissButton = distributionStepDoneDismissButton;
    this.distributionStepDoneImage = distributionStepDoneImage;
    this.distributionStepDoneMessage = distributionStepDoneMessage;
    this.distributionStepDoneStatusBadge = distributionStepDoneStatusBadge;
    this.distributionStepDoneSubtitle = distributionStepDoneSubtitle;
    this.distributionStepDoneTitle = distributionStepDoneTitle;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * rootView must already hold every ID checked below, and it must be a LinearLayout for the final
   * cast.
   */
  @NonNull
  public static DistributionStepDoneBinding bind(@NonNull View rootView) {
    // Each missing child view jumps to the error below with its ID.
    int id;
    // Checks run in the order dismiss button, image, message, status badge, subtitle, title. A
    // view lacking both the badge and the title reports distribution_step_done_status_badge.
    missingId: {
      id = R.id.distribution_step_done_dismiss_button;
      Button distributionStepDoneDismissButton = ViewBindings.findChildViewById(rootView, id);
      if (distributionStepDoneDismissButton == null) {
        break missingId;
      }

      id = R.id.distribution_step_done_image;
      ImageView distributionStepDoneImage = ViewBindings.findChildViewById(rootView, id);
      if (distributionStepDoneImage == null) {
        break missingId;
      }

      id = R.id.distribution_step_done_message;
      TextView distributionStepDoneMessage = ViewBindings.findChildViewById(rootView, id);
      if (distributionStepDoneMessage == null) {
        break missingId;
      }

      id = R.id.distribution_step_done_status_badge;
      ImageView distributionStepDoneStatusBadge = ViewBindings.findChildViewById(rootView, id);
      if (distributionStepDoneStatusBadge == null) {
        break missingId;
      }

      id = R.id.distribution_step_done_subtitle;
      TextView distributionStepDoneSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (distributionStepDoneSubtitle == null) {
        break missingId;
      }

      id = R.id.distribution_step_done_title;
      TextView distributionStepDoneTitle = ViewBindings.findChildViewById(rootView, id);
      if (distributionStepDoneTitle == null) {
        break missingId;
      }

      // The root is cast only after every lookup succeeds. A root of another class with all six
      // children fails here with a ClassCastException.
      return new DistributionStepDoneBinding((LinearLayout) rootView,
          distributionStepDoneDismissButton, distributionStepDoneImage,
          distributionStepDoneMessage, distributionStepDoneStatusBadge,
          distributionStepDoneSubtitle, distributionStepDoneTitle);
    }
    // For example, a view with no subtitle leaves id at R.id.distribution_step_done_subtitle, and
    // the message names it in the form package:id/distribution_step_done_subtitle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
