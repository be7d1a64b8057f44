/*
 * Position-based deck events from MixerDecks, where a position indexes its track-id array.
 */
package com.telmezo.lib.audio.console.mixer;

import com.telmezo.lib.audio.console.media.MediaFile;

public interface MixerDecksListener {
    void onDeckUpdated(int position, MediaFile media);
    void onDeckPlayChange(int position, MediaFile media);
    void onDeckMonitorChange(int position, boolean enabled);
    void onMixerMonitorChange(boolean enabled);
    /**
     * muted is the inverse of the track's output switch.
     */
    void onDeckMuteChange(int position, boolean muted);
    void onAutoduckActivityChange(int position, boolean attacked);
}
