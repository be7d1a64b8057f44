/*
 * Lets Dagger set the distribution manager on a DistributionManualPresenter by plain field
 * assignment.
 */
package com.telmezo.android.studio.distribution.submission;

import com.telmezo.recording.managers.ShowDistributionManager;

import dagger.MembersInjector;

/**
 * Dagger member injector for DistributionManualPresenter's package-private fields.
 */
public abstract class DistributionManualPresenter_MembersInjector
    implements MembersInjector<DistributionManualPresenter> {
  /**
   * Replaces any earlier value, and the field must be visible from this package.
   */
  public static void inject_distributionManager(DistributionManualPresenter instance, ShowDistributionManager _distributionManager) {
    instance._distributionManager = _distributionManager;
  }
}
