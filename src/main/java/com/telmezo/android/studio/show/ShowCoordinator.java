package com.telmezo.android.studio.show;

import com.telmezo.android.studio.show.distributions.DistributionsCoordinator;
import com.telmezo.android.studio.show.episodes.EpisodesCoordinator;
import com.telmezo.data.models.Show;

/**
 * Host of a show's page: carries out the actions its presenters ask for (the show's menu, "see
 * all" for episodes and distributions, and the episode and distribution actions).
 */
public interface ShowCoordinator extends DistributionsCoordinator, EpisodesCoordinator {
    void editShow(Show show);

    void deleteShow(Show show);

    void shareShow(Show show);

    void hideShow(Show show);

    void openShowEpisodes(Show show);

    void openShowDistributions(Show show);
}
