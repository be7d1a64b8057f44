/*
 * Returns a ChatManager that ApplicationModule makes from an EpisodeMessagesManager and a
 * UserManager. The factory keeps the module and one provider per dependency. get reads both
 * providers and passes their values through the static provide method, where the module is called
 * and its result is null-checked.
 */
package com.telmezo.android.studio;

import com.telmezo.chat.managers.ChatManager;
import com.telmezo.chat.managers.EpisodeMessagesManager;
import com.telmezo.data.managers.UserManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideChatManagerFactory implements Factory<ChatManager> {
  private final ApplicationModule module;

  private final Provider<EpisodeMessagesManager> episodeManagerProvider;

  private final Provider<UserManager> userManagerProvider;

  public ApplicationModule_ProvideChatManagerFactory(ApplicationModule module,
      Provider<EpisodeMessagesManager> episodeManagerProvider,
      Provider<UserManager> userManagerProvider) {
    this.module = module;
    this.episodeManagerProvider = episodeManagerProvider;
    this.userManagerProvider = userManagerProvider;
  }

  public static ApplicationModule_ProvideChatManagerFactory create(ApplicationModule module,
      Provider<EpisodeMessagesManager> episodeManagerProvider,
      Provider<UserManager> userManagerProvider) {
    return new ApplicationModule_ProvideChatManagerFactory(module, episodeManagerProvider, userManagerProvider);
  }

  public static ChatManager provideChatManager(ApplicationModule module,
      EpisodeMessagesManager episodeManager, UserManager userManager) {
    // A null ChatManager from the module surfaces here as a NullPointerException.
    return Preconditions.checkNotNullFromProvides(module.provideChatManager(episodeManager, userManager));
  }

  @Override
  public ChatManager get() {
    // The episode messages provider is read before the user manager provider; each call repeats
    // both lookups.
    return provideChatManager(module, episodeManagerProvider.get(), userManagerProvider.get());
  }
}
