package com.telmezo.android.studio.jobs;

import static com.telmezo.android.studio.StudioApp.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.telmezo.android.studio.MainActivity;
import com.telmezo.data.managers.UserManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ShowJobsTest {

    @BeforeClass
    public static void before() throws Exception {
        startStandIns();
    }

    @AfterClass
    public static void after() throws Exception {
        stopStandIns();
    }

    private static UserManager signUp(MainActivity main, String name) throws Exception {
        final java.lang.reflect.Field field = MainActivity.class.getDeclaredField("_userManager");
        field.setAccessible(true);
        final UserManager users = (UserManager) field.get(main);
        users.authenticateWithSignup(name, name.toLowerCase() + "@example.com", "secret1");
        assertTrue(await(users::isUserLogged));
        return users;
    }

    /** Jobs 43, 44, 46, 47, 48: list my shows, create one, edit, share and delete it. */
    @Test
    public void listCreateEditShareDeleteShows() throws Exception {
        final MainActivity main = launch().get();
        signUp(main, "Ann");
        menu(main, "Shows");
        tap(main, "Add a show");
        option(0);
        final ActivityController<?> create = next(main);
        type(create.get(), "editing_show_title", "Morning talk");
        type(create.get(), "editing_show_description", "News and talk every morning");
        ((android.widget.Spinner) view(create.get(), "editing_show_category")).setSelection(1);
        tap(create.get(), "Editing commit");
        assertTrue(await(create.get()::isFinishing));
        close(main, create);
        assertEquals("Morning talk", ((TextView) view(main, "show_header_title")).getText().toString());

        menu(main, "Shows");
        view(main, "show_card_item_options").performClick();
        popup("Edit");
        final ActivityController<?> edit = next(main);
        type(edit.get(), "editing_show_title", "Evening talk");
        tap(edit.get(), "Editing commit");
        assertTrue(await(edit.get()::isFinishing));
        close(main, edit);
        assertTrue(await(() -> find(main.getWindow().getDecorView(), "Evening talk") != null));

        view(main, "show_card_item_options").performClick();
        popup("Share");
        final android.content.Intent share = shadowOf(main).getNextStartedActivity();
        final android.content.Intent send = share.getParcelableExtra(android.content.Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(android.content.Intent.EXTRA_TEXT).contains("/shows/"));

        view(main, "show_card_item_options").performClick();
        popup("Delete");
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(await(() -> find(main.getWindow().getDecorView(), "Add a show") != null));
        assertNull(find(main.getWindow().getDecorView(), "Evening talk"));
    }

    /** Job 59: the statistics overview (totals, last 7 days' plays) for a user with no plays yet. */
    @Test
    public void statistics() throws Exception {
        final MainActivity main = launch().get();
        signUp(main, "Bea");
        menu(main, "Statistics");
        assertTrue(await(() -> view(main, "statistics_empty").getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, view(main, "statistics_error").getVisibility());
        assertEquals("0", ((TextView) view(main, "user_stats_plays")).getText().toString());
    }

    /** Taps the item with this title in the popup menu shown last. */
    private static void popup(String title) throws Exception {
        final android.widget.PopupMenu popup = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu();
        for (int i = 0; i < popup.getMenu().size(); i++) {
            if (popup.getMenu().getItem(i).isVisible() && title.contentEquals(popup.getMenu().getItem(i).getTitle())) {
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(i));
                idle();
                return;
            }
        }
        fail("no item " + title);
    }

    private static View view(android.app.Activity activity, String id) {
        return activity.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
    }

    private static void type(android.app.Activity activity, String id, String text) {
        ((TextView) view(activity, id)).setText(text);
    }

    /** Taps an option of the dialog shown last. */
    private static void option(int which) throws Exception {
        org.robolectric.Shadows.shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
        idle();
    }
}
