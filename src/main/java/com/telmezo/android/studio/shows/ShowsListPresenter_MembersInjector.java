/*
 * Assigns ShowsListPresenter's three package-private dependencies, one static setter per field.
 * The presenter's constructor requests this injection, so the fields are set before _createPager
 * reads _apiClient, _userManager and _repository.
 */
package com.telmezo.android.studio.shows;

import com.telmezo.data.api.ApiClient;
import com.telmezo.data.managers.UserManager;
import com.telmezo.data.repositories.ShowRepository;

import dagger.MembersInjector;

public abstract class ShowsListPresenter_MembersInjector
    implements MembersInjector<ShowsListPresenter> {
  public static void inject_apiClient(ShowsListPresenter instance, ApiClient _apiClient) {
    instance._apiClient = _apiClient;
  }

  public static void inject_repository(ShowsListPresenter instance, ShowRepository _repository) {
    instance._repository = _repository;
  }

  public static void inject_userManager(ShowsListPresenter instance, UserManager _userManager) {
    instance._userManager = _userManager;
  }
}
