/*
 * Sets LoginTwitterFragment's app config by direct assignment on the instance, for the dependency
 * injector to call.
 */
package com.telmezo.android.studio.login;

import com.telmezo.android.studio.config.StudioAppConfig;

import dagger.MembersInjector;

public abstract class LoginTwitterFragment_MembersInjector implements MembersInjector<LoginTwitterFragment> {
  public static void inject_appConfig(LoginTwitterFragment instance, StudioAppConfig _appConfig) {
    instance._appConfig = _appConfig;
  }
}
