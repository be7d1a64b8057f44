/*
 * Binds the root LinearLayout of a screen made of a Toolbar, a FrameLayout and eight included step
 * layouts, each wrapped in its own binding object. bind first finds each included step's root view
 * by id under the outer root. It then passes that view to the step binding's own bind, so the
 * outer object holds a ready binding for every step. The inflate overloads create the view tree
 * from the distribution_submit_activity layout and route it through bind. An absent view aborts
 * with an exception, either from this class or from a nested bind.
 */
package com.telmezo.android.studio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBindings;

import com.telmezo.android.studio.R;

public final class DistributionSubmitActivityBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Toolbar distributionActionbar;

  @NonNull
  public final FrameLayout distributionContainer;

  @NonNull
  public final DistributionStepAgreementBinding distributionStepAgreement;

  @NonNull
  public final DistributionStepChecksBinding distributionStepChecks;

  @NonNull
  public final DistributionStepCreateAccountBinding distributionStepCreateAccount;

  @NonNull
  public final DistributionStepDoneBinding distributionStepDone;

  @NonNull
  public final DistributionStepErrorBinding distributionStepError;

  @NonNull
  public final DistributionStepManualBinding distributionStepManual;

  @NonNull
  public final DistributionStepProcessingBinding distributionStepProcessing;

  @NonNull
  public final DistributionStepWarningBinding distributionStepWarning;

  /**
   * Private: instances come only from bind, which has already resolved all ten parts.
   */
  private DistributionSubmitActivityBinding(@NonNull LinearLayout rootView,
      @NonNull Toolbar distributionActionbar, @NonNull FrameLayout distributionContainer,
      @NonNull DistributionStepAgreementBinding distributionStepAgreement,
      @NonNull DistributionStepChecksBinding distributionStepChecks,
      @NonNull DistributionStepCreateAccountBinding distributionStepCreateAccount,
      @NonNull DistributionStepDoneBinding distributionStepDone,
      @NonNull DistributionStepErrorBinding distributionStepError,
      @NonNull DistributionStepManualBinding distributionStepManual,
      @NonNull DistributionStepProcessingBinding distributionStepProcessing,
      @NonNull DistributionStepWarningBinding distributionStepWarning) {
    this.rootView = rootView;
    this.distributionActionbar = distributionActionbar;
    this.distributionContainer = distributionContainer;
    this.distributionStepAgreement = distributionStepAgreement;
    this.distributionStepChecks = distributionStepChecks;
    this.distributionStepCreateAccount = distributionStepCreateAccount;
    this.distributionStepDone = distributionStepDone;
    this.distributionStepError = distributionStepError;
    this.distributionStepManual = distributionStepManual;
    this.distributionStepProcessing = distributionStepProcessing;
    this.distributionStepWarning = distributionStepWarning;
  }

  @NonNull
  public static DistributionSubmitActivityBinding bind(@NonNull View rootView) {
    // Carries the id being looked up, so the throw below can name whichever one was absent.
    int id;
    missingId: {
      id = R.id.distribution_actionbar;
      Toolbar distributionActionbar = ViewBindings.findChildViewById(rootView, id);
      if (distributionActionbar == null) {
        break missingId;
      }

      id = R.id.distribution_container;
      FrameLayout distributionContainer = ViewBindings.findChildViewById(rootView, id);
      if (distributionContainer == null) {
        break missingId;
      }

      id = R.id.distribution_step_agreement;
      // Each step is first found as a plain View. This outer check catches a missing include
      // before its binding class is asked to bind it.
      View stepAgreement = ViewBindings.findChildViewById(rootView, id);
      if (stepAgreement == null) {
        break missingId;
      }
      // The nested bind works on the step's own root. If it throws, the exception leaves this
      // method at once and the steps after it are never looked up.
      DistributionStepAgreementBinding binding_stepAgreement = DistributionStepAgreementBinding.bind(stepAgreement);

      id = R.id.distribution_step_checks;
      View stepChecks = ViewBindings.findChildViewById(rootView, id);
      if (stepChecks == null) {
        break missingId;
      }
      DistributionStepChecksBinding binding_stepChecks = DistributionStepChecksBinding.bind(stepChecks);

      id = R.id.distribution_step_create_account;
      View stepCreateAccount = ViewBindings.findChildViewById(rootView, id);
      if (stepCreateAccount == null) {
        break missingId;
      }
      DistributionStepCreateAccountBinding binding_stepCreateAccount = DistributionStepCreateAccountBinding.bind(stepCreateAccount);

      id = R.id.distribution_step_done;
      View stepDone = ViewBindings.findChildViewById(rootView, id);
      if (stepDone == null) {
        break missingId;
      }
      DistributionStepDoneBinding binding_stepDone = DistributionStepDoneBinding.bind(stepDone);

      id = R.id.distribution_step_error;
      View stepError = ViewBindings.findChildViewById(rootView, id);
      if (stepError == null) {
        break missingId;
      }
      DistributionStepErrorBinding binding_stepError = DistributionStepErrorBinding.bind(stepError);

      id = R.id.distribution_step_manual;
      View stepManual = ViewBindings.findChildViewById(rootView, id);
      if (stepManual == null) {
        break missingId;
      }
      // The manual step's bind needs all seven of its children and a LinearLayout root. A flaw
      // inside that include therefore surfaces as an exception from DistributionStepManualBinding,
      // not from the throw at the end of this method.
      DistributionStepManualBinding binding_stepManual = DistributionStepManualBinding.bind(stepManual);

      id = R.id.distribution_step_processing;
      View stepProcessing = ViewBindings.findChildViewById(rootView, id);
      if (stepProcessing == null) {
        break missingId;
      }
      // The processing step binds only its root, so past the null check above it fails only if
      // that root is not a LinearLayout.
      DistributionStepProcessingBinding binding_stepProcessing = DistributionStepProcessingBinding.bind(stepProcessing);

      id = R.id.distribution_step_warning;
      View stepWarning = ViewBindings.findChildViewById(rootView, id);
      if (stepWarning == null) {
        break missingId;
      }
      DistributionStepWarningBinding binding_stepWarning = DistributionStepWarningBinding.bind(stepWarning);

      // The outer root is cast without a check and throws ClassCastException if it is not a
      // LinearLayout.
      return new DistributionSubmitActivityBinding((LinearLayout) rootView,
          distributionActionbar, distributionContainer, binding_stepAgreement, binding_stepChecks,
          binding_stepCreateAccount, binding_stepDone, binding_stepError, binding_stepManual,
          binding_stepProcessing, binding_stepWarning);
    }
    // Reached only through a break, with id still holding the outer lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static DistributionSubmitActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DistributionSubmitActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false and attaches by hand below. Passing parent still
    // lets the inflater build layout params that fit that parent's type.
    View root = inflater.inflate(R.layout.distribution_submit_activity, parent, false);
    // If attachToParent is true while parent is null, addView is called on null and throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attachment, so when bind throws, the new root has already been added to
    // parent.
    return bind(root);
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
