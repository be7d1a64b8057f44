/*
 * Binds a DistributionManualPresenter to its manual-submission screen. The constructor stores the
 * platform image, subtitle, message, additional message and both buttons. Only the main button
 * gets a listener, which is debounced and calls openExternalSubmissionURL. unbind may run once; it
 * clears all six fields and the main button's listener.
 */
package com.telmezo.android.studio.distribution.submission;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telmezo.android.studio.R;

public class DistributionManualPresenter_ViewBinding implements Unbinder {
  private DistributionManualPresenter target;

  private View mainButtonView;

  public DistributionManualPresenter_ViewBinding(final DistributionManualPresenter target,
      View source) {
    this.target = target;

    View view;
    target._platformImage = Utils.findRequiredViewAsType(source, R.id.distribution_manual_image, "field '_platformImage'", ImageView.class);
    target._subtitleText = Utils.findRequiredViewAsType(source, R.id.distribution_manual_subtitle, "field '_subtitleText'", TextView.class);
    target._messageText = Utils.findRequiredViewAsType(source, R.id.distribution_manual_message, "field '_messageText'", TextView.class);
    // One lookup supplies both _mainButton and the click source, and castView throws if the view
    // is not a Button.
    view = Utils.findRequiredView(source, R.id.distribution_manual_main_button, "field '_mainButton' and method 'openExternalSubmissionURL'");
    target._mainButton = Utils.castView(view, R.id.distribution_manual_main_button, "field '_mainButton'", Button.class);
    mainButtonView = view;
    // Repeat taps are dropped until the debounced listener's posted re-enable runs, so one quick
    // double tap opens the URL once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.openExternalSubmissionURL();
      }
    });
    target._additionalMessageText = Utils.findRequiredViewAsType(source, R.id.distribution_manual_additional_message, "field '_additionalMessageText'", TextView.class);
    // _secondaryButton is only stored here; this binding attaches no listener to it, and unbind
    // has no listener to remove for it.
    target._secondaryButton = Utils.findRequiredViewAsType(source, R.id.distribution_manual_secondary_button, "field '_secondaryButton'", Button.class);
  }

  @Override
  public void unbind() {
    DistributionManualPresenter target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._platformImage = null;
    target._subtitleText = null;
    target._messageText = null;
    target._mainButton = null;
    target._additionalMessageText = null;
    target._secondaryButton = null;

    mainButtonView.setOnClickListener(null);
    mainButtonView = null;
  }
}
