/*
 * Drives show flows under Robolectric against the backend StudioApp starts before the class runs:
 * creating, editing, sharing and deleting shows, a show's episodes, its distributions, the
 * statistics screen and importing a show from a feed. Each test launches MainActivity, signs up
 * its own user and moves through the app with StudioApp's menu, tap, find and await helpers. Data
 * the screens need is placed on the backend directly over HTTP: call sends multipart form fields,
 * with the user's bearer token when a user is given, and showWithEpisodes creates a show and
 * uploads its episodes. popup and option pick entries from the popup menu or dialog shown last,
 * and view and type reach views by resource name.
 */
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

    /**
     * Runs once before the class's tests, which all share the same backend.
     */
    @BeforeClass
    public static void before() throws Exception {
        startStandIns();
    }

    @AfterClass
    public static void after() throws Exception {
        stopStandIns();
    }

    /**
     * The email is the lower-cased name, so every test here passes a different name to keep its
     * account apart on the shared backend.
     */
    private static UserManager signUp(MainActivity main, String name) throws Exception {
        final UserManager users = held(main, "_userManager");
        users.authenticateWithSignup(name, name.toLowerCase() + "@example.com", "secret1");
        // Sign-up completes asynchronously; await waits for the logged-in state.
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
        // The first option of the add dialog opens the form for a new show.
        option(0);
        final ActivityController<?> create = next(main);
        type(create.get(), "editing_show_title", "Morning talk");
        type(create.get(), "editing_show_description", "News and talk every morning");
        ((android.widget.Spinner) view(create.get(), "editing_show_category")).setSelection(1);
        tap(create.get(), "Editing commit");
        // Saving finishes the form asynchronously, so the test waits for it to finish.
        assertTrue(await(create.get()::isFinishing));
        close(main, create);
        // After creating, the main screen shows the new show's header.
        assertEquals("Morning talk", ((TextView) view(main, "show_header_title")).getText().toString());

        menu(main, "Shows");
        view(main, "show_card_item_options").performClick();
        // The card's options button opens a popup menu, and Edit opens the same editing form.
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
        // The share is wrapped in a chooser; the send intent inside EXTRA_INTENT carries the text
        // with the show's link.
        final android.content.Intent send = share.getParcelableExtra(android.content.Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(android.content.Intent.EXTRA_TEXT).contains("/shows/"));

        view(main, "show_card_item_options").performClick();
        popup("Delete");
        // Delete asks for confirmation; its positive button removes the show.
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(await(() -> find(main.getWindow().getDecorView(), "You have no shows yet") != null));
        // With the only show deleted, the empty message shows and the old title is gone.
        assertNull(find(main.getWindow().getDecorView(), "Evening talk"));
    }

    /** Jobs 49-53: a show's page with its recent episodes, all its episodes, play, edit and delete an episode. */
    @Test
    public void showPageAndEpisodes() throws Exception {
        final MainActivity main = launch().get();
        final UserManager users = signUp(main, "Dan");
        // Six episodes are created; the one returned is titled exactly "Roses in May" and is the
        // latest published.
        final int episode = showWithEpisodes(users, "Garden hour", "Roses in May", 6).getInt("episode_id");
        menu(main, "Shows");
        assertTrue(await(() -> find(main.getWindow().getDecorView(), "Garden hour") != null));
        tap(main, "Garden hour");
        assertTrue(await(() -> find(main.getWindow().getDecorView(), "Roses in May") != null));

        // More episodes than the page shows, so its see-all button is visible.
        assertEquals(View.VISIBLE, view(main, "show_episodes_header_see_all_button").getVisibility());
        view(main, "show_episodes_header_see_all_button").performClick();
        idle();
        assertTrue(await(() -> content(main) instanceof com.telmezo.android.studio.show.episodes.ShowEpisodesFragment
            && find(content(main).getView(), "Roses in May") != null));
        final View page = content(main).getView();

        // Started services are cleared so the next one peeked is the one this tap starts.
        shadowOf(main.getApplication()).clearStartedServices();
        find(page, "Roses in May").performClick();
        // Tapping an episode starts the player service with action "PLAY".
        assertEquals("PLAY", shadowOf(main.getApplication()).peekNextStartedService().getAction());
        com.telmezo.android.studio.start.Start.Host.deliverServices(main.getApplication());
        final com.telmezo.lib.audio.player.PlayerService player = com.telmezo.android.studio.start.Start.Host.service(com.telmezo.android.studio.player.StudioPlayerService.class);
        // The player service must reach PLAYING, or await fails the test.
        assertTrue(await(() -> player.getPlaybackState() == com.telmezo.lib.audio.player.PlaybackState.PLAYING));

        // The episode page's edit button is looked up by its resource name.
        page.findViewById(main.getResources().getIdentifier("tracks_episode_edit_button", "id", main.getPackageName())).performClick();
        final ActivityController<?> edit = next(main);
        type(edit.get(), "editing_episode_title", "Tulips in April");
        tap(edit.get(), "Editing commit");
        assertTrue(await(edit.get()::isFinishing));
        close(main, edit);
        assertTrue(await(() -> find(content(main).getView(), "Tulips in April") != null));

        page.findViewById(main.getResources().getIdentifier("tracks_episode_delete_button", "id", main.getPackageName())).performClick();
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(await(() -> find(content(main).getView(), "Tulips in April") == null));
        // The deleted episode is gone on the backend: HttpURLConnection throws
        // FileNotFoundException when the server answers 404 or 410.
        assertThrows(java.io.FileNotFoundException.class, () -> call("GET", "/v2/episodes/" + episode, users));
    }

    /** Jobs 54, 55: submit a show to directories (a failing check; done), and an approved distribution's status and link. */
    @Test
    public void distributions() throws Exception {
        final MainActivity main = launch().get();
        final UserManager users = signUp(main, "Eve");
        // A category and an image file are added to the show's form; byte arrays go up as file
        // parts.
        final int show = showWithEpisodes(users, "Bird talk", "Owls", 1, "category_id", "1", "image_file", new byte[]{1, 2, 3}).getInt("show_id");
        // The control route marks one distribution approved with its podcast URL; no user, so no
        // Authorization header is sent.
        call("POST", "/_control/shows/" + show + "/distributions/SPOTIFY", null, "status", "APPROVED", "podcast_url", "https://podcasts.example.com/bird-talk");
        menu(main, "Shows");
        assertTrue(await(() -> find(main.getWindow().getDecorView(), "Bird talk") != null));
        tap(main, "Bird talk");
        assertTrue(await(() -> find(main.getWindow().getDecorView(), "Telmezo") != null));
        view(main, "show_distributions_header_see_all_button").performClick();
        assertTrue(await(() -> find(main.getWindow().getDecorView(), "Apple Podcasts") != null));
        // Cleared so next returns the activity this tap opens.
        shadowOf(main).clearNextStartedActivities();
        tap(main, "Apple Podcasts");
        final ActivityController<?> itunes = next(main);
        // That platform's submission screen lists its checks, among them the contact email check.
        assertTrue(await(() -> find(itunes.get().getWindow().getDecorView(), "The show has a contact email") != null));
        itunes.get().finish();
        close(main, itunes);

        tap(main, "Spotify");
        final ActivityController<?> spotify = next(main);
        // The approved distribution's screen shows the URL set on the backend above.
        assertEquals("https://podcasts.example.com/bird-talk", ((TextView) view(spotify.get(), "distribution_status_url_field")).getText().toString());
        view(spotify.get(), "distribution_status_share_button").performClick();
        final android.content.Intent share = shadowOf(spotify.get()).getNextStartedActivity();
        // Sharing wraps a send intent in a chooser; its text carries that podcast URL.
        assertTrue(((android.content.Intent) share.getParcelableExtra(android.content.Intent.EXTRA_INTENT)).getStringExtra(android.content.Intent.EXTRA_TEXT).contains("https://podcasts.example.com/bird-talk"));
        spotify.get().finish();
        close(main, spotify);

        ((androidx.recyclerview.widget.RecyclerView) view(main, "show_distributions_list")).scrollToPosition(5);
        idle();
        tap(main, "Castbox");
        final ActivityController<?> castbox = next(main);
        // The submission reaches its done step, and the backend then lists that platform as
        // PENDING for the show.
        assertTrue(await(() -> view(castbox.get(), "distribution_step_done").getVisibility() == View.VISIBLE));
        assertTrue(call("GET", "/v2/shows/" + show, users).contains("\"platform\":\"CASTBOX\",\"status\":\"PENDING\""));
    }

    /** Job 59: the statistics overview (totals, last 7 days' plays): empty with no plays, then a chart. */
    @Test
    public void statistics() throws Exception {
        final MainActivity main = launch().get();
        final UserManager users = signUp(main, "Bea");
        menu(main, "Statistics");
        // A new user has no plays, so the empty view shows and the error view stays hidden.
        assertTrue(await(() -> view(main, "statistics_empty").getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, view(main, "statistics_error").getVisibility());
        assertEquals("0", ((TextView) view(main, "user_stats_plays")).getText().toString());

        // A play through the route a listener app calls: the chart draws it.
        final int episode = showWithEpisodes(users, "Night news", "Late edition", 1).getInt("episode_id");
        // One play recorded through the plays route of the API.
        call("PUT", "/v2/users/" + users.getLoggedUserId() + "/plays/" + episode, users);
        menu(main, "Shows");
        // Moving away and back makes the statistics screen load again with the new play.
        menu(main, "Statistics");
        assertTrue(await(() -> ((android.view.ViewGroup) view(main, "statistics_chart_container")).getChildCount() > 0
            && ((android.view.ViewGroup) view(main, "statistics_chart_container")).getChildAt(0) instanceof com.telmezo.android.studio.statistics.charts.CustomGraphicalView));
        assertEquals(View.GONE, view(main, "statistics_empty").getVisibility());
        assertEquals("1", ((TextView) view(main, "user_stats_plays")).getText().toString());
    }

    /** Job 45: import a show from its feed: the picker searches the iTunes stand-in, a pick opens the web import. */
    @Test
    public void importShowFromFeed() throws Exception {
        final MainActivity main = launch().get();
        final UserManager users = signUp(main, "Cal");
        // The show made here is the one the picker finds when searching "jazz".
        call("POST", "/v2/shows", users, "title", "Jazz hour");
        shadowOf(main).clearNextStartedActivities();
        menu(main, "Shows");
        assertTrue(await(() -> find(main.getWindow().getDecorView(), "Jazz hour") != null));
        tap(main, "Add a show");
        // The second option of the add dialog opens the import picker.
        option(1);
        final android.app.Dialog picker = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((TextView) picker.findViewById(main.getResources().getIdentifier("podcast_picker_text", "id", main.getPackageName()))).setText("jazz");
        // Results arrive asynchronously, so the test waits for the show's title in the picker.
        assertTrue(await(() -> find(picker.getWindow().getDecorView(), "Jazz hour") != null));
        find(picker.getWindow().getDecorView(), "Jazz hour").performClick();
        assertTrue(await(() -> shadowOf(main).peekNextStartedActivity() != null));
        // The started activity's URL begins with the backend's base URL; only the rest is fetched,
        // with no user.
        final String page = call("GET", shadowOf(main).getNextStartedActivity().getDataString().substring(api.getBaseUrl().length()), null);
        // URLEncoder encodes the feed URL as it appears in the import link's query.
        assertTrue(page, page.contains("/cms/shows/rss-import?feedUrl=" + java.net.URLEncoder.encode(api.getBaseUrl() + "/rss/shows/", "UTF-8")));
    }

    /** Calls the backend stand-in (as the signed-in user, if any) with these fields (a byte[] is an MP3 file); returns its answer. */
    private static String call(String method, String path, UserManager users, Object... fields) throws Exception {
        // Returns the body as a UTF-8 string; an error status makes getInputStream throw, so
        // callers such as showPageAndEpisodes can expect an exception.
        final java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(api.getBaseUrl() + path).openConnection();
        connection.setRequestMethod(method);
        if (users != null) {
            connection.setRequestProperty("Authorization", "Bearer " + users.getApiToken().getAccessToken());
        }
        // With no fields, no body is written and the request goes out bare.
        if (fields.length > 0) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=part");
            final java.io.ByteArrayOutputStream body = new java.io.ByteArrayOutputStream();
            // Fields come in name, value pairs; an odd count throws ArrayIndexOutOfBoundsException
            // on the missing value.
            for (int i = 0; i < fields.length; i += 2) {
                final boolean file = fields[i + 1] instanceof byte[];
                // Each part opens with "--part" and its name; for ("title", "Jazz hour") the body
                // is --part, Content-Disposition with name="title", a blank line, then Jazz hour.
                body.write(("--part\r\nContent-Disposition: form-data; name=\"" + fields[i] + "\"" + (file ? "; filename=\"a.mp3\"\r\nContent-Type: audio/mpeg" : "") + "\r\n\r\n").getBytes(java.nio.charset.StandardCharsets.UTF_8));
                // A byte[] goes up raw as a file named a.mp3 with type audio/mpeg; any other value
                // is written as its toString in UTF-8.
                body.write(file ? (byte[]) fields[i + 1] : fields[i + 1].toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
                body.write("\r\n".getBytes(java.nio.charset.StandardCharsets.UTF_8));
            }
            // The closing boundary "--part--" ends the multipart body.
            body.write("--part--\r\n".getBytes(java.nio.charset.StandardCharsets.UTF_8));
            connection.getOutputStream().write(body.toByteArray());
        }
        try (java.io.InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    /** Puts a show with published 2-second episodes (the first titled so, the others numbered) in the stand-in for this user; returns the first. */
    private static org.json.JSONObject showWithEpisodes(UserManager users, String show, String episode, int count, Object... fields) throws Exception {
        // The title and a description of the show's name plus " every week" come first, followed
        // by the caller's extra fields.
        final Object[] all = java.util.stream.Stream.concat(java.util.stream.Stream.of("title", show, "description", show + " every week"), java.util.Arrays.stream(fields)).toArray();
        final int id = new org.json.JSONObject(call("POST", "/v2/shows", users, all)).getJSONObject("response").getJSONObject("show").getInt("show_id");
        // One 2000 ms MP3 is written and uploaded for each episode.
        final byte[] mp3 = java.nio.file.Files.readAllBytes(com.telmezo.recording.AudioFixtures.mp3(java.io.File.createTempFile("episode", ".mp3"), 2000).toPath());
        org.json.JSONObject first = null;
        // Created from count down to 1, so the episode titled exactly as given is created last and
        // returned.
        for (int i = count; i >= 1; i--) {
            // Minutes go up as i goes down: with count 6, episode 6 gets 10:00 and episode 1 gets
            // 10:05; count must stay at most 10 for one-digit minutes.
            first = new org.json.JSONObject(call("POST", "/v2/shows/" + id + "/episodes", users, "title", i == 1 ? episode : episode + " " + i,
                "published_at", "2020-01-01 10:0" + (count - i) + ":00", "media_file", mp3)).getJSONObject("response").getJSONObject("episode");
        }
        return first;
    }

    /** Taps the item with this title in the popup menu shown last. */
    private static void popup(String title) throws Exception {
        // Hidden items are skipped; a matching item's listener is called directly rather than
        // clicking a view.
        final android.widget.PopupMenu popup = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu();
        for (int i = 0; i < popup.getMenu().size(); i++) {
            if (popup.getMenu().getItem(i).isVisible() && title.contentEquals(popup.getMenu().getItem(i).getTitle())) {
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(i));
                idle();
                return;
            }
        }
        // Fails the test when no visible item has the title.
        fail("no item " + title);
    }

    /**
     * Resolves the id by resource name at run time, like DraftJobsTest's _view.
     */
    private static View view(android.app.Activity activity, String id) {
        return activity.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
    }

    private static void type(android.app.Activity activity, String id, String text) {
        ((TextView) view(activity, id)).setText(text);
    }

    /** Taps an option of the dialog shown last. */
    private static void option(int which) throws Exception {
        // Clicks the item at index which in the last AlertDialog's list, then lets queued work
        // run.
        org.robolectric.Shadows.shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
        idle();
    }
}
