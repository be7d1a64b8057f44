/*
 * Lets Dagger set the distribution manager on a DistributionWarningPresenter by plain field
 * assignment.
 */
package com.telmezo.android.studio.distribution.submission;

import com.telmezo.recording.managers.ShowDistributionManager;

import dagger.MembersInjector;

/**
 * Dagger member injector for DistributionWarningPresenter's package-private fields.
 */
public abstract class DistributionWarningPresenter_MembersInjector
    implements MembersInjector<DistributionWarningPresenter> {
  /**
   * Replaces any earlier value, and the field must be visible from this package.
   */
  public static void inject_distributionManager(DistributionWarningPresenter instance, ShowDistributionManager _distributionManager) {
    instance._distributionManager = _distributionManager;
  }
}
