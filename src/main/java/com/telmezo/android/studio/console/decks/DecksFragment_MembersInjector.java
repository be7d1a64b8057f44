package com.telmezo.android.studio.console.decks;

import com.telmezo.android.studio.config.StudioUserConfig;
import com.telmezo.lib.audio.console.ConsoleManager;
import com.telmezo.lib.util.TimerManager;

import dagger.MembersInjector;

/**
 * Static setters that assign DecksFragment's injected fields one at a time; the fields must stay
 * non-private. Written by hand in the form of the other injectors (no annotation processor runs).
 */
public abstract class DecksFragment_MembersInjector implements MembersInjector<DecksFragment> {
  public static void inject_consoleManager(DecksFragment instance, ConsoleManager _consoleManager) {
    instance._consoleManager = _consoleManager;
  }

  public static void inject_timerManager(DecksFragment instance, TimerManager _timerManager) {
    instance._timerManager = _timerManager;
  }

  public static void inject_userConfig(DecksFragment instance, StudioUserConfig _userConfig) {
    instance._userConfig = _userConfig;
  }
}
