/*
 * One static setter writes the given UserManager into a BlockedUsersAdapter's field, replacing any
 * earlier value; null clears it.
 */
package com.telmezo.android.studio.settings.blocked;

import com.telmezo.data.managers.UserManager;

import dagger.MembersInjector;

/**
 * Dagger member injector for BlockedUsersAdapter's package-private fields.
 */
public abstract class BlockedUsersAdapter_MembersInjector
    implements MembersInjector<BlockedUsersAdapter> {
  public static void inject_userManager(BlockedUsersAdapter instance, UserManager _userManager) {
    instance._userManager = _userManager;
  }
}
