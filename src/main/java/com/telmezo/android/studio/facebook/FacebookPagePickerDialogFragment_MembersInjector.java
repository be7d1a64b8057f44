/*
 * Provides static setters that the dependency injector calls to fill
 * FacebookPagePickerDialogFragment's user manager, event bus, autosharing repository and
 * autoshares manager, one field per method.
 */
package com.telmezo.android.studio.facebook;

import com.telmezo.data.bus.EventBus;
import com.telmezo.data.managers.UserManager;
import com.telmezo.recording.managers.AutosharesManager;
import com.telmezo.recording.repositories.AutosharingRepository;

import dagger.MembersInjector;

/**
 * Dagger member injector: each method assigns one field directly, so those fields stay
 * non-private.
 */
public abstract class FacebookPagePickerDialogFragment_MembersInjector implements MembersInjector<FacebookPagePickerDialogFragment> {
  /**
   * Each setter only stores its argument on the given instance, with no null check, and touches no
   * other field, so the four can be called in any order.
   */
  public static void inject_userManager(FacebookPagePickerDialogFragment instance, UserManager _userManager) {
    instance._userManager = _userManager;
  }

  public static void inject_bus(FacebookPagePickerDialogFragment instance, EventBus _bus) {
    instance._bus = _bus;
  }

  public static void inject_autosharingRepository(FacebookPagePickerDialogFragment instance, AutosharingRepository _autosharingRepository) {
    instance._autosharingRepository = _autosharingRepository;
  }

  public static void inject_autosharesManager(FacebookPagePickerDialogFragment instance, AutosharesManager _autosharesManager) {
    instance._autosharesManager = _autosharesManager;
  }
}
