package com.telmezo.android.studio.distribution.status;

import com.telmezo.android.studio.support.StudioSupportManager;

import dagger.MembersInjector;

/**
 * Static setters that assign DistributionStatusPresenter's injected fields one at a time; the fields must stay
 * non-private. Written by hand in the form of the other injectors (no annotation processor runs).
 */
public abstract class DistributionStatusPresenter_MembersInjector implements MembersInjector<DistributionStatusPresenter> {
  public static void inject_supportManager(DistributionStatusPresenter instance, StudioSupportManager _supportManager) {
    instance._supportManager = _supportManager;
  }
}
