package com.telmezo.android.studio.console.microphone;

import com.telmezo.lib.audio.console.ConsoleManager;

import dagger.MembersInjector;

/**
 * Static setters that assign AutoduckingSettingsPresenter's injected fields one at a time; the fields must stay
 * non-private. Written by hand in the form of the other injectors (no annotation processor runs).
 */
public abstract class AutoduckingSettingsPresenter_MembersInjector implements MembersInjector<AutoduckingSettingsPresenter> {
  public static void inject_consoleManager(AutoduckingSettingsPresenter instance, ConsoleManager _consoleManager) {
    instance._consoleManager = _consoleManager;
  }
}
