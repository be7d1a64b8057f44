/*
 * Static setters for Dagger members injection. Each one writes one of six dependencies (API
 * client, episode repository, bus, chat manager, messages manager, user manager) directly into the
 * matching field of a ChatPresenter instance. Because the fields are assigned directly, they must
 * stay visible from this package. The class is abstract and is never instantiated.
 */
package com.telmezo.android.studio.console.chat;

import com.telmezo.chat.managers.ChatManager;
import com.telmezo.chat.managers.EpisodeMessagesManager;
import com.telmezo.data.api.ApiClient;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.managers.UserManager;
import com.telmezo.data.repositories.EpisodeRepository;

import dagger.MembersInjector;

public abstract class ChatPresenter_MembersInjector implements MembersInjector<ChatPresenter> {
  /**
   * Plain assignment with no null check; a second call overwrites the earlier value.
   */
  public static void inject_api(ChatPresenter instance, ApiClient _api) {
    instance._api = _api;
  }

  public static void inject_episodeRepository(ChatPresenter instance,
      EpisodeRepository _episodeRepository) {
    instance._episodeRepository = _episodeRepository;
  }

  public static void inject_bus(ChatPresenter instance, EventBus _bus) {
    instance._bus = _bus;
  }

  public static void inject_chatManager(ChatPresenter instance, ChatManager _chatManager) {
    instance._chatManager = _chatManager;
  }

  public static void inject_messagesManager(ChatPresenter instance,
      EpisodeMessagesManager _messagesManager) {
    instance._messagesManager = _messagesManager;
  }

  public static void inject_userManager(ChatPresenter instance, UserManager _userManager) {
    instance._userManager = _userManager;
  }
}
