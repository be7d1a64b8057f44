package com.telmezo.android.studio.shows;

import com.telmezo.data.models.Show;

/**
 * Host of the shows list: carries out the list's and the cards' actions.
 */
public interface ShowsCoordinator {
    void createShow();

    void importShowFromItunes();

    void openShow(Show show);

    void editShow(Show show);

    void shareShow(Show show);

    void deleteShow(Show show);
}
