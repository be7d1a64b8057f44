/*
 * Static helpers that Dagger uses to fill the injected fields of ConsoleFragment. Each method
 * writes one dependency (bus, managers for chat, console, timers, users, reviews, support and
 * walkthroughs) directly into the matching field of the given instance. No checks or ordering are
 * involved, and each call just replaces whatever the field held before.
 */
package com.telmezo.android.studio.console;

import com.telmezo.android.studio.support.StudioSupportManager;
import com.telmezo.android.studio.tutorial.WalkthroughManager;
import com.telmezo.chat.managers.ChatManager;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.managers.UserManager;
import com.telmezo.lib.audio.console.ConsoleManager;
import com.telmezo.lib.rateapp.AppReviewManager;
import com.telmezo.lib.util.TimerManager;

import dagger.MembersInjector;

/**
 * Being abstract, the class is never instantiated. Its static methods assign fields directly, so
 * those fields in ConsoleFragment must stay non-private and in this package.
 */
public abstract class ConsoleFragment_MembersInjector implements MembersInjector<ConsoleFragment> {
  public static void inject_appReviewManager(ConsoleFragment instance, AppReviewManager _appReviewManager) {
    instance._appReviewManager = _appReviewManager;
  }

  public static void inject_bus(ConsoleFragment instance, EventBus _bus) {
    instance._bus = _bus;
  }

  public static void inject_chatManager(ConsoleFragment instance, ChatManager _chatManager) {
    instance._chatManager = _chatManager;
  }

  public static void inject_consoleManager(ConsoleFragment instance, ConsoleManager _consoleManager) {
    instance._consoleManager = _consoleManager;
  }

  public static void inject_supportManager(ConsoleFragment instance, StudioSupportManager _supportManager) {
    instance._supportManager = _supportManager;
  }

  public static void inject_timerManager(ConsoleFragment instance, TimerManager _timerManager) {
    instance._timerManager = _timerManager;
  }

  public static void inject_userManager(ConsoleFragment instance, UserManager _userManager) {
    instance._userManager = _userManager;
  }

  /**
   * Like the other helpers, this one writes the argument into the field as given, so a null
   * argument clears the field.
   */
  public static void inject_walkthroughManager(ConsoleFragment instance,
      WalkthroughManager _walkthroughManager) {
    instance._walkthroughManager = _walkthroughManager;
  }
}
