/*
 * Static setter for ShareRouteBuilder's config field. ShareRouteBuilder's constructor needs this
 * field set before it builds its HttpRouteBuilder.
 */
package com.telmezo.android.studio.share;

import com.telmezo.android.studio.config.StudioAppConfig;

import dagger.MembersInjector;

public abstract class ShareClickBuilder_ShareRouteBuilder_MembersInjector implements MembersInjector<ShareClickBuilder.ShareRouteBuilder> {
  public static void inject_appConfig(ShareClickBuilder.ShareRouteBuilder instance,
      StudioAppConfig _appConfig) {
    instance._appConfig = _appConfig;
  }
}
