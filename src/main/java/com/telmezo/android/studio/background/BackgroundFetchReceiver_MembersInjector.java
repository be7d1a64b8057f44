/*
 * A static setter assigns BackgroundFetchReceiver's _manager directly, so that field must stay
 * non-private.
 */
package com.telmezo.android.studio.background;

import dagger.MembersInjector;

public abstract class BackgroundFetchReceiver_MembersInjector implements MembersInjector<BackgroundFetchReceiver> {
  public static void inject_manager(BackgroundFetchReceiver instance, BackgroundFetchManager _manager) {
    instance._manager = _manager;
  }
}
