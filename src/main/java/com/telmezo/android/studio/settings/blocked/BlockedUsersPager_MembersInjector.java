/*
 * One static setter writes the given UserRepository into a BlockedUsersPager's field; called with
 * null, it clears the field.
 */
package com.telmezo.android.studio.settings.blocked;

import com.telmezo.data.repositories.UserRepository;

import dagger.MembersInjector;

/**
 * Dagger member injector for BlockedUsersPager's package-private fields.
 */
public abstract class BlockedUsersPager_MembersInjector
    implements MembersInjector<BlockedUsersPager> {
  public static void inject_repository(BlockedUsersPager instance, UserRepository _repository) {
    instance._repository = _repository;
  }
}
