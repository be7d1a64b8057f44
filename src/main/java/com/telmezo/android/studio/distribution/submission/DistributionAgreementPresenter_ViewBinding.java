/*
 * Connects a DistributionAgreementPresenter to its agreement screen. The constructor stores the
 * platform image and message text, then binds the checkbox and the continue button both as fields
 * and as event sources. Checkbox changes call onCheckChanged, and continue clicks are debounced
 * and call onContinueClick. unbind may run once; it nulls the four fields and removes both
 * listeners.
 */
package com.telmezo.android.studio.distribution.submission;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telmezo.android.studio.R;

public class DistributionAgreementPresenter_ViewBinding implements Unbinder {
  private DistributionAgreementPresenter target;

  /**
   * Holds the same view as _messageCheck, kept so unbind can remove the checked-change listener
   * after the presenter's field is cleared.
   */
  private View checkView;

  private View continueButtonView;

  public DistributionAgreementPresenter_ViewBinding(
      final DistributionAgreementPresenter target, View source) {
    this.target = target;

    View view;
    target._platformImage = Utils.findRequiredViewAsType(source, R.id.distribution_agreement_image, "field '_platformImage'", ImageView.class);
    target._messageText = Utils.findRequiredViewAsType(source, R.id.distribution_agreement_message, "field '_messageText'", TextView.class);
    // One lookup serves both the field and the listener, and castView throws if the view is not a
    // CheckBox.
    view = Utils.findRequiredView(source, R.id.distribution_agreement_check, "field '_messageCheck' and method 'onCheckChanged'");
    target._messageCheck = Utils.castView(view, R.id.distribution_agreement_check, "field '_messageCheck'", CheckBox.class);
    checkView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onCheckChanged();
      }
    });
    view = Utils.findRequiredView(source, R.id.distribution_agreement_continue_button, "field '_continueButton' and method 'onContinueClick'");
    target._continueButton = Utils.castView(view, R.id.distribution_agreement_continue_button, "field '_continueButton'", Button.class);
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
    DistributionAgreementPresenter target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._platformImage = null;
    target._messageText = null;
    target._messageCheck = null;
    target._continueButton = null;

    ((CompoundButton) checkView).setOnCheckedChangeListener(null);
    checkView = null;
    continueButtonView.setOnClickListener(null);
    continueButtonView = null;
  }
}
