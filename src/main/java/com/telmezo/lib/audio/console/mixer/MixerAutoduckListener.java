/*
 * Callbacks for autoduck activity and for autoduck being switched on or off.
 */
package com.telmezo.lib.audio.console.mixer;

public interface MixerAutoduckListener {
    void onAutoduckActivityChange(boolean active);
    void onAutoduckEnabledChange(boolean enabled);
}
