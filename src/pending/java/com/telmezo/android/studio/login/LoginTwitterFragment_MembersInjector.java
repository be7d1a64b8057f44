package com.telmezo.android.studio.login;

import com.telmezo.android.studio.config.StudioAppConfig;

import dagger.MembersInjector;

/**
 * Static setters that assign LoginTwitterFragment's injected fields one at a time; the fields must stay
 * non-private. Written by hand in the form of the other injectors (no annotation processor runs).
 */
public abstract class LoginTwitterFragment_MembersInjector implements MembersInjector<LoginTwitterFragment> {
  public static void inject_appConfig(LoginTwitterFragment instance, StudioAppConfig _appConfig) {
    instance._appConfig = _appConfig;
  }
}
