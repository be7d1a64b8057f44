package com.telmezo.lib.drafts;

import com.telmezo.data.models.Draft;
import com.telmezo.lib.audio.player.PlaybackState;

public interface DraftPlayerManagerListener {
    /**
     * Called on the main thread with the draft whose playback state changed.
     */
    void onPlaybackStateChange(Draft draft, PlaybackState state);
}
