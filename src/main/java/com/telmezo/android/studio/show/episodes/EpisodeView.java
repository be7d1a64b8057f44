package com.telmezo.android.studio.show.episodes;

import com.telmezo.data.models.Episode;

/**
 * A view rendering one episode (a flat row or a card), reporting the actions of its menu.
 */
public interface EpisodeView {

    interface EpisodeViewListener {
        void onEpisodeDelete(Episode episode);

        void onEpisodeEdit(Episode episode);

        void onEpisodeShare(Episode episode);
    }

    void setEpisode(Episode episode);

    void setListener(EpisodeViewListener listener);
}
