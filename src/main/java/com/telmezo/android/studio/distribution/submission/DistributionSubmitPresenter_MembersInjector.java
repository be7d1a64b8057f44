/*
 * Lets Dagger set the event bus and the distribution manager on a DistributionSubmitPresenter
 * through two independent field assignments.
 */
package com.telmezo.android.studio.distribution.submission;

import com.telmezo.data.bus.EventBus;
import com.telmezo.recording.managers.ShowDistributionManager;

import dagger.MembersInjector;

/**
 * Dagger member injector for DistributionSubmitPresenter's package-private fields.
 */
public abstract class DistributionSubmitPresenter_MembersInjector
    implements MembersInjector<DistributionSubmitPresenter> {
  /**
   * The two methods can run in either order, and each replaces any earlier value of its field,
   * which must be visible from this package.
   */
  public static void inject_bus(DistributionSubmitPresenter instance, EventBus _bus) {
    instance._bus = _bus;
  }

  public static void inject_distributionManager(DistributionSubmitPresenter instance, ShowDistributionManager _distributionManager) {
    instance._distributionManager = _distributionManager;
  }
}
