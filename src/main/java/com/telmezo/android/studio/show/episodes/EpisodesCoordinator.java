package com.telmezo.android.studio.show.episodes;

import com.telmezo.data.models.Episode;

/**
 * Host of an episodes list: carries out the actions of an episode's menu.
 */
public interface EpisodesCoordinator {
    void deleteEpisode(Episode episode);

    void editEpisode(Episode episode);

    void shareEpisode(Episode episode);
}
