package com.telmezo.android.studio.console.effects;

import com.telmezo.lib.audio.console.ConsoleManager;
import com.telmezo.lib.util.TimerManager;

import dagger.MembersInjector;

/**
 * Static setters that assign EffectsFragment's injected fields one at a time; the fields must stay
 * non-private. Written by hand in the form of the other injectors (no annotation processor runs).
 */
public abstract class EffectsFragment_MembersInjector implements MembersInjector<EffectsFragment> {
  public static void inject_consoleManager(EffectsFragment instance, ConsoleManager _consoleManager) {
    instance._consoleManager = _consoleManager;
  }

  public static void inject_timerManager(EffectsFragment instance, TimerManager _timerManager) {
    instance._timerManager = _timerManager;
  }
}
