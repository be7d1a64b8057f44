/*
 * Static helpers that Dagger's member injection uses to write the EventBus and UserManager into
 * UserEditingFragment's package-visible @Inject fields, one method per field.
 */
package com.telmezo.android.studio.editing;

import com.telmezo.data.bus.EventBus;
import com.telmezo.data.managers.UserManager;

import dagger.MembersInjector;

public abstract class UserEditingFragment_MembersInjector implements MembersInjector<UserEditingFragment> {
  public static void inject_bus(UserEditingFragment instance, EventBus _bus) {
    instance._bus = _bus;
  }

  public static void inject_userManager(UserEditingFragment instance, UserManager _userManager) {
    instance._userManager = _userManager;
  }
}
