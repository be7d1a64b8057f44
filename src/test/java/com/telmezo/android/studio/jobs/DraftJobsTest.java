/*
 * Drives the app's drafts flows end to end under Robolectric: importing audio files, recording in
 * the console, reviewing, trimming, renaming, publishing, exporting, cancelling and deleting
 * drafts. Class setup starts the services StudioApp provides before the first test and stops them
 * after the last, so all three tests share them; after each test the shadow audio source is
 * cleared. Tests act as a person would through small helpers built on StudioApp's tap, find, next
 * and await. _frames keeps drawing the window so animations and layouts finish, _tapDialog and
 * _tapItem pick entries by their text, and _return hands a finished activity's result back to the
 * one that started it. Assertions then check view text, notifications and the JSON the backend
 * returns.
 */
package com.telmezo.android.studio.jobs;

import static com.telmezo.android.studio.StudioApp.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.TextView;

import com.telmezo.android.studio.MainActivity;
import com.telmezo.android.studio.R;
import com.telmezo.android.studio.StudioApp;
import com.telmezo.android.studio.assets.AssetsBrowserActivity;
import com.telmezo.android.studio.common.widgets.WaveView;
import com.telmezo.android.studio.console.postrecording.PostRecordingSummaryActivity;
import com.telmezo.android.studio.publish.PublishActivity;
import com.telmezo.android.studio.drafts.DraftFileItemView;
import com.telmezo.android.studio.drafts.DraftUploadItemView;
import com.telmezo.android.studio.drafts.DraftsFragment;
import com.telmezo.data.managers.UserManager;
import com.telmezo.recording.AudioFixtures;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Jobs 30-42: drafts from a fresh recording or an imported file, edited, trimmed, published, exported. */
@RunWith(RobolectricTestRunner.class)
public class DraftJobsTest {

    /**
     * Runs once for the whole class, so anything the started services keep is seen by every test
     * that follows.
     */
    @BeforeClass
    public static void setUpClass() throws Exception {
        StudioApp.startStandIns();
    }

    @After
    public void tearDown() {
        // Resets ShadowAudioRecord's input after every test, so audio set up for one test's
        // recording is not read by the next.
        ShadowAudioRecord.clearSource();
    }

    @AfterClass
    public static void tearDownClass() throws Exception {
        // Runs once after the last test, pairing with setUpClass.
        StudioApp.stopStandIns();
    }

    /**
     * Opens the drawer, lets it finish sliding, taps its Drafts entry and returns the fragment now
     * in the content area; the cast throws ClassCastException if any other fragment is showing.
     */
    private static DraftsFragment _openDrafts(MainActivity main) throws Exception {
        tap(main, "Drawer open");
        // Without these frames the drawer may still be mid-animation when its Drafts entry is
        // tapped.
        _frames(main);
        tap(main, "Drafts");
        return (DraftsFragment) content(main);
    }

    /** Draws the screen as frames come, so animations (the drawer sliding in) run to their end. */
    private static void _frames(Activity activity) throws Exception {
        // Draws the whole window into an off-screen bitmap, which is enough to run the drawing
        // pass; nothing reads the pixels afterwards.
        final android.view.View decor = activity.getWindow().getDecorView();
        // Math.max(1, ...) is needed because Bitmap.createBitmap throws on a zero width or height,
        // which a decor view still has before its first layout.
        final android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(
                Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), android.graphics.Bitmap.Config.ARGB_8888));
        // Four rounds of drawing and then idling, so work posted by one frame gets a chance to run
        // and be drawn in the next.
        for (int i = 0; i < 4; i++) {
            decor.draw(canvas);
            idle();
        }
    }

    /**
     * Looks up the id by its resource name at run time; an unknown name gives id 0, which matches
     * no view, so the result is null.
     */
    private static android.view.View _view(Activity activity, String id) {
        return activity.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
    }

    /** Taps the list's item showing this text; false if none does. */
    private static boolean _tapItem(ListView list, String text) throws Exception {
        // Only the rows currently laid out are children, so an item scrolled out of view is not
        // found; a null list gives false.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), text) != null) {
                // The child index counts from the first visible row, so the adapter position adds
                // getFirstVisiblePosition: with row 10 first on screen and child 2 matching,
                // position 12 is clicked.
                list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, 0);
                idle();
                return true;
            }
        }
        return false;
    }

    /** Taps the button or list item with this text in the dialog shown last. */
    private static void _tapDialog(String text) throws Exception {
        // Works on the dialog shown last, whichever screen opened it.
        final android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // An AlertDialog's list items are tried first; if none shows the text, the search falls
        // through to the whole dialog window, where buttons live.
        if (dialog instanceof android.app.AlertDialog && _tapItem(((android.app.AlertDialog) dialog).getListView(), text)) {
            return;
        }
        final View view = find(dialog.getWindow().getDecorView(), text);
        // Fails the test with the missing text, instead of a NullPointerException on the click.
        assertNotNull("no dialog view shows \"" + text + "\"", view);
        view.performClick();
        idle();
    }

    /** Imports the file through the drafts menu, as a person picks it; waits for its draft row. */
    private static void _import(MainActivity main, File file) throws Exception {
        // No controller is passed, so the app stays in the foreground while the import runs.
        _import(main, file, null);
        // The row shows the import's progress until the file is transcoded, then the draft.
        assertTrue(await(() -> { _frames(main); return find(main.getWindow().getDecorView(), file.getName()) instanceof DraftFileItemView; }));
    }

    /** Picks the file to import; with a controller, the person then leaves the app (it stops). */
    private static void _import(MainActivity main, File file, ActivityController<MainActivity> leave) throws Exception {
        // READ_MEDIA_AUDIO is granted before Import is tapped, so the app sees it as already
        // granted.
        shadowOf(main.getApplication()).grantPermissions(android.Manifest.permission.READ_MEDIA_AUDIO);
        tap(main, "Import");
        // The app must answer Import with a chooser; getNextStartedActivity also removes it from
        // the queue of started activities.
        final Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Hands the chooser back a RESULT_OK result carrying the file's Uri, just as a person
        // picking the file would.
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        if (leave != null) {
            // Pausing and then stopping puts the activity through the same order of lifecycle
            // calls Android makes when a person leaves the app.
            leave.pause().stop();
        }
    }

    /** A test's own arrangement through the stand-in's control routes. */
    private static UserManager _signUp(MainActivity main) throws Exception {
        // held and authenticateWithSignup drive the activity's own user manager, so the app is
        // signed in as it would be after a real sign-up.
        final UserManager users = held(main, "_userManager");
        // The nanoTime suffix makes each call's email distinct, so several sign-ups against the
        // shared backend never hit the same account.
        users.authenticateWithSignup("Ann Lee", "ann" + System.nanoTime() + "@example.com", "secret1");
        // Sign-up finishes asynchronously; await polls until the user is logged in or fails the
        // test.
        assertTrue(await(users::isUserLogged));
        return users;
    }

    private static void _touch(View view) throws Exception {
        // A single ACTION_UP at (0, 0), with no ACTION_DOWN before it, is dispatched instead of
        // performClick; _publishLater uses this to open the date and time pickers.
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 0, 0, 0));
        idle();
    }

    /** Checks "publish later" and picks the day of at, at 18:30, in the date and time pickers. */
    private static void _publishLater(Activity publish, java.util.Calendar at) throws Exception {
        ((android.widget.CheckBox) publish.findViewById(R.id.console_publish_later)).setChecked(true);
        // Touching the date field must open a DatePickerDialog, or the cast on the following line
        // throws.
        _touch(publish.findViewById(R.id.console_publish_later_date));
        final android.app.DatePickerDialog date = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar.MONTH counts from 0, as DatePickerDialog does too, so the value is passed
        // through unchanged.
        date.updateDate(at.get(java.util.Calendar.YEAR), at.get(java.util.Calendar.MONTH), at.get(java.util.Calendar.DAY_OF_MONTH));
        date.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        _touch(publish.findViewById(R.id.console_publish_later_time));
        final android.app.TimePickerDialog time = (android.app.TimePickerDialog) ShadowDialog.getLatestDialog();
        // The time is always 18:30, whatever time at holds; the publish test later sets at to
        // 18:30 itself before comparing against it.
        time.updateTime(18, 30);
        time.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Makes a GET to the backend's API with the given Authorization value, which callers pass with
     * its "Bearer " prefix already added, and returns the body's "response" object.
     */
    private static org.json.JSONObject _get(String token, String path) throws Exception {
        final HttpURLConnection connection = (HttpURLConnection) new URL(StudioApp.api.getBaseUrl() + path).openConnection();
        connection.setRequestProperty("Authorization", token);
        // HttpURLConnection.getInputStream throws on an error status, so a failed request fails
        // the test rather than yielding a null object.
        try (InputStream in = connection.getInputStream()) {
            return new org.json.JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("response");
        }
    }

    /** The result the finished activity set, handed back to the one that started it. */
    private static void _return(Activity from, Activity to) throws Exception {
        // Only a finished activity has a final result to hand back.
        assertTrue(from.isFinishing());
        // from.getIntent() is the intent the starter launched, which receiveResult uses to find
        // the request code; the starter's onActivityResult then gets the result code and data from
        // set.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        idle();
    }

    /**
     * Jobs 31 to 35 and 78: a WAV file imported from the drafts menu (notified when the app is left)
     * becomes a draft in the list; its editor shows the waveform, plays it with the playback
     * notification, trims it (cut, undo, redo, save) and renames it.
     */
    @Test
    public void importPlayTrimAndRenameADraft() throws Exception {
        // The controller is kept so the test can later stop and restart the activity.
        final ActivityController<MainActivity> controller = launch();
        final MainActivity main = controller.get();
        com.telmezo.android.studio.start.Start.Host.deliverServices(main.getApplication());
        _openDrafts(main);

        // Job 78: the person leaves the app while the file imports; notification 7 tells it is done.
        shadowOf(main.getApplication()).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS);
        final NotificationManager notifications = main.getSystemService(NotificationManager.class);
        // The WAV lasts 2000 ms, so the editor later reads 00:02; passing the controller makes the
        // app leave while the import is still running.
        _import(main, AudioFixtures.wav(new File(main.getCacheDir(), "talk.wav"), 2000), controller);
        // Notification 7 has to appear while the activity is stopped; its title is the imported
        // file's name.
        assertTrue(await(() -> shadowOf(notifications).getNotification(7) != null));
        assertEquals("talk.wav", shadowOf(notifications).getNotification(7).extras.getString(Notification.EXTRA_TITLE));
        // restart and resume bring the person back to the app before the finished draft row is
        // awaited.
        controller.restart().resume();
        assertTrue(await(() -> { _frames(main); return find(main.getWindow().getDecorView(), "talk.wav") instanceof DraftFileItemView; }));

        tap(main, "talk.wav");
        final Activity editor = next(main).get();
        _frames(editor);
        // A drawn waveform with samples shows the editor decoded the imported audio.
        assertTrue(((WaveView) _view(editor, "waveseekbar_waveview")).numberOfSamples() > 0);
        final TextView length = (TextView) _view(editor, "waveseekbar_right_label");
        assertEquals("00:02", length.getText().toString());

        // Every ShadowMediaPlayer source now reports a 60000 ms duration and no preparation delay,
        // so the play button can start playback right away.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        _view(editor, "waveseekbar_play_button").performClick();
        _frames(editor);
        // Notification 6 shows the playing file's name while the editor plays.
        assertEquals("talk.wav", shadowOf(notifications).getNotification(6).extras.getString(Notification.EXTRA_TEXT));

        tap(editor, "Editor trim");
        final Activity trim = next(editor).get();
        // Opening the trim screen has already cleared playback notification 6.
        assertNull(shadowOf(notifications).getNotification(6));
        _frames(trim);
        final HorizontalScrollView selection = (HorizontalScrollView) _view(trim, "trimming_selection_scrollview");
        // The first three quarters are selected: keeping them leaves 1.5 s, cutting them 0.5 s
        selection.scrollTo((selection.getChildAt(0).getWidth() - selection.getWidth()) * 3 / 4, 0);
        tap(trim, "Selection end");
        tap(trim, "Cut");
        // The cut dialog's keep action is chosen, leaving the 1.5 s described above.
        _tapDialog("Trimming alert cut selection action keep");
        _frames(trim);
        final TextView trimmed = (TextView) _view(trim, "waveseekbar_right_label");
        // With 1.5 s left the label reads 00:01, dropping the half second.
        assertEquals("00:01", trimmed.getText().toString());
        _view(trim, "trimming_undo_button").performClick();
        _frames(trim);
        // Undo brings back the full 2 s clip, so the label returns to 00:02.
        assertEquals("00:02", trimmed.getText().toString());
        _view(trim, "trimming_redo_button").performClick();
        _frames(trim);
        // Redo applies the cut again.
        assertEquals("00:01", trimmed.getText().toString());
        tap(trim, "Navigate up");
        // Leaving with unsaved cuts asks first; choosing save finishes the trim screen with the
        // trimmed audio.
        _tapDialog("Trimming alert abort action save");
        _frames(trim);
        _return(trim, editor);
        // The editor's own length label now shows the trimmed length, as the result was handed
        // back to it.
        assertEquals("00:01", length.getText().toString());

        ((EditText) _view(editor, "draft_editor_title")).setText("Morning talk");
        // Done finishes the editor, and its result goes back to the main activity, whose list must
        // then show the new title.
        tap(editor, "Done");
        _return(editor, main);
        assertTrue(await(() -> { _frames(main); return find(main.getWindow().getDecorView(), "Morning talk") != null; }));

        // Job 42: another app asks for an audio file; the asset browser answers with the draft.
        final Intent request = new Intent(Intent.ACTION_GET_CONTENT).setType("audio/*").addCategory(Intent.CATEGORY_OPENABLE);
        // Checks that the app's manifest makes AssetsBrowserActivity the activity that answers an
        // openable audio GET_CONTENT request.
        assertEquals(AssetsBrowserActivity.class.getName(), main.getPackageManager().resolveActivity(request, 0).activityInfo.name);
        // Built straight from the request intent, as another app would start it.
        final Activity browser = Robolectric.buildActivity(AssetsBrowserActivity.class, request).setup().get();
        // The list fills asynchronously, so the tap is retried until the renamed draft's row
        // exists.
        assertTrue(await(() -> _tapItem(browser.findViewById(R.id.effects_browser_list), "Morning talk")));
        assertTrue(browser.isFinishing());
        final Intent picked = shadowOf(browser).getResultIntent();
        // The result's action, title extra and Uri are what the requesting app receives.
        assertEquals("com.telmezo.android.studio.ACTION_RETURN_FILE", picked.getAction());
        assertEquals("Morning talk", picked.getStringExtra(Intent.EXTRA_TITLE));
        try (InputStream in = main.getContentResolver().openInputStream(picked.getData())) {
            // At least one byte read through the content resolver shows the Uri opens the draft's
            // audio.
            assertTrue(in.read(new byte[1024]) > 0);
        }
    }

    /**
     * Jobs 36 to 41: a basic user's export meets the upgrade dialog; publishing fails while the
     * plan's storage is full and is retried (job 78: with the upload, then the published
     * notification); a second upload is cancelled; a draft is deleted.
     */
    @Test
    public void publishExportCancelAndDelete() throws Exception {
        final MainActivity main = launch().get();
        com.telmezo.android.studio.start.Start.Host.deliverServices(main.getApplication());
        // A signed-in user is needed to publish and to read the show back from the backend.
        final UserManager users = _signUp(main);
        _openDrafts(main);
        // A 3000 ms MP3; _import waits until its draft row has appeared.
        _import(main, AudioFixtures.mp3(new File(main.getCacheDir(), "interview.mp3"), 3000));
        // The row is kept and reused for export and share below.
        final View row = find(main.getWindow().getDecorView(), "interview.mp3");

        // Export is Pro only: a basic user gets the upgrade dialog, whose upgrade opens the web plans.
        shadowOf(main).clearNextStartedActivities();
        // Export is tapped while signed in on a basic plan, so the upgrade dialog fragment is
        // expected under the tag "upgrade_plan_dialog".
        row.findViewById(R.id.tracks_episode_export_button).performClick();
        idle();
        final android.app.DialogFragment upgrade = (android.app.DialogFragment) main.getFragmentManager().findFragmentByTag("upgrade_plan_dialog");
        upgrade.getDialog().findViewById(R.id.upgrade_plan_ok_button).performClick();
        assertTrue(await(() -> shadowOf(main).peekNextStartedActivity() != null));
        // An ACTION_VIEW intent is how the upgrade opens the plans page.
        assertEquals(Intent.ACTION_VIEW, shadowOf(main).getNextStartedActivity().getAction());

        // Sets the user's audio storage limit to 0 through the backend's control route, so the
        // coming publish is refused.
        control("/_control/users/" + users.getLoggedUser().getUserId() + "/features", "audio_storage_limit=0");
        row.findViewById(R.id.tracks_episode_share_button).performClick();
        idle();
        final Activity publish = next(main).get();
        _frames(publish);
        // The publish form shows one share option and hides the other for this account.
        assertEquals(View.VISIBLE, publish.findViewById(R.id.console_publish_share_tw).getVisibility());
        assertEquals(View.GONE, publish.findViewById(R.id.console_publish_share_yt).getVisibility());
        ((EditText) publish.findViewById(R.id.console_publish_title)).setText("Episode one");
        // Job 37: tags through their picker and a date and time to go out at.
        publish.findViewById(R.id.console_publish_tags).performClick();
        idle();
        final android.app.AlertDialog tags = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((android.view.ViewGroup) tags.findViewById(android.R.id.custom)).getChildAt(0)).setText("Talk, Morning news");
        tags.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        final java.util.Calendar at = java.util.Calendar.getInstance();
        // Two days from now, so the scheduled publish time lies in the future.
        at.add(java.util.Calendar.DAY_OF_MONTH, 2);
        _publishLater(publish, at);
        // A 400x400 cover picked from the gallery.
        final File cover = new File(main.getCacheDir(), "cover.png");
        try (java.io.OutputStream out = new java.io.FileOutputStream(cover)) {
            // A real 400x400 PNG is written, so the app has a valid image to load as the cover.
            android.graphics.Bitmap.createBitmap(400, 400, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        // Image and notification permissions are granted before the gallery pick and the upload
        // that follow.
        shadowOf(main.getApplication()).grantPermissions(android.Manifest.permission.READ_MEDIA_IMAGES, android.Manifest.permission.POST_NOTIFICATIONS);
        publish.findViewById(R.id.console_publish_picture_edit).performClick();
        idle();
        // The gallery request the form started is answered with the cover file, as a person
        // picking it would.
        shadowOf(publish).receiveResult(shadowOf(publish).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(cover)));
        // The upload button is awaited because it shows up only once the form is ready after the
        // cover is loaded.
        assertTrue(await(() -> publish.findViewById(R.id.console_publish_upload).getVisibility() == View.VISIBLE));
        tap(publish, "Publish upload");
        _return(publish, main);
        final View list = main.findViewById(R.id.list);
        // With the storage limit at 0 the upload fails and the list row shows the quota error.
        assertTrue(await(() -> { _frames(main); return find(list, "Error quota exceeded") != null; }));

        // Lifts the storage limit, so the retried upload can succeed.
        control("/_control/users/" + users.getLoggedUser().getUserId() + "/features", "audio_storage_limit=null");
        // The property is set only around the retried upload and reset to 0 once the upload row is
        // gone.
        System.setProperty("standin.encoding_ms", "2000");
        list.findViewById(R.id.tracks_upload_retry_button).performClick();
        // Job 78: notification 2 on the "publish" channel while it uploads and encodes, then 3.
        final NotificationManager notifications = main.getSystemService(NotificationManager.class);
        assertTrue(await(() -> shadowOf(notifications).getNotification(2) != null));
        assertEquals("publish", shadowOf(notifications).getNotification(2).getChannelId());
        // The published draft leaves the drafts list once its upload completes.
        assertTrue(await(() -> { _frames(main); return find(list, "Episode one") == null; }));
        System.setProperty("standin.encoding_ms", "0");
        // Notification 2 is gone once the upload finished; notification 3 takes its place.
        assertNull(shadowOf(notifications).getNotification(2));
        final Notification done = shadowOf(notifications).getNotification(3);
        assertEquals("Episode one", done.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(main.getString(R.string.system_notification_upload_completed_subtitle), done.extras.getString(Notification.EXTRA_TEXT));
        // The completed notification's first action is the share action.
        assertEquals(main.getString(R.string.generic_dialog_share), done.actions[0].title.toString());
        final String token = "Bearer " + users.getApiToken().getAccessToken();
        // Reads the user's first show and its first episode back from the backend to check what
        // was sent.
        final org.json.JSONObject show = _get(token, "/v2/users/" + users.getLoggedUser().getUserId() + "/shows").getJSONArray("items").getJSONObject(0);
        final org.json.JSONObject episode = _get(token, "/v2/shows/" + show.getInt("show_id") + "/episodes").getJSONArray("items").getJSONObject(0);
        assertEquals("Episode one", episode.getString("title"));
        // Tapping the completed notification opens the show's page, /show/ followed by its id.
        assertEquals("/show/" + show.getInt("show_id"), shadowOf(done.contentIntent).getSavedIntent().getData().getPath());
        // The backend stores the tags trimmed and lower-cased: "Talk, Morning news" becomes
        // ["talk","morning news"].
        assertEquals("[\"talk\",\"morning news\"]", episode.getJSONArray("tags").toString());
        assertFalse(episode.isNull("image_original_url"));
        // The episode carries its own cover image, different from the show's.
        assertNotEquals(show.opt("image_original_url"), episode.get("image_original_url"));
        at.set(java.util.Calendar.HOUR_OF_DAY, 18);
        at.set(java.util.Calendar.MINUTE, 30);
        // Both times are divided down to whole minutes, so at's leftover seconds do not matter:
        // 18:30:45 and 18:30:00 fall in the same minute.
        assertEquals(at.getTimeInMillis() / 60000, com.telmezo.data.util.FormatUtil.parseISODateTimeUTC(episode.getString("auto_published_at")).getTime() / 60000);

        // Offline, a second upload waits in the list until it is cancelled; then the draft is deleted.
        _import(main, AudioFixtures.mp3(new File(main.getCacheDir(), "outro.mp3"), 1000));
        final ConnectivityManager connectivity = main.getSystemService(ConnectivityManager.class);
        // The current network is kept so it can be restored at the end.
        final NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // Clearing the active network alone changes nothing in the app; the broadcast is what
        // tells receivers the connection changed.
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        find(list, "outro.mp3").findViewById(R.id.tracks_episode_share_button).performClick();
        idle();
        final ActivityController<Activity> scheduling = next(main);
        _frames(scheduling.get());
        // The same day at 18:30 is scheduled for the second draft.
        _publishLater(scheduling.get(), at);
        // A rotation keeps the picked date and time
        scheduling.recreate();
        idle();
        final Activity second = scheduling.get();
        _frames(second);
        // The time text shown after recreate is kept to compare with the form opened later.
        final String laterTime = ((TextView) second.findViewById(R.id.console_publish_later_time)).getText().toString();
        tap(second, "Publish upload");
        _return(second, main);
        // Offline, the row turns into an upload row and stays in the list, waiting.
        assertTrue(await(() -> { _frames(main); return find(list, "outro.mp3") instanceof DraftUploadItemView; }));
        find(list, "outro.mp3").findViewById(R.id.tracks_upload_cancel_button).performClick();
        _tapDialog(main.getString(android.R.string.yes));
        // Cancelling turns the upload row back into a plain draft row.
        assertTrue(await(() -> { _frames(main); return find(list, "outro.mp3") instanceof DraftFileItemView; }));
        // Published again, the cancelled draft keeps its schedule.
        find(list, "outro.mp3").findViewById(R.id.tracks_episode_share_button).performClick();
        idle();
        final Activity third = next(main).get();
        _frames(third);
        // The new publish form shows the time saved with the draft before the upload was
        // cancelled.
        assertEquals(laterTime, ((TextView) third.findViewById(R.id.console_publish_later_time)).getText().toString());
        // This form is left without publishing, and the network is restored before the delete.
        third.finish();
        idle();
        shadowOf(connectivity).setActiveNetworkInfo(online);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

        find(list, "outro.mp3").findViewById(R.id.tracks_episode_delete_button).performClick();
        _tapDialog(main.getString(android.R.string.yes));
        // Once the delete is confirmed, the draft's row leaves the list.
        assertTrue(await(() -> { _frames(main); return find(list, "outro.mp3") == null; }));
    }

    /** Records a few seconds in the console (a tone on the microphone) and stops: the review opens. */
    private static Activity _record(MainActivity main) throws Exception {
        // The console is the fragment in the main activity's content area.
        final View console = content(main).getView();
        console.findViewById(R.id.console_rec_button).performClick();
        // The record button is pressed, 1500 ms of idle time passes, then it is pressed again
        // before stop.
        idle(1500);
        console.findViewById(R.id.console_rec_button).performClick();
        idle();
        console.findViewById(R.id.console_stop_button).performClick();
        idle();
        // Stopping must open PostRecordingSummaryActivity, which is returned after its first
        // frames.
        final Activity summary = next(main).get();
        assertTrue(summary instanceof PostRecordingSummaryActivity);
        _frames(summary);
        return summary;
    }

    /**
     * Job 30: a fresh recording is reviewed on its waveform; the first is played and saved, the
     * second discarded, the third shared, which saves it to the drafts and opens the publish form.
     */
    @Test
    public void reviewAFreshRecording() throws Exception {
        // A person tries the console from the first start's welcome.
        final ActivityController<MainActivity> controller = openConsole(100000);
        // The activity is the one openConsole has opened on the console.
        final MainActivity main = controller.get();
        // The coachmark dialog shown on first start is skipped so the console can be used.
        ShadowDialog.getLatestDialog().findViewById(R.id.coachmark_skip_button).performClick();

        // Job 30: the first is played on its review, then saved: the drafts list shows it.
        final Activity saved = _record(main);
        // A 60000 ms duration with no preparation delay lets playback start at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        _view(saved, "waveseekbar_play_button").performClick();
        idle(500);
        // Progress past 0 after 500 ms shows the recording really plays.
        assertTrue(((android.widget.SeekBar) _view(saved, "waveseekbar_seekbar")).getProgress() > 0);
        tap(saved, "Recording save");
        _return(saved, main);
        // Saving returns to the drafts list, where the new draft shows the untitled name.
        assertTrue(content(main) instanceof DraftsFragment);
        assertTrue(await(() -> { _frames(main); return find(main.findViewById(R.id.list), main.getString(R.string.recording_untitled)) instanceof DraftFileItemView; }));
        // Goes back to the console for the next recording.
        menu(main, "Create");

        final Activity discarded = _record(main);
        assertTrue(((WaveView) _view(discarded, "waveseekbar_waveview")).numberOfSamples() > 0);
        // Back on the summary asks whether to discard; answering Yes finishes it without saving.
        discarded.onBackPressed();
        _tapDialog("Yes");
        assertTrue(discarded.isFinishing());
        _return(discarded, main);

        final Activity shared = _record(main);
        // Sharing needs a signed-in user, so sign-up happens before the share button is tapped.
        _signUp(main);
        tap(shared, "Recording share");
        _return(shared, main);
        assertTrue(content(main) instanceof DraftsFragment);
        // Two drafts: the saved and the shared recordings, while the discarded one was never
        // added.
        assertEquals(2, ((androidx.recyclerview.widget.RecyclerView) main.findViewById(R.id.list)).getAdapter().getItemCount());
        // The share also opened the publish form for the saved recording.
        assertTrue(next(main).get() instanceof PublishActivity);
    }
}
