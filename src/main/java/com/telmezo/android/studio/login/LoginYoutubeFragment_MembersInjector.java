/*
 * Static hook, used through Dagger's MembersInjector contract, that writes a StudioAppConfig into
 * a LoginYoutubeFragment's _appConfig field.
 */
package com.telmezo.android.studio.login;

import com.telmezo.android.studio.config.StudioAppConfig;

import dagger.MembersInjector;

public abstract class LoginYoutubeFragment_MembersInjector implements MembersInjector<LoginYoutubeFragment> {
  public static void inject_appConfig(LoginYoutubeFragment instance, StudioAppConfig _appConfig) {
    instance._appConfig = _appConfig;
  }
}
