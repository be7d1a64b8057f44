/*
 * Gives a DistributionSubmitPresenter the eight step containers of the submission screen: warning,
 * agreement, processing, checks, error, manual, done and create-account. Each one is looked up as
 * a plain View without a type check, and no listeners are attached here. unbind may run once and
 * nulls all eight fields.
 */
package com.telmezo.android.studio.distribution.submission;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telmezo.android.studio.R;

public class DistributionSubmitPresenter_ViewBinding implements Unbinder {
  private DistributionSubmitPresenter target;

  public DistributionSubmitPresenter_ViewBinding(DistributionSubmitPresenter target, View source) {
    this.target = target;

    // Each required lookup throws if its id is missing, so all eight step views have to be in the
    // layout before binding can succeed.
    target._warningView = Utils.findRequiredView(source, R.id.distribution_step_warning, "field '_warningView'");
    target._agreementView = Utils.findRequiredView(source, R.id.distribution_step_agreement, "field '_agreementView'");
    // The processing step id is stored in the _loadingView field.
    target._loadingView = Utils.findRequiredView(source, R.id.distribution_step_processing, "field '_loadingView'");
    target._checksView = Utils.findRequiredView(source, R.id.distribution_step_checks, "field '_checksView'");
    target._errorView = Utils.findRequiredView(source, R.id.distribution_step_error, "field '_errorView'");
    target._manualView = Utils.findRequiredView(source, R.id.distribution_step_manual, "field '_manualView'");
    target._doneView = Utils.findRequiredView(source, R.id.distribution_step_done, "field '_doneView'");
    target._createAccountView = Utils.findRequiredView(source, R.id.distribution_step_create_account, "field '_createAccountView'");
  }

  @Override
  public void unbind() {
    DistributionSubmitPresenter target = this.target;
    // A second unbind throws here because target was cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._warningView = null;
    target._agreementView = null;
    target._loadingView = null;
    target._checksView = null;
    target._errorView = null;
    target._manualView = null;
    target._doneView = null;
    target._createAccountView = null;
  }
}
