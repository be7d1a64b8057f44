package com.telmezo.android.studio.assets;

import com.telmezo.android.studio.assets.BuiltinEffectRepository;

import dagger.MembersInjector;

/**
 * Dagger member injector: each method assigns one field directly, so those fields stay
 * non-private.
 */
public abstract class AssetsProvider_MembersInjector implements MembersInjector<AssetsProvider> {
  public static void inject_repository(AssetsProvider instance, BuiltinEffectRepository _repository) {
    instance._repository = _repository;
  }
}
