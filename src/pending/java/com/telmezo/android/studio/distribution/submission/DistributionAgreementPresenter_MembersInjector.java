package com.telmezo.android.studio.distribution.submission;

import com.telmezo.recording.managers.ShowDistributionManager;

import dagger.MembersInjector;

/**
 * Static setters that assign DistributionAgreementPresenter's injected fields one at a time; the fields must stay
 * non-private. Written by hand in the form of the other injectors (no annotation processor runs).
 */
public abstract class DistributionAgreementPresenter_MembersInjector implements MembersInjector<DistributionAgreementPresenter> {
  public static void inject_distributionManager(DistributionAgreementPresenter instance, ShowDistributionManager _distributionManager) {
    instance._distributionManager = _distributionManager;
  }
}
