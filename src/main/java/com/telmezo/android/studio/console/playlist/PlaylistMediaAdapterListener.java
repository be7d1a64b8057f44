package com.telmezo.android.studio.console.playlist;

import com.telmezo.lib.audio.console.media.MediaFile;

/**
 * User requests from the rows of the playlist.
 */
public interface PlaylistMediaAdapterListener {

    void onMediaPlay(MediaFile mediaFile);

    void onMediaPause(MediaFile mediaFile);

    /**
     * The user dragged mediaFileA to the place of mediaFileB.
     */
    void onMediaSwap(MediaFile mediaFileA, MediaFile mediaFileB);

    void onMediaDismiss(MediaFile mediaFile);
}
