/*
 * Assigns the three injected dependencies of ShowEditingFragment straight into its fields, one
 * static method per field; this works because the class shares the fragment's package and those
 * fields are not private.
 */
package com.telmezo.android.studio.editing;

import com.telmezo.data.bus.EventBus;
import com.telmezo.data.managers.ShowManager;
import com.telmezo.data.repositories.ShowRepository;

import dagger.MembersInjector;

public abstract class ShowEditingFragment_MembersInjector implements MembersInjector<ShowEditingFragment> {
  public static void inject_bus(ShowEditingFragment instance, EventBus _bus) {
      instance._bus = _bus;
    }

  public static void inject_showManager(ShowEditingFragment instance, ShowManager _showManager) {
      instance._showManager = _showManager;
    }

  public static void inject_repository(ShowEditingFragment instance, ShowRepository _repository) {
      instance._repository = _repository;
    }
}
