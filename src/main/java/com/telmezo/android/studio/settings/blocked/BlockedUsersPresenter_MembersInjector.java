/*
 * Static setters that fill BlockedUsersPresenter's four injected fields: API client, user
 * repository, event bus and user manager. Each one assigns a single field directly. Nothing is
 * checked or copied, so the presenter holds whatever reference the caller passes.
 */
package com.telmezo.android.studio.settings.blocked;

import com.telmezo.data.api.ApiClient;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.managers.UserManager;
import com.telmezo.data.repositories.UserRepository;

import dagger.MembersInjector;

/**
 * Dagger member injector for BlockedUsersPresenter's package-private fields.
 */
public abstract class BlockedUsersPresenter_MembersInjector
    implements MembersInjector<BlockedUsersPresenter> {
  /**
   * Each setter is independent of the others, so they may run in any order.
   */
  public static void inject_api(BlockedUsersPresenter instance, ApiClient _api) {
    instance._api = _api;
  }

  public static void inject_repository(BlockedUsersPresenter instance, UserRepository _repository) {
    instance._repository = _repository;
  }

  public static void inject_bus(BlockedUsersPresenter instance, EventBus _bus) {
    instance._bus = _bus;
  }

  public static void inject_userManager(BlockedUsersPresenter instance, UserManager _userManager) {
    instance._userManager = _userManager;
  }
}
