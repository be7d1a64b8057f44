/*
 * Static helpers that Dagger uses to assign the event bus, chat manager and console manager
 * directly into ChatFragment's injected fields.
 */
package com.telmezo.android.studio.console.chat;

import com.telmezo.chat.managers.ChatManager;
import com.telmezo.data.bus.EventBus;
import com.telmezo.lib.audio.console.ConsoleManager;

import dagger.MembersInjector;

/**
 * The class is abstract and has only static methods, so it is never instantiated, and the target
 * fields must remain non-private.
 */
public abstract class ChatFragment_MembersInjector implements MembersInjector<ChatFragment> {
  public static void inject_bus(ChatFragment instance, EventBus _bus) {
    instance._bus = _bus;
  }

  public static void inject_chatManager(ChatFragment instance, ChatManager _chatManager) {
    instance._chatManager = _chatManager;
  }

  public static void inject_consoleManager(ChatFragment instance, ConsoleManager _consoleManager) {
    instance._consoleManager = _consoleManager;
  }
}
