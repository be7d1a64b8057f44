/*
 * Wraps a LinearLayout root and exposes seven of its descendants as final fields: four TextViews,
 * an ImageView and two Buttons. Callers can then reach these views without repeated lookups. The
 * static bind is the only way to build an instance. It looks up each child by its resource id, and
 * only when all seven are found does it call the private constructor. getRoot hands back the same
 * root view that bind received. A missing child stops binding with a NullPointerException that
 * names the id.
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

public final class DistributionStepManualBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView distributionManualAdditionalMessage;

  @NonNull
  public final ImageView distributionManualImage;

  @NonNull
  public final Button distributionManualMainButton;

  @NonNull
  public final TextView distributionManualMessage;

  @NonNull
  public final Button distributionManualSecondaryButton;

  @NonNull
  public final TextView distributionManualSubtitle;

  @NonNull
  public final TextView distributionManualTitle;

  /**
   * Private, so each instance comes from bind, and every argument has already been checked for
   * null there.
   */
  private DistributionStepManualBinding(@NonNull LinearLayout rootView,
      @NonNull TextView distributionManualAdditionalMessage,
      @NonNull ImageView distributionManualImage, @NonNull Button distributionManualMainButton,
      @NonNull TextView distributionManualMessage,
      @NonNull Button distributionManualSecondaryButton,
      @NonNull TextView distributionManualSubtitle, @NonNull TextView distributionManualTitle) {
    this.rootView = rootView;
    this.distributionManualAdditionalMessage = distributionManualAdditionalMessage;
    this.distributionManualImage = distributionManualImage;
    this.distributionManualMainButton = distributionManualMainButton;
    this.distributionManualMessage = distributionManualMessage;
    this.distributionManualSecondaryButton = distributionManualSecondaryButton;
    this.distributionManualSubtitle = distributionManualSubtitle;
    this.distributionManualTitle = distributionManualTitle;
  }

  @NonNull
  public static DistributionStepManualBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress. When a lookup fails, the break leaves it at that id,
    // which the exception message then reports.
    int id;
    // Leaving this labeled block by break skips the return and falls through to the error path.
    // Lookups run in a fixed order, so if both the image and the title are absent, the image id is
    // the one reported and the title is never searched for.
    missingId: {
      id = R.id.distribution_manual_additional_message;
      // findChildViewById searches the views below rootView, not rootView itself, and returns null
      // when nothing matches.
      TextView distributionManualAdditionalMessage = ViewBindings.findChildViewById(rootView, id);
      if (distributionManualAdditionalMessage == null) {
        break missingId;
      }

      id = R.id.distribution_manual_image;
      ImageView distributionManualImage = ViewBindings.findChildViewById(rootView, id);
      if (distributionManualImage == null) {
        break missingId;
      }

      id = R.id.distribution_manual_main_button;
      Button distributionManualMainButton = ViewBindings.findChildViewById(rootView, id);
      if (distributionManualMainButton == null) {
        break missingId;
      }

      id = R.id.distribution_manual_message;
      TextView distributionManualMessage = ViewBindings.findChildViewById(rootView, id);
      if (distributionManualMessage == null) {
        break missingId;
      }

      id = R.id.distribution_manual_secondary_button;
      Button distributionManualSecondaryButton = ViewBindings.findChildViewById(rootView, id);
      if (distributionManualSecondaryButton == null) {
        break missingId;
      }

      id = R.id.distribution_manual_subtitle;
      TextView distributionManualSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (distributionManualSubtitle == null) {
        break missingId;
      }

      id = R.id.distribution_manual_title;
      TextView distributionManualTitle = ViewBindings.findChildViewById(rootView, id);
      if (distributionManualTitle == null) {
        break missingId;
      }

      // The root is cast without a check, so a root of another view type throws ClassCastException
      // here, after every child lookup has passed.
      return new DistributionStepManualBinding((LinearLayout) rootView,
          distributionManualAdditionalMessage, distributionManualImage,
          distributionManualMainButton, distributionManualMessage,
          distributionManualSecondaryButton, distributionManualSubtitle,
          distributionManualTitle);
    }
    // Turns the numeric id into its full resource name for the message. getResourceName throws
    // Resources.NotFoundException if the id has no name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
