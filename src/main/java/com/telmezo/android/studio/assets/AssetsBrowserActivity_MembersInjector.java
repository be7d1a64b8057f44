/*
 * Static setters that assign the effect and draft repositories directly into an
 * AssetsBrowserActivity's injected fields, one field per method.
 */
package com.telmezo.android.studio.assets;

import com.telmezo.recording.draft.DraftRepository;

import dagger.MembersInjector;

public abstract class AssetsBrowserActivity_MembersInjector implements MembersInjector<AssetsBrowserActivity> {
  public static void inject_effects(AssetsBrowserActivity instance, BuiltinEffectRepository _effects) {
    instance._effects = _effects;
  }

  public static void inject_drafts(AssetsBrowserActivity instance, DraftRepository _drafts) {
    instance._drafts = _drafts;
  }
}
