/*
 * Events for effect slots, each addressed by slot position, with the slot's media where one
 * applies.
 */
package com.telmezo.lib.audio.console.mixer;

import com.telmezo.lib.audio.console.media.MediaFile;

public interface MixerEffectsListener {
    void onSlotAutoduckActivityChange(int position, boolean active);
    void onSlotLoaded(int position, MediaFile media, boolean manual);
    void onSlotPlayChange(int position, MediaFile media);
    void onSlotUpdated(int position, MediaFile media);
}
