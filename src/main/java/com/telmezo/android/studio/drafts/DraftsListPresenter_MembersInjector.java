/*
 * Static setters that write DraftsListPresenter's injected repository and event bus directly onto
 * a given instance, so both fields must stay package-visible.
 */
package com.telmezo.android.studio.drafts;

import com.telmezo.data.bus.EventBus;
import com.telmezo.recording.draft.DraftRepository;

import dagger.MembersInjector;

public abstract class DraftsListPresenter_MembersInjector implements MembersInjector<DraftsListPresenter> {
  public static void inject_repository(DraftsListPresenter instance,
      DraftRepository repository) {
    instance._repository = repository;
  }

  public static void inject_bus(DraftsListPresenter instance, EventBus bus) {
    instance._bus = bus;
  }
}
