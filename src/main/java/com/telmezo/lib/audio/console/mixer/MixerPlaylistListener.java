/*
 * Playlist events: media added, removed or changed, play state, and playlist autoduck activity.
 */
package com.telmezo.lib.audio.console.mixer;

import com.telmezo.lib.audio.console.media.MediaFile;

public interface MixerPlaylistListener {
    void onAutoduckActivityChange(boolean attacked);
    void onMediaAdd(MediaFile media);
    void onMediaRemove(MediaFile media);
    void onMediaUpdate(MediaFile media);
    void onPlayStateChange(boolean playing);
}
