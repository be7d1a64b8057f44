package com.telmezo.android.studio.console.playlist;

import com.telmezo.lib.audio.console.ConsoleManager;

import dagger.MembersInjector;

/**
 * Static setters that assign PlaylistFragment's injected fields one at a time; the fields must stay
 * non-private. Written by hand in the form of the other injectors (no annotation processor runs).
 */
public abstract class PlaylistFragment_MembersInjector implements MembersInjector<PlaylistFragment> {
  public static void inject_consoleManager(PlaylistFragment instance, ConsoleManager _consoleManager) {
    instance._consoleManager = _consoleManager;
  }
}
