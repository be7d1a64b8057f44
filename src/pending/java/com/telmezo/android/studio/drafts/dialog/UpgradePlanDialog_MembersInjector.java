package com.telmezo.android.studio.drafts.dialog;

import com.telmezo.data.managers.UserManager;

import dagger.MembersInjector;

/**
 * Static setters that assign the injected fields of UpgradePlanDialog one at a time, so those
 * fields must stay non-private. Written by hand in the form of the other injectors.
 */
public abstract class UpgradePlanDialog_MembersInjector implements MembersInjector<UpgradePlanDialog> {
  public static void inject_userManager(UpgradePlanDialog instance, UserManager _userManager) {
    instance._userManager = _userManager;
  }
}
