package com.telmezo.android.studio.feedimporter;

import com.telmezo.recording.models.Podcast;

/**
 * A podcast row of the import picker.
 */
public interface PodcastView {

    /**
     * Told which podcast the user picked.
     */
    interface PodcastViewListener {
        void onPodcastSelection(Podcast podcast);
    }
}
