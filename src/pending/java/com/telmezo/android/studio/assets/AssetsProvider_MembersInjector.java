package com.telmezo.android.studio.assets;

import dagger.MembersInjector;

/**
 * Static setters that assign AssetsProvider's injected fields one at a time; the fields must stay
 * non-private. Written by hand in the form of the other injectors (no annotation processor runs).
 */
public abstract class AssetsProvider_MembersInjector implements MembersInjector<AssetsProvider> {
  public static void inject_repository(AssetsProvider instance, BuiltinEffectRepository _repository) {
    instance._repository = _repository;
  }
}
