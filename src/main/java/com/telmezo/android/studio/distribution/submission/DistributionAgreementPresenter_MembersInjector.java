/*
 * Lets Dagger set the distribution manager on a DistributionAgreementPresenter by plain field
 * assignment.
 */
package com.telmezo.android.studio.distribution.submission;

import com.telmezo.recording.managers.ShowDistributionManager;

import dagger.MembersInjector;

/**
 * Dagger member injector for DistributionAgreementPresenter's package-private fields.
 */
public abstract class DistributionAgreementPresenter_MembersInjector
    implements MembersInjector<DistributionAgreementPresenter> {
  /**
   * Replaces any earlier value, and the field must be visible from this package.
   */
  public static void inject_distributionManager(DistributionAgreementPresenter instance, ShowDistributionManager _distributionManager) {
    instance._distributionManager = _distributionManager;
  }
}
