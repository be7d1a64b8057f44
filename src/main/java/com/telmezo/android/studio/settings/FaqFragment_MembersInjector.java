/*
 * Assigns a UserManager to FaqFragment's package-visible injected field through a static setter,
 * so an injector can fill an existing fragment.
 */
package com.telmezo.android.studio.settings;

import com.telmezo.data.managers.UserManager;

import dagger.MembersInjector;

public abstract class FaqFragment_MembersInjector implements MembersInjector<FaqFragment> {
  public static void inject_userManager(FaqFragment instance, UserManager _userManager) {
    instance._userManager = _userManager;
  }
}
