/*
 * Holds typed references to the sixteen child views of the distribution_status_activity layout,
 * under a LinearLayout root. Both inflate overloads build the layout and end in bind. bind looks
 * up each child by ID in a fixed order and throws a NullPointerException naming the first one it
 * cannot find. Otherwise it builds an instance through the private constructor. The fields are
 * public and final, so callers read the views directly, and a binding never changes which views it
 * holds.
 */
package com.telmezo.android.studio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBindings;

import com.telmezo.android.studio.R;

public final class DistributionStatusActivityBinding {
  /**
   * The top view of the layout, kept private and exposed through getRoot. bind casts to
   * LinearLayout, so the layout's top element must be of that class or a subclass.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Declared as the androidx Toolbar, so the view under this ID must be that class or a subclass.
   * A platform Toolbar or any other view fails with a ClassCastException when the lookup result is
   * assigned.
   */
  @NonNull
  public final Toolbar distributionActionbar;

  @NonNull
  public final LinearLayout distributionContainer;

  /**
   * Both this container and the rejected one are required. bind throws if either is missing from
   * the layout, whatever the caller later does with them.
   */
  @NonNull
  public final LinearLayout distributionStatusApprovedContainer;

  @NonNull
  public final ImageView distributionStatusBadge;

  /**
   * The close button and the contact-us button are both typed as Button. The view under each ID
   * must be a Button or a subclass for the lookup's assignment to succeed.
   */
  @NonNull
  public final Button distributionStatusCloseButton;

  @NonNull
  public final Button distributionStatusContactUsButton;

  @NonNull
  public final ImageView distributionStatusImage;

  @NonNull
  public final TextView distributionStatusMessage;

  @NonNull
  public final LinearLayout distributionStatusRejectedContainer;

  /**
   * Each of the rejection and URL groups has a field view and a text view under separate IDs. All
   * four are looked up on their own and can fail on their own.
   */
  @NonNull
  public final TextView distributionStatusRejectionField;

  @NonNull
  public final TextView distributionStatusRejectionText;

  /**
   * Typed as ImageButton, unlike the two Button fields. The layout must supply an ImageButton or a
   * subclass under this ID.
   */
  @NonNull
  public final ImageButton distributionStatusShareButton;

  @NonNull
  public final TextView distributionStatusSubtitle;

  @NonNull
  public final TextView distributionStatusTitle;

  @NonNull
  public final TextView distributionStatusUrlField;

  @NonNull
  public final TextView distributionStatusUrlText;

  /**
   * Called only from bind, after all sixteen lookups have succeeded. The argument order must match
   * the order of the fields passed at the construction site below.
   */
  private DistributionStatusActivityBinding(@NonNull LinearLayout rootView,
      @NonNull Toolbar distributionActionbar, @NonNull LinearLayout distributionContainer,
      @NonNull LinearLayout distributionStatusApprovedContainer,
      @NonNull ImageView distributionStatusBadge, @NonNull Button distributionStatusCloseButton,
      @NonNull Button distributionStatusContactUsButton, @NonNull ImageView distributionStatusImage,
      @NonNull TextView distributionStatusMessage,
      @NonNull LinearLayout distributionStatusRejectedContainer,
      @NonNull TextView distributionStatusRejectionField,
      @NonNull TextView distributionStatusRejectionText,
      @NonNull ImageButton distributionStatusShareButton,
      @NonNull TextView distributionStatusSubtitle, @NonNull TextView distributionStatusTitle,
      @NonNull TextView distributionStatusUrlField, @NonNull TextView distributionStatusUrlText) {
    this.rootView = rootView;
    this.distributionActionbar = distributionActionbar;
    this.distributionContainer = distributionContainer;
    this.distributionStatusApprovedContainer = distributionStatusApprovedContainer;
    this.distributionStatusBadge = distributionStatusBadge;
    this.distributionStatusCloseButton = distributionStatusCloseButton;
    this.distributionStatusContactUsButton = distributionStatusContactUsButton;
    this.distributionStatusImage = distributionStatusImage;
    this.distributionStatusMessage = distributionStatusMessage;
    this.distributionStatusRejectedContainer = distributionStatusRejectedContainer;
    this.distributionStatusRejectionField = distributionStatusRejectionField;
    this.distributionStatusRejectionText = distributionStatusRejectionText;
    this.distributionStatusShareButton = distributionStatusShareButton;
    this.distributionStatusSubtitle = distributionStatusSubtitle;
    this.distributionStatusTitle = distributionStatusTitle;
    this.distributionStatusUrlField = distributionStatusUrlField;
    this.distributionStatusUrlText = distributionStatusUrlText;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and no attaching. The inflated root therefore gets no layout
   * params built from a parent, and the caller must place the returned view itself.
   */
  @NonNull
  public static DistributionStatusActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DistributionStatusActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is always off here, whatever attachToParent says, so a non-null parent only
    // supplies layout params. Actual attaching happens through addView, so attachToParent true
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.distribution_status_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DistributionStatusActivityBinding bind(@NonNull View rootView) {
    // Each missing child view jumps to the error below with its ID.
    int id;
    // The sixteen lookups run in the order written, and the first failure ends the block. For
    // example, a layout lacking both the title and the URL field reports only
    // distribution_status_title, because that ID is checked before distribution_status_url_field.
    missingId: {
      id = R.id.distribution_actionbar;
      Toolbar distributionActionbar = ViewBindings.findChildViewById(rootView, id);
      if (distributionActionbar == null) {
        break missingId;
      }

      id = R.id.distribution_container;
      LinearLayout distributionContainer = ViewBindings.findChildViewById(rootView, id);
      if (distributionContainer == null) {
        break missingId;
      }

      id = R.id.distribution_status_approved_container;
      LinearLayout distributionStatusApprovedContainer = ViewBindings.findChildViewById(rootView, id);
      if (distributionStatusApprovedContainer == null) {
        break missingId;
      }

      id = R.id.distribution_status_badge;
      ImageView distributionStatusBadge = ViewBindings.findChildViewById(rootView, id);
      if (distributionStatusBadge == null) {
        break missingId;
      }

      id = R.id.distribution_status_close_button;
      Button distributionStatusCloseButton = ViewBindings.findChildViewById(rootView, id);
      if (distributionStatusCloseButton == null) {
        break missingId;
      }

      id = R.id.distribution_status_contact_us_button;
      Button distributionStatusContactUsButton = ViewBindings.findChildViewById(rootView, id);
      if (distributionStatusContactUsButton == null) {
        break missingId;
      }

      id = R.id.distribution_status_image;
      ImageView distributionStatusImage = ViewBindings.findChildViewById(rootView, id);
      if (distributionStatusImage == null) {
        break missingId;
      }

      id = R.id.distribution_status_message;
      TextView distributionStatusMessage = ViewBindings.findChildViewById(rootView, id);
      if (distributionStatusMessage == null) {
        break missingId;
      }

      id = R.id.distribution_status_rejected_container;
      LinearLayout distributionStatusRejectedContainer = ViewBindings.findChildViewById(rootView, id);
      if (distributionStatusRejectedContainer == null) {
        break missingId;
      }

      id = R.id.distribution_status_rejection_field;
      TextView distributionStatusRejectionField = ViewBindings.findChildViewById(rootView, id);
      if (distributionStatusRejectionField == null) {
        break missingId;
      }

      id = R.id.distribution_status_rejection_text;
      TextView distributionStatusRejectionText = ViewBindings.findChildViewById(rootView, id);
      if (distributionStatusRejectionText == null) {
        break missingId;
      }

      id = R.id.distribution_status_share_button;
      ImageButton distributionStatusShareButton = ViewBindings.findChildViewById(rootView, id);
      if (distributionStatusShareButton == null) {
        break missingId;
      }

      id = R.id.distribution_status_subtitle;
      TextView distributionStatusSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (distributionStatusSubtitle == null) {
        break missingId;
      }

      id = R.id.distribution_status_title;
      TextView distributionStatusTitle = ViewBindings.findChildViewById(rootView, id);
      if (distributionStatusTitle == null) {
        break missingId;
      }

      id = R.id.distribution_status_url_field;
      TextView distributionStatusUrlField = ViewBindings.findChildViewById(rootView, id);
      if (distributionStatusUrlField == null) {
        break missingId;
      }

      id = R.id.distribution_status_url_text;
      TextView distributionStatusUrlText = ViewBindings.findChildViewById(rootView, id);
      if (distributionStatusUrlText == null) {
        break missingId;
      }

      // The root is cast only after all children are found. A root that is not a LinearLayout
      // passes every lookup and then fails here with a ClassCastException, not the missing-view
      // error.
      return new DistributionStatusActivityBinding((LinearLayout) rootView, distributionActionbar,
          distributionContainer, distributionStatusApprovedContainer, distributionStatusBadge,
          distributionStatusCloseButton, distributionStatusContactUsButton, distributionStatusImage,
          distributionStatusMessage, distributionStatusRejectedContainer,
          distributionStatusRejectionField, distributionStatusRejectionText,
          distributionStatusShareButton, distributionStatusSubtitle, distributionStatusTitle,
          distributionStatusUrlField, distributionStatusUrlText);
    }
    // id still holds the last value assigned before the break. For example, a layout without the
    // share button yields a message ending in a name of the form
    // package:id/distribution_status_share_button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
