package com.telmezo.android.studio.distribution.submission;

import com.telmezo.data.bus.EventBus;
import com.telmezo.recording.managers.ShowDistributionManager;

import dagger.MembersInjector;

/**
 * Static setters that assign DistributionSubmitPresenter's injected fields one at a time; the fields must stay
 * non-private. Written by hand in the form of the other injectors (no annotation processor runs).
 */
public abstract class DistributionSubmitPresenter_MembersInjector implements MembersInjector<DistributionSubmitPresenter> {
  public static void inject_bus(DistributionSubmitPresenter instance, EventBus _bus) {
    instance._bus = _bus;
  }

  public static void inject_distributionManager(DistributionSubmitPresenter instance, ShowDistributionManager _distributionManager) {
    instance._distributionManager = _distributionManager;
  }
}
