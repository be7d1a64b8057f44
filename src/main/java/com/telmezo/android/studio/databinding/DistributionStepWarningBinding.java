/*
 * Binds a LinearLayout root to six descendants, held in final fields for direct access: two
 * Buttons, three TextViews and one ImageView. bind looks each one up by resource id in a fixed
 * order. It builds the object through the private constructor only once all six are found.
 * Otherwise it throws a NullPointerException carrying the resource name of the first absent id.
 * getRoot returns the root that bind was given.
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

public final class DistributionStepWarningBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button distributionContinueButton;

  @NonNull
  public final Button distributionLearnmoreButton;

  @NonNull
  public final TextView distributionWarningFirstMessage;

  @NonNull
  public final ImageView distributionWarningImage;

  @NonNull
  public final TextView distributionWarningSecondMessage;

  @NonNull
  public final TextView distributionWarningTitle;

  /**
   * Reachable only from bind, so every field is non-null once an instance exists.
   */
  private DistributionStepWarningBinding(@NonNull LinearLayout rootView,
      @NonNull Button distributionContinueButton, @NonNull Button distributionLearnmoreButton,
      @NonNull TextView distributionWarningFirstMessage,
      @NonNull ImageView distributionWarningImage,
      @NonNull TextView distributionWarningSecondMessage,
      @NonNull TextView distributionWarningTitle) {
    this.rootView = rootView;
    this.distributionContinueButton = distributionContinueButton;
    this.distributionLearnmoreButton = distributionLearnmoreButton;
    this.distributionWarningFirstMessage = distributionWarningFirstMessage;
    this.distributionWarningImage = distributionWarningImage;
    this.distributionWarningSecondMessage = distributionWarningSecondMessage;
    this.distributionWarningTitle = distributionWarningTitle;
  }

  @NonNull
  public static DistributionStepWarningBinding bind(@NonNull View rootView) {
    // Updated before each lookup, so after a break it still names the id that came back null.
    int id;
    // A break from any null check jumps past the return to the throw below, and the first missing
    // view ends the search. For example, with the continue button present but the learn-more
    // button absent, id ends as distribution_learnmore_button, and the four later ids are never
    // looked up.
    missingId: {
      id = R.id.distribution_continue_button;
      Button distributionContinueButton = ViewBindings.findChildViewById(rootView, id);
      if (distributionContinueButton == null) {
        break missingId;
      }

      id = R.id.distribution_learnmore_button;
      Button distributionLearnmoreButton = ViewBindings.findChildViewById(rootView, id);
      if (distributionLearnmoreButton == null) {
        break missingId;
      }

      id = R.id.distribution_warning_first_message;
      TextView distributionWarningFirstMessage = ViewBindings.findChildViewById(rootView, id);
      if (distributionWarningFirstMessage == null) {
        break missingId;
      }

      id = R.id.distribution_warning_image;
      ImageView distributionWarningImage = ViewBindings.findChildViewById(rootView, id);
      if (distributionWarningImage == null) {
        break missingId;
      }

      id = R.id.distribution_warning_second_message;
      TextView distributionWarningSecondMessage = ViewBindings.findChildViewById(rootView, id);
      if (distributionWarningSecondMessage == null) {
        break missingId;
      }

      id = R.id.distribution_warning_title;
      TextView distributionWarningTitle = ViewBindings.findChildViewById(rootView, id);
      if (distributionWarningTitle == null) {
        break missingId;
      }

      // The root is cast without a check, so a root of another view type raises ClassCastException
      // here, after all six child lookups have succeeded.
      return new DistributionStepWarningBinding((LinearLayout) rootView, distributionContinueButton,
          distributionLearnmoreButton, distributionWarningFirstMessage, distributionWarningImage,
          distributionWarningSecondMessage, distributionWarningTitle);
    }
    // Reached only by break. The resource name reads better in a crash than the raw integer id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
