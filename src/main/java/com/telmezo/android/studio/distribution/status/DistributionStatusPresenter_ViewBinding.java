/*
 * Fills the view fields of a DistributionStatusPresenter from a root view and routes three button
 * clicks to it. The constructor looks up the platform image, the status badge, the text views, the
 * approved and rejected containers, and the URL and rejection fields, then attaches debounced
 * click listeners for share, contact-us and close. The presenter can use these fields only between
 * construction and unbind. unbind may run once; it nulls every view field and removes each
 * listener it set.
 */
package com.telmezo.android.studio.distribution.status;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telmezo.android.studio.R;

public class DistributionStatusPresenter_ViewBinding implements Unbinder {
  private DistributionStatusPresenter target;

  /**
   * These three button views are kept only so unbind can detach their listeners, because the
   * presenter holds no field for them.
   */
  private View shareButtonView;

  private View contactUsButtonView;

  private View closeButtonView;

  /**
   * Each lookup throws as soon as a required view is missing or has the wrong type, so one missing
   * id stops the binding and leaves the fields after it unset.
   */
  public DistributionStatusPresenter_ViewBinding(final DistributionStatusPresenter target,
      View source) {
    this.target = target;

    View view;
    target._platformImage = Utils.findRequiredViewAsType(source, R.id.distribution_status_image, "field '_platformImage'", ImageView.class);
    target._statusBadge = Utils.findRequiredViewAsType(source, R.id.distribution_status_badge, "field '_statusBadge'", ImageView.class);
    target._titleText = Utils.findRequiredViewAsType(source, R.id.distribution_status_title, "field '_titleText'", TextView.class);
    target._subtitleText = Utils.findRequiredViewAsType(source, R.id.distribution_status_subtitle, "field '_subtitleText'", TextView.class);
    target._messageText = Utils.findRequiredViewAsType(source, R.id.distribution_status_message, "field '_messageText'", TextView.class);
    // The two containers are fetched without a type check and stay plain Views.
    target._approvedContainer = Utils.findRequiredView(source, R.id.distribution_status_approved_container, "field '_approvedContainer'");
    target._rejectedContainer = Utils.findRequiredView(source, R.id.distribution_status_rejected_container, "field '_rejectedContainer'");
    target._urlText = Utils.findRequiredViewAsType(source, R.id.distribution_status_url_text, "field '_urlText'", TextView.class);
    target._urlField = Utils.findRequiredViewAsType(source, R.id.distribution_status_url_field, "field '_urlField'", TextView.class);
    target._rejectionField = Utils.findRequiredViewAsType(source, R.id.distribution_status_rejection_field, "field '_rejectionField'", TextView.class);
    target._rejectionText = Utils.findRequiredViewAsType(source, R.id.distribution_status_rejection_text, "field '_rejectionText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.distribution_status_share_button, "method 'onShareClick'");
    shareButtonView = view;
    // The debounced listener drops extra clicks on any debounced view until its posted re-enable
    // has run, so one tap calls onShareClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onShareClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.distribution_status_contact_us_button, "method 'onContactUsClick'");
    contactUsButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onContactUsClick();
      }
    });
    // The close button calls onDismissClick, not a handler named after the button.
    view = Utils.findRequiredView(source, R.id.distribution_status_close_button, "method 'onDismissClick'");
    closeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onDismissClick();
      }
    });
  }

  @Override
  public void unbind() {
    DistributionStatusPresenter target = this.target;
    // With target already null this throws, so a second unbind fails rather than clearing fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._platformImage = null;
    target._statusBadge = null;
    target._titleText = null;
    target._subtitleText = null;
    target._messageText = null;
    target._approvedContainer = null;
    target._rejectedContainer = null;
    target._urlText = null;
    target._urlField = null;
    target._rejectionField = null;
    target._rejectionText = null;

    // Removing the listeners matters because each one captured the presenter, and clicks would
    // otherwise still reach it after unbind.
    shareButtonView.setOnClickListener(null);
    shareButtonView = null;
    contactUsButtonView.setOnClickListener(null);
    contactUsButtonView = null;
    closeButtonView.setOnClickListener(null);
    closeButtonView = null;
  }
}
