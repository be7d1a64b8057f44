/*
 * Three static setters copy the user manager, event bus and autosharing repository into an
 * AccountSettingsFragment. Each assigns only its own field and checks nothing, so a repeated call
 * keeps the last value and null clears the field.
 */
package com.telmezo.android.studio.settings;

import com.telmezo.data.bus.EventBus;
import com.telmezo.data.managers.UserManager;
import com.telmezo.recording.repositories.AutosharingRepository;

import dagger.MembersInjector;

/**
 * Dagger member injector for AccountSettingsFragment's package-private fields.
 */
public abstract class AccountSettingsFragment_MembersInjector
    implements MembersInjector<AccountSettingsFragment> {
  public static void inject_userManager(AccountSettingsFragment instance, UserManager _userManager) {
    instance._userManager = _userManager;
  }

  public static void inject_bus(AccountSettingsFragment instance, EventBus _bus) {
    instance._bus = _bus;
  }

  public static void inject_autosharingRepository(AccountSettingsFragment instance, AutosharingRepository _autosharingRepository) {
    instance._autosharingRepository = _autosharingRepository;
  }
}
