/*
 * Assigns the two injected fields of LoginGoogleFragment directly through static methods, one per
 * field; this relies on the fields being package-private in that class.
 */
package com.telmezo.android.studio.login;

import com.telmezo.android.studio.config.StudioAppConfig;
import com.telmezo.data.repositories.UserRepository;

import dagger.MembersInjector;

public abstract class LoginGoogleFragment_MembersInjector implements MembersInjector<LoginGoogleFragment> {
  public static void inject_appConfig(LoginGoogleFragment instance, 
      StudioAppConfig _appConfig) {
    instance._appConfig = _appConfig;
  }

  public static void inject_userRepository(LoginGoogleFragment instance,
      UserRepository _userRepository) {
    instance._userRepository = _userRepository;
  }
}
