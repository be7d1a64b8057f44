package com.telmezo.android.studio.console.microphone;

import com.telmezo.lib.audio.console.ConsoleManager;

import dagger.MembersInjector;

/**
 * Static setters that assign MicrophoneVolumePresenter's injected fields one at a time; the fields must stay
 * non-private. Written by hand in the form of the other injectors (no annotation processor runs).
 */
public abstract class MicrophoneVolumePresenter_MembersInjector implements MembersInjector<MicrophoneVolumePresenter> {
  public static void inject_consoleManager(MicrophoneVolumePresenter instance, ConsoleManager _consoleManager) {
    instance._consoleManager = _consoleManager;
  }
}
