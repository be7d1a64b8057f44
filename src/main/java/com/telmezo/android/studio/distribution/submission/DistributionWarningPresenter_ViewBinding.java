/*
 * Binds a DistributionWarningPresenter: the constructor stores the platform image, the title and
 * two message texts, then wires the learn-more and continue buttons to onLearnMoreClick and
 * onContinueClick with debounced listeners. Both button views are kept only for unbind. unbind may
 * run once; it nulls the four fields and removes both listeners.
 */
package com.telmezo.android.studio.distribution.submission;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telmezo.android.studio.R;

public class DistributionWarningPresenter_ViewBinding implements Unbinder {
  private DistributionWarningPresenter target;

  private View learnMoreButtonView;

  private View continueButtonView;

  public DistributionWarningPresenter_ViewBinding(final DistributionWarningPresenter target,
      View source) {
    this.target = target;

    View view;
    target._platformImage = Utils.findRequiredViewAsType(source, R.id.distribution_warning_image, "field '_platformImage'", ImageView.class);
    target._titleText = Utils.findRequiredViewAsType(source, R.id.distribution_warning_title, "field '_titleText'", TextView.class);
    // Throws if either message view is missing or is not a TextView, and names the field in the
    // message.
    target._firstMessageText = Utils.findRequiredViewAsType(source, R.id.distribution_warning_first_message, "field '_firstMessageText'", TextView.class);
    target._secondMessageText = Utils.findRequiredViewAsType(source, R.id.distribution_warning_second_message, "field '_secondMessageText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.distribution_learnmore_button, "method 'onLearnMoreClick'");
    learnMoreButtonView = view;
    // Because Butter Knife's debounced listeners share one enabled flag, a tap on learn-more also
    // blocks a continue tap that arrives before the posted re-enable runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onLearnMoreClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.distribution_continue_button, "method 'onContinueClick'");
    continueButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onContinueClick();
      }
    });
  }

  @Override
  public void unbind() {
    DistributionWarningPresenter target = this.target;
    // The null check makes a repeated unbind throw rather than silently do nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._platformImage = null;
    target._titleText = null;
    target._firstMessageText = null;
    target._secondMessageText = null;

    // Each listener captured the presenter, so both have to be removed or clicks would still reach
    // it after unbind.
    learnMoreButtonView.setOnClickListener(null);
    learnMoreButtonView = null;
    continueButtonView.setOnClickListener(null);
    continueButtonView = null;
  }
}
