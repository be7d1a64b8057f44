package com.telmezo.android.studio.publish;

import com.telmezo.data.models.Show;
import com.telmezo.data.models.User;

/**
 * Whether an episode can be shared automatically on each service for the logged user. Shares of
 * shows approved for iHeartRadio are not allowed to iHeartRadio talents (the share listeners
 * uncheck them).
 */
public final class AutosharingHelper {
    private AutosharingHelper() {
    }

    /**
     * Needs a connected Facebook account with the page-publishing permissions and a page to post
     * on: the show's own page, else the user's.
     */
    public static boolean canAutoshareOnFacebook(User user, Show show) {
        if(user == null || !user.isFacebookConnected() || !user.hasFacebookPublishOnPagesRequiredPermissions()) {
            return false;
        }

        if(show != null && show.isIhrApproved() && user.isIhrTalent()) {
            return false;
        }

        return (show != null && show.getFacebookPageId() != null) || user.getFacebookPageId() != null;
    }

    public static boolean canAutoshareOnTwitter(User user) {
        return user != null && user.isTwitterConnected();
    }

    public static boolean canAutoshareOnYoutube(User user) {
        return user != null && user.isYoutubeConnected();
    }
}
