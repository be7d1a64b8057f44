package com.telmezo.android.studio.console.dialog;

import com.telmezo.data.repositories.EpisodeRepository;

import dagger.MembersInjector;

/**
 * Static setters that assign BroadcastSummaryDialog's injected fields one at a time; the fields must stay
 * non-private. Written by hand in the form of the other injectors (no annotation processor runs).
 */
public abstract class BroadcastSummaryDialog_MembersInjector implements MembersInjector<BroadcastSummaryDialog> {
  public static void inject_episodeRepository(BroadcastSummaryDialog instance, EpisodeRepository _episodeRepository) {
    instance._episodeRepository = _episodeRepository;
  }
}
