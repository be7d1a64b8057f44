package com.telmezo.android.studio.show;

import com.telmezo.data.models.Show;

/**
 * A child presenter of ShowPresenter that follows the show when it changes (after an edit or a
 * distribution); ShowPresenter.updateShow passes it the new show.
 */
public interface ShowInnerPresenter {
    void updateShowState(Show show);
}
