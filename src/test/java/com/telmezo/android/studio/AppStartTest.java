/*
 * Starts the app from its manifest launch intent against a local ApiServer. It steps through the
 * welcome screen, then checks that each drawer entry puts the expected fragment in the main frame,
 * first signed out and then after signing up. _open, _find and _content drive the drawer and read
 * the shown screen. _idle lets the main looper and background threads make progress between steps.
 */
package com.telmezo.android.studio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.telmezo.android.studio.console.ConsoleFragment;
import com.telmezo.android.studio.drafts.DraftsFragment;
import com.telmezo.android.studio.player.StudioPlayerService;
import com.telmezo.android.studio.settings.SettingsFragment;
import com.telmezo.android.studio.shows.ShowsFragment;
import com.telmezo.android.studio.statistics.StatisticsOverviewFragment;
import com.telmezo.android.studio.tutorial.welcome.WelcomeActivity;
import com.telmezo.android.studio.user.UserFragment;

import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.api.ApiServer;

/**
 * The app starts from its manifest against the API stand-in, shows the welcome screen
 * first, and each main menu entry opens its screen (profile, shows and statistics once signed in).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private static ApiServer _api;

    @BeforeClass
    public static void startStandIn() throws Exception {
        _api = new ApiServer();
        _api.start(0);
        // Both base URL properties point at the same local server, set before any activity is
        // built in the test.
        System.setProperty("studio.api.base_url", _api.getBaseUrl());
        System.setProperty("studio.www.base_url", _api.getBaseUrl());
    }

    @AfterClass
    public static void stopStandIn() {
        _api.stop();
    }

    @Test
    public void startsOnWelcomeAndMenuEntriesOpenTheirScreens() throws Exception {
        final android.app.Application app = RuntimeEnvironment.getApplication();
        // Android creates the bound player service; Robolectric leaves it to the host
        final Intent player = new Intent(app, StudioPlayerService.class);
        // The binder comes from a service that Robolectric built and created for this intent, so
        // the activity's bind call connects to a live instance.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(player, player.getComponent(),
            Robolectric.buildService(StudioPlayerService.class, player).create().get().onBind(player));

        final Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Confirms that the manifest's launcher entry is MainActivity before building it from that
        // same intent.
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        // setup takes the activity through create, start and resume, as a real launch would.
        final ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, launch).setup();
        _idle();

        // First start: the welcome steps come first; "try" goes back to the console
        final Intent welcome = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());
        final ActivityController<WelcomeActivity> steps = Robolectric.buildActivity(WelcomeActivity.class, welcome).setup();
        steps.get().findViewById(R.id.welcome_try_button).performClick();
        _idle();
        // The try button must finish the welcome activity and leave the console in the main frame.
        assertTrue(steps.get().isFinishing());
        assertTrue(_content(main.get()) instanceof ConsoleFragment);

        // While signed out, these three entries are expected in the drawer; the profile, shows and
        // statistics entries are checked only after sign-up.
        _open(main.get(), R.string.menu__drafts, DraftsFragment.class);
        _open(main.get(), R.string.menu__settings, SettingsFragment.class);
        _open(main.get(), R.string.menu__create, ConsoleFragment.class);

        // Signed in, the menu gains profile, shows and statistics
        main.get()._userManager.authenticateWithSignup("Ann Lee", "ann@example.com", "secret123");
        // Sign-up completes asynchronously, so the looper is run up to 100 times, about 10 s of
        // real sleep, until the user counts as logged in.
        for (int i = 0; i < 100 && !main.get()._userManager.isUserLogged(); i++) {
            _idle();
        }
        assertTrue(main.get()._userManager.isUserLogged());
        // One more round so the drawer can rebuild with the signed-in entries before they are
        // looked up.
        _idle();
        _open(main.get(), R.string.menu__profile, UserFragment.class);
        _open(main.get(), R.string.menu__shows, ShowsFragment.class);
        _open(main.get(), R.string.menu__statistics, StatisticsOverviewFragment.class);
    }

    private static void _open(MainActivity activity, int label, Class<? extends Fragment> screen) throws Exception {
        final DrawerLayout drawer = activity.findViewById(R.id.main_layout);
        // The drawer is opened and the menu list scrolled back to its first row. A ListView only
        // holds views for rows it has laid out, so the entry's text must be on screen to be found.
        drawer.openDrawer(GravityCompat.START);
        ((ListView) activity.findViewById(R.id.menu_options_list)).setSelection(0);
        _idle();
        final View entry = _find(activity.findViewById(R.id.main_drawer), activity.getString(label));
        // Fails with the label's text when no view in the drawer shows it.
        assertNotNull(activity.getString(label), entry);
        entry.performClick();
        _idle();
        // Passes only if the fragment now in the main frame is an instance of the expected screen
        // class.
        assertTrue(screen.getSimpleName() + " after " + activity.getString(label), screen.isInstance(_content(activity)));
    }

    private static Fragment _content(MainActivity activity) {
        // Null when nothing has been placed in the main frame yet.
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_frame);
    }

    /** The clickable view holding the visible text. */
    private static View _find(View view, String text) {
        // The text must match exactly, as a whole. From a match the search climbs to the nearest
        // clickable ancestor, because the row rather than its TextView usually takes the click. If
        // no ancestor is clickable, the top view reached is returned.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            View target = view;
            while (!target.isClickable() && target.getParent() instanceof View) {
                target = (View) target.getParent();
            }
            return target;
        }
        // Depth-first over the children in order, so the first match found in that order wins.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                final View found = _find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void _idle() throws InterruptedException {
        // Four rounds of 100 ms of looper time, each followed by a 25 ms real sleep, so work on
        // other threads can post its results back to the main looper.
        for (int i = 0; i < 4; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(25);
        }
    }
}
