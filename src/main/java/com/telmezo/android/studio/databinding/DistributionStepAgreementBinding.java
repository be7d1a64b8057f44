/*
 * Binds five child views of a LinearLayout-rooted view: a CheckBox, a Button, an ImageView and two
 * TextViews. Only bind is offered, so the caller supplies a view that was already inflated. bind
 * finds each child by ID in a fixed order and throws a NullPointerException naming the first
 * absent ID. Otherwise it casts the root and returns a binding whose final fields never change.
 */
package com.telmezo.android.studio.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.telmezo.android.studio.R;

public final class DistributionStepAgreementBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Any CheckBox or subclass satisfies the lookup. A view of a different class under this ID fails
   * with a ClassCastException when the lookup result is assigned.
   */
  @NonNull
  public final CheckBox distributionAgreementCheck;

  @NonNull
  public final Button distributionAgreementContinueButton;

  @NonNull
  public final ImageView distributionAgreementImage;

  @NonNull
  public final TextView distributionAgreementMessage;

  @NonNull
  public final TextView distributionAgreementTitle;

  /**
   * Reached only from bind once all five children are found, so none of the stored views is null.
   */
  private DistributionStepAgreementBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox distributionAgreementCheck,
      @NonNull Button distributionAgreementContinueButton,
      @NonNull ImageView distributionAgreementImage, @NonNull TextView distributionAgreementMessage,
      @NonNull TextView distributionAgreementTitle) {
    this.rootView = rootView;
    this.distributionAgreementCheck = distributionAgreementCheck;
    this.distributionAgreementContinueButton = distributionAgreementContinueButton;
    this.distributionAgreementImage = distributionAgreementImage;
    this.distributionAgreementMessage = distributionAgreementMessage;
    this.distributionAgreementTitle = distributionAgreementTitle;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * rootView must already contain every ID checked below, and it must be a LinearLayout for the
   * final cast. bind neither inflates nor attaches anything.
   */
  @NonNull
  public static DistributionStepAgreementBinding bind(@NonNull View rootView) {
    // Each missing child view jumps to the error below with its ID.
    int id;
    // Checks run in this order: check box, continue button, image, message, title. A view lacking
    // both the image and the title reports distribution_agreement_image, because it comes first.
    missingId: {
      id = R.id.distribution_agreement_check;
      CheckBox distributionAgreementCheck = ViewBindings.findChildViewById(rootView, id);
      if (distributionAgreementCheck == null) {
        break missingId;
      }

      id = R.id.distribution_agreement_continue_button;
      Button distributionAgreementContinueButton = ViewBindings.findChildViewById(rootView, id);
      if (distributionAgreementContinueButton == null) {
        break missingId;
      }

      id = R.id.distribution_agreement_image;
      ImageView distributionAgreementImage = ViewBindings.findChildViewById(rootView, id);
      if (distributionAgreementImage == null) {
        break missingId;
      }

      id = R.id.distribution_agreement_message;
      TextView distributionAgreementMessage = ViewBindings.findChildViewById(rootView, id);
      if (distributionAgreementMessage == null) {
        break missingId;
      }

      id = R.id.distribution_agreement_title;
      TextView distributionAgreementTitle = ViewBindings.findChildViewById(rootView, id);
      if (distributionAgreementTitle == null) {
        break missingId;
      }

      // The cast happens after the lookups. A non-LinearLayout root that has all five children
      // fails here with a ClassCastException.
      return new DistributionStepAgreementBinding((LinearLayout) rootView,
          distributionAgreementCheck, distributionAgreementContinueButton,
          distributionAgreementImage, distributionAgreementMessage, distributionAgreementTitle);
    }
    // The exception names the resource entry of the failed ID, of the form
    // package:id/distribution_agreement_title when only the title is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
