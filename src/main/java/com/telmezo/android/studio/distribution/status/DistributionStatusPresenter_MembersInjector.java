/*
 * Lets Dagger set the support manager on a DistributionStatusPresenter by plain field assignment.
 */
package com.telmezo.android.studio.distribution.status;

import com.telmezo.android.studio.support.StudioSupportManager;

import dagger.MembersInjector;

/**
 * Dagger member injector for DistributionStatusPresenter's package-private fields.
 */
public abstract class DistributionStatusPresenter_MembersInjector
    implements MembersInjector<DistributionStatusPresenter> {
  /**
   * Replaces any earlier value, and the field has to be visible from this package for the
   * assignment to compile.
   */
  public static void inject_supportManager(DistributionStatusPresenter instance, StudioSupportManager _supportManager) {
    instance._supportManager = _supportManager;
  }
}
