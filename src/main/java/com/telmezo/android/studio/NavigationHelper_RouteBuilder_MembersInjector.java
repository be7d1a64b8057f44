package com.telmezo.android.studio;

import com.telmezo.android.studio.config.StudioAppConfig;

import dagger.MembersInjector;

/**
 * Static setters that assign the injected fields of NavigationHelper.RouteBuilder one at a time, so those
 * fields must stay non-private. Written by hand in the form of the other injectors.
 */
public abstract class NavigationHelper_RouteBuilder_MembersInjector implements MembersInjector<NavigationHelper.RouteBuilder> {
  public static void inject_appConfig(NavigationHelper.RouteBuilder instance, StudioAppConfig _appConfig) {
    instance._appConfig = _appConfig;
  }
}
