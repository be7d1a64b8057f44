/*
 * Dagger member injector that writes the given UserManager directly into the UpgradePlanDialog's
 * _userManager field.
 */
package com.telmezo.android.studio.drafts.dialog;

import com.telmezo.data.managers.UserManager;

import dagger.MembersInjector;

public abstract class UpgradePlanDialog_MembersInjector implements MembersInjector<UpgradePlanDialog> {
  public static void inject_userManager(UpgradePlanDialog instance, UserManager _userManager) {
    instance._userManager = _userManager;
  }
}
