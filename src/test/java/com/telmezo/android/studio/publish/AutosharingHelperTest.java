/*
 * Checks AutosharingHelper's static rules by changing one user and one show step by step and
 * asking each network after each change. The order of the steps matters, since each check builds
 * on the connections, permissions and page ids set before it.
 */
package com.telmezo.android.studio.publish;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.telmezo.data.models.Show;
import com.telmezo.data.models.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AutosharingHelperTest {

    /**
     * Facebook needs the connection, the page permissions and a page (the show's or the user's);
     * Twitter and YouTube need their connection; no user shares nowhere.
     */
    @Test
    public void autoshareNeedsConnectionAndFacebookPage() {
        User user = new User(7);
        Show show = new Show(3);

        // A null user gives false for Facebook and Twitter before any other field is checked.
        assertFalse(AutosharingHelper.canAutoshareOnFacebook(null, show));
        assertFalse(AutosharingHelper.canAutoshareOnTwitter(null));

        user.setFacebookConnected(true);
        user.setFacebookPermissions(User.FB_PUBLISH_ON_PAGES_PERMISSIONS);
        // Connected with page permissions, but neither the show nor the user has a page yet, so
        // the check is false.
        assertFalse(AutosharingHelper.canAutoshareOnFacebook(user, show));

        show.setFacebookPageId("page-1");
        assertTrue(AutosharingHelper.canAutoshareOnFacebook(user, show));
        // A show without a page id still fails while the user has no page of their own.
        assertFalse(AutosharingHelper.canAutoshareOnFacebook(user, new Show(4)));

        user.setFacebookPageId("page-2");
        // With the user's own page set, a null show is accepted.
        assertTrue(AutosharingHelper.canAutoshareOnFacebook(user, null));

        user.setFacebookPermissions(new String[0]);
        // An empty permission array fails even though both the user and the show have pages.
        assertFalse(AutosharingHelper.canAutoshareOnFacebook(user, show));

        assertFalse(AutosharingHelper.canAutoshareOnTwitter(user));
        assertFalse(AutosharingHelper.canAutoshareOnYoutube(user));
        user.setTwitterConnected(true);
        user.setYoutubeConnected(true);
        assertTrue(AutosharingHelper.canAutoshareOnTwitter(user));
        assertTrue(AutosharingHelper.canAutoshareOnYoutube(user));
    }
}
