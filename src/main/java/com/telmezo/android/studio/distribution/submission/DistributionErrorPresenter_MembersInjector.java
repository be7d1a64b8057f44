/*
 * Lets Dagger set the distribution manager on a DistributionErrorPresenter by plain field
 * assignment.
 */
package com.telmezo.android.studio.distribution.submission;

import com.telmezo.recording.managers.ShowDistributionManager;

import dagger.MembersInjector;

/**
 * Dagger member injector for DistributionErrorPresenter's package-private fields.
 */
public abstract class DistributionErrorPresenter_MembersInjector
    implements MembersInjector<DistributionErrorPresenter> {
  /**
   * Replaces any earlier value, and the field must be visible from this package.
   */
  public static void inject_distributionManager(DistributionErrorPresenter instance, ShowDistributionManager _distributionManager) {
    instance._distributionManager = _distributionManager;
  }
}
