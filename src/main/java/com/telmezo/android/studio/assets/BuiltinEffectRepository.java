/*
 * Holds a fixed static table of the bundled effect assets, plus a path-keyed map built from it in
 * the static initializer. getEffects emits the whole table as one list. getAssetFromPath looks up
 * the matching asset lazily, on subscribe. The static get resolves a content URI path directly.
 */
package com.telmezo.android.studio.assets;

import android.net.Uri;

import com.telmezo.android.studio.R;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.Arrays;
import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Repository for built-in effects.
 */
public class BuiltinEffectRepository {
  private static final Logger LOGGER = LoggerFactory.getLogger(BuiltinEffectRepository.class);
  private static ResourceAsset[] _effects;
  /**
   * Keys are asset paths such as "effects/fx_gun.mp3", the same strings a content URI carries
   * after its leading slash.
   */
  private static HashMap _effectsMap;

  static {
    _effects = new ResourceAsset[] {
        new ResourceAsset("effects/accent_dramatic.mp3", "audio/mp3", 2132017736, R.drawable.effect_accent_dramatic),
        new ResourceAsset("effects/accent_mistery.mp3", "audio/mp3", 2132017737, R.drawable.effect_accent_mistery),
        new ResourceAsset("effects/accent_suspence.mp3", "audio/mp3", 2132017738, R.drawable.effect_accent_suspence),
        new ResourceAsset("effects/crowd_applause.mp3", "audio/mp3", 2132017739, R.drawable.effect_crowd_applause),
        new ResourceAsset("effects/crowd_cheer.mp3", "audio/mp3", 2132017740, R.drawable.effect_crowd_cheer),
        new ResourceAsset("effects/crowd_laughter.mp3", "audio/mp3", 2132017741, R.drawable.effect_crowd_laughter),
        new ResourceAsset("effects/fx_camera.mp3", "audio/mp3", 2132017742, R.drawable.effect_fx_camera),
        new ResourceAsset("effects/fx_gun.mp3", "audio/mp3", 2132017743, R.drawable.effect_fx_gun),
        new ResourceAsset("effects/fx_school_bell.mp3", "audio/mp3", 2132017744, R.drawable.effect_fx_bell),
        new ResourceAsset("effects/fx_thunder.mp3", "audio/mp3", 2132017745, R.drawable.effect_fx_thunder)
    };

    _effectsMap = new HashMap();

    // A repeated path would overwrite the earlier entry, leaving only the later asset reachable by
    // path.
    for(ResourceAsset e : _effects) {
      _effectsMap.put(e.getPath(), e);
    }
  }

  public Observable getAssetFromPath(final String path) {
    return Observable.create(new ObservableOnSubscribe() {
      @Override
      public void subscribe(ObservableEmitter emitter) {
        ResourceAsset asset = (ResourceAsset)_effectsMap.get(path);

        // An unknown path completes without emitting, so callers get an empty stream rather than
        // an error.
        if(asset != null) {
          emitter.onNext(asset);
        }

        emitter.onComplete();
      }
    });
  }

  public Observable getEffects() {
    // Arrays.asList wraps the static array, so every subscriber gets the same ten assets in table
    // order.
    return Observable.just(Arrays.asList(_effects));
  }

  /**
   * Helper method to get built-in effect associated to provided URI
   */
  public static ResourceAsset get(Uri uri) {
    // Drops the leading slash from the URI path, the same way AssetsProvider does, before the
    // lookup.
    String path = uri.getPath().substring(1);

    synchronized (_effectsMap) {
      return (ResourceAsset) _effectsMap.get(path);
    }
  }
}
