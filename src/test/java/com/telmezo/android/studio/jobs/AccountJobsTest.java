/*
 * Runs account-related user journeys end to end through real activities under Robolectric. Helpers
 * imported from StudioApp launch MainActivity, follow the activities it starts, tap labeled views,
 * wait for conditions and read private fields. The server behind api.getBaseUrl() is started once
 * for the class and shared by every test, so state one test leaves is seen by the next. Login
 * results, Google's account picker, Twitter's authorization page and browser intents are answered
 * by hand through Robolectric shadows, since nothing outside the app runs.
 */
package com.telmezo.android.studio.jobs;

import static com.telmezo.android.studio.StudioApp.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.telmezo.android.studio.MainActivity;
import com.telmezo.android.studio.R;
import com.telmezo.android.studio.login.YoutubeRedirectUriActivity;
import com.telmezo.android.studio.tutorial.WalkthroughManager;
import com.telmezo.data.managers.UserManager;
import com.telmezo.data.models.User;

import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 5-16, 56-70: the welcome tour, sign-in and account, profile, settings and support. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Started once before all tests and stopped after the last, so accounts created in one test
     * persist for the others.
     */
    @BeforeClass
    public static void up() throws Exception {
        startStandIns();
    }

    @AfterClass
    public static void down() throws Exception {
        stopStandIns();
    }

    /** Jobs 5, 6, 8, 15, 7: the first-run tour ends in sign-up; log out; sign in, first with a wrong password. */
    @Test
    public void welcomeTourSignUpLogOutAndSignIn() throws Exception {
        // next(main) follows the activity main started, here the first-run tour.
        final MainActivity main = launch().get();
        final ActivityController<Activity> welcome = next(main);
        assertEquals("tour shown on first start", "WelcomeActivity", welcome.get().getClass().getSimpleName());
        tap(welcome.get(), "Welcome signup");
        final Activity login = next(welcome.get()).get();
        // Views are found by their visible label or by resource name, not by id constants.
        tap(login, "Telmezo page welcome connect with telmezo label");
        type(login, "login_telmezo_signup_fullname", "Ann Lee");
        type(login, "login_telmezo_signup_email", "ann@example.com");
        type(login, "login_telmezo_signup_password", "secret1");
        type(login, "login_telmezo_signup_password_check", "secret1");
        // The terms box must be ticked before sign-up is tapped.
        view(login, "terms_inner_checkbox").performClick();
        tap(login, "Telmezo signup");
        assertTrue("signed up", await(login::isFinishing));
        // Robolectric does not deliver activity results by itself, so login's result code is
        // handed back to the tour that started it for a result; idle then lets the tour react.
        shadowOf(welcome.get()).receiveResult(shadowOf(welcome.get()).getNextStartedActivityForResult().intent,
                shadowOf(login).getResultCode(), null);
        idle();
        assertTrue("tour closes once signed up", welcome.get().isFinishing());
        assertEquals(WalkthroughManager.WalkthroughState.Completed, walkthroughs(main).getWalkthroughState("Welcome_First_Tour"));

        menu(main, "Settings");
        tap(main, "Settings logout");
        // Logout waits for the confirmation dialog's positive button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Logout is asynchronous; the sign-in option appearing shows Settings switched to the
        // logged-out state.
        assertTrue("logged out", await(() -> find(main.getWindow().getDecorView(), "Settings signin") != null));

        tap(main, "Settings signin");
        final Activity signin = next(main).get();
        tap(signin, "With telmezo");
        type(signin, "login_telmezo_signin_email", "ann@example.com");
        type(signin, "login_telmezo_signin_password", "wrong1");
        tap(signin, "Telmezo signin");
        // A wrong password shows the generic error toast and leaves the sign-in screen open.
        assertTrue(await(() -> main.getString(R.string.error_generic).equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(signin.isFinishing());
        type(signin, "login_telmezo_signin_password", "secret1");
        tap(signin, "Telmezo signin");
        assertTrue("signed in", await(signin::isFinishing));
        // Signing in restores the name given at sign-up.
        assertEquals("Ann Lee", users(main).getLoggedUser().getFullname());
    }

    /** Jobs 9, 16, 14: sign up with Facebook (the terms asked of a new account), then disconnect it in Account settings. */
    @Test
    public void facebookSignUpAndConnectedAccounts() throws Exception {
        final MainActivity main = launch().get();
        final Activity login = loginWall(main).get();
        tap(login, "With facebook");
        // The Facebook account's display name appears once the external sign-in has answered; only
        // then is Continue pressed.
        assertTrue(await(() -> find(login.getWindow().getDecorView(), "Facebook User") != null));
        view(login, "login_step_external_auth_continue_button").performClick();
        assertTrue("terms asked of a new account", await(() -> view(login, "terms_inner_checkbox").isShown()));
        view(login, "terms_inner_checkbox").performClick();
        view(login, "login_step_external_auth_continue_button").performClick();
        assertTrue("signed up with Facebook", await(login::isFinishing));
        final User user = users(main).getLoggedUser();
        assertTrue(user.isFacebookConnected());

        menu(main, "Settings");
        tap(main, "Settings account");
        // The switch mirrors the connection; clicking it starts the disconnect, which is awaited
        // on the user model.
        final android.widget.Switch facebook = (android.widget.Switch) view(main, "settings_facebook_connect_checkbox");
        assertTrue(facebook.isChecked());
        facebook.performClick();
        assertTrue("Facebook disconnected", await(() -> !users(main).getLoggedUser().isFacebookConnected()));
    }

    /** Jobs 56, 57, 60-69: profile and its editing, blocked users, settings links (delete account, terms, privacy, licences), tour replay, issue report. */
    @Test
    public void profileAndSettings() throws Exception {
        final MainActivity main = launch().get();
        // Skips sign-in as a visitor, so the accounts below are made directly through UserManager.
        tap(next(main).get(), "Welcome try");
        final UserManager users = users(main);
        users.authenticateWithSignup("Cy Nox", "cy@example.com", "secret1");
        assertTrue(await(users::isUserLogged));
        final User blocked = users.getLoggedUser();
        users.logout();
        users.authenticateWithSignup("Bo Ray", "bo@example.com", "secret1");
        // Waiting for a different user id makes sure the second account, not the first still in
        // memory, is the logged one.
        assertTrue(await(() -> users.isUserLogged() && users.getLoggedUser().getUserId() != blocked.getUserId()));
        users.blockUser(blocked);
        // Gives the block request time to take effect before the blocked list is opened.
        idle(500);

        // Registers the store app's package so the review option has a store to open its market
        // link with.
        final android.content.pm.PackageInfo store = new android.content.pm.PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(main.getPackageManager()).installPackage(store);

        menu(main, "Profile");
        view(main, "user_action_edit").performClick();
        idle();
        final Activity edit = next(main).get();
        type(edit, "editing_user_fullname", "Bo Ray Jr");
        // The commit is awaited on the user model, since the save goes through the server.
        view(edit, "editing_button_commit").performClick();
        assertTrue(await(() -> "Bo Ray Jr".equals(users.getLoggedUser().getFullname())));

        menu(main, "Settings");
        tap(main, "Settings banned");
        assertTrue(await(() -> find(main.getWindow().getDecorView(), "Cy Nox") != null));
        // Back closes the blocked list and returns to Settings.
        main.onBackPressed();
        idle();

        tap(main, "Settings preferences");
        assertNotNull(find(next(main).get().getWindow().getDecorView(), "Contents language"));
        tap(main, "Settings subscription");
        // The subscription link goes through SSO login and may open after a request, hence the
        // wait.
        assertTrue(await(() -> opened(main, api.getBaseUrl() + "/sso/login")));
        tap(main, "Settings review");
        assertTrue(opened(main, "market://details"));
        tap(main, "Settings facebook");
        assertTrue(opened(main, "https://www.facebook.com/"));
        tap(main, "Settings twitter");
        assertTrue(opened(main, "https://twitter.com/"));
        tap(main, "Gethelp free");
        assertTrue(opened(main, "https://www.telmezo.com/help"));
        tap(main, "Settings delete");
        // Delete, terms and privacy open SSO URLs; landing follows each one and checks the page it
        // ends on.
        assertTrue(landing(main).contains("telmezo.com/account/delete"));
        tap(main, "Settings terms");
        assertTrue(landing(main).contains("telmezo.com/terms"));
        tap(main, "Settings privacy");
        assertTrue(landing(main).contains("telmezo.com/privacy"));
        tap(main, "Settings licenses");
        // The licences activity is built from the intent main started, so its list of libraries
        // can be checked.
        final Activity licences = Robolectric.buildActivity(com.mikepenz.aboutlibraries.ui.LibsActivity.class,
            shadowOf(main).getNextStartedActivity()).setup().get();
        assertTrue("licences listed", await(() -> find(licences.getWindow().getDecorView(), "AboutLibraries") != null));

        tap(main, "Report issue");
        final Activity report = next(main).get();
        type(report, "report_issue_description_field", "The mic stays silent");
        // The report is sent through the toolbar's done action, and the screen closes when it
        // succeeds.
        shadowOf(report).clickMenuItem(R.id.action_done);
        assertTrue("report sent", await(report::isFinishing));

        shadowOf(main.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        tap(main, "Settings tour");
        // Replaying the tour from Settings leaves a walkthrough running.
        assertTrue(walkthroughs(main).isRunningWalkthrough());
    }

    /**
     * Jobs 10, 12, 11, 13, 14: sign up with Google; in Account settings connect Twitter, YouTube and
     * Facebook (with its page permissions) through ConnectActivity and pick the Facebook page; log out
     * and sign in again with the connected Twitter account.
     */
    @Test
    public void googleSignUpConnectAccountsAndTwitterSignIn() throws Exception {
        final MainActivity main = launch().get();
        final Activity login = loginWall(main).get();
        tap(login, "With telmezo");
        // Starts the Google account picker for a result.
        view(login, "login_social_networks_go").performClick();
        idle();
        // The person first leaves Google's account picker without choosing, then tries again
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        idle();
        // With no account chosen, the Change user button stays hidden.
        assertFalse("no Change user without an account", view(login, "login_step_external_auth_changeuser_button").isShown());
        view(login, "login_step_external_auth_login_button").performClick();
        idle();
        // Answering without a server auth code makes the app open the picker again, which the
        // second call answers with one.
        answerGoogleSignIn(login, false);
        answerGoogleSignIn(login, true);
        assertTrue("code exchanged", await(() -> view(login, "login_step_external_auth_continue_button").isShown()));
        view(login, "login_step_external_auth_continue_button").performClick();
        assertTrue("terms asked of a new account", await(() -> view(login, "terms_inner_checkbox").isShown()));
        view(login, "terms_inner_checkbox").performClick();
        view(login, "login_step_external_auth_continue_button").performClick();
        assertTrue("signed up with Google", await(login::isFinishing));
        final UserManager users = users(main);
        assertTrue(users.getLoggedUser().isGoogleConnected());
        // Kept to prove the later Twitter sign-in reaches the same account.
        final int userId = users.getLoggedUserId();

        menu(main, "Settings");
        tap(main, "Settings account");
        view(main, "settings_twitter_connect_checkbox").performClick();
        final ActivityController<Activity> twitter = next(main);
        answerTwitter("gina");
        assertTrue("Twitter connected", await(twitter.get()::isFinishing));
        // close returns to main, where the switch must now read checked.
        close(main, twitter);
        assertTrue(((android.widget.Switch) view(main, "settings_twitter_connect_checkbox")).isChecked());

        view(main, "settings_youtube_connect_checkbox").performClick();
        final ActivityController<Activity> youtube = next(main);
        assertTrue("YouTube's page opened", await(() -> opened(youtube.get(), api.getBaseUrl() + "/sso/login")));
        // Acts as the browser's redirect back into the app with a code, then hands the intent that
        // redirect started to the waiting YouTube connect screen.
        Robolectric.buildActivity(YoutubeRedirectUriActivity.class, new Intent(Intent.ACTION_VIEW,
            Uri.parse("telmezostudio://" + api.getBaseUrl() + "/oauth2callback?code=yt-code"))).setup();
        youtube.newIntent(shadowOf(youtube.get()).getNextStartedActivity());
        assertTrue("YouTube connected", await(youtube.get()::isFinishing));
        close(main, youtube);
        assertTrue(users.getLoggedUser().isYoutubeConnected());

        // Gives this user a Facebook page through the server's control path; '+' is a form-encoded
        // space in the page name.
        control("/_control/users/" + userId + "/facebook/pages", "fb_page_id=77&fb_page_name=Gina+Cooks");
        view(main, "settings_facebook_connect_checkbox").performClick();
        final ActivityController<Activity> facebook = next(main);
        assertTrue(await(() -> view(facebook.get(), "login_step_external_auth_continue_button").isShown()));
        view(facebook.get(), "login_step_external_auth_continue_button").performClick();
        assertTrue("Facebook connected", await(facebook.get()::isFinishing));
        close(main, facebook);
        tap(main, "Autoshare edit");
        assertTrue(await(() -> find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Gina Cooks") != null));
        // Picks the first page in the dialog's list; its name must then show in Autoshare
        // settings.
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.facebook_page_picker_list)).performItemClick(0);
        assertTrue("page picked", await(() -> "Gina Cooks".contentEquals(((TextView) view(main, "settings_facebook_autoshare_page_name")).getText())));

        // Facebook's one local account is left unlinked, as the other tests expect it
        view(main, "settings_facebook_connect_checkbox").performClick();
        assertTrue(await(() -> !users.getLoggedUser().isFacebookConnected()));

        users.logout();
        assertTrue(await(() -> !users.isUserLogged()));
        menu(main, "Settings");
        tap(main, "Settings signin");
        final Activity signin = next(main).get();
        tap(signin, "With twitter");
        answerTwitter("gina");
        assertTrue("signed in with Twitter", await(signin::isFinishing));
        // The same Twitter account, passed again, signs in to the account it was connected to.
        assertEquals(userId, users.getLoggedUserId());
    }

    /** Job 11: sign up with Twitter; the phone turned on the terms keeps the authorized account. */
    @Test
    public void twitterSignUpKeepsTheAccountOverARotation() throws Exception {
        final MainActivity main = launch().get();
        final ActivityController<Activity> login = loginWall(main);
        tap(login.get(), "With twitter");
        answerTwitter("tess");
        assertTrue("terms asked of a new account", await(() -> view(login.get(), "terms_inner_checkbox").isShown()));
        // Recreates the login activity as a rotation would, after Twitter authorized but before
        // the terms are accepted.
        login.recreate();
        idle();
        assertTrue("Continue kept over a rotation", await(() -> view(login.get(), "login_step_external_auth_continue_button").isShown()));
        view(login.get(), "terms_inner_checkbox").performClick();
        view(login.get(), "login_step_external_auth_continue_button").performClick();
        assertTrue("signed up with Twitter", await(login.get()::isFinishing));
    }

    /** Answers Google's account picker as Android does: the chosen account, with a server auth code when asked. */
    /** A visitor who tried the app opens the login wall from Settings. */
    private static ActivityController<Activity> loginWall(MainActivity main) throws Exception {
        // Skips the tour as a visitor, then opens sign-in from the side menu; the returned
        // controller is the login screen.
        tap(next(main).get(), "Welcome try");
        menu(main, "Settings");
        tap(main, "Settings signin");
        return next(main);
    }

    /**
     * Takes the picker intent the login started and answers it with a chosen account, adding a
     * server auth code only when the flag is set.
     */
    private static void answerGoogleSignIn(Activity login, boolean serverAuthCode) throws Exception {
        final Intent picker = shadowOf(login).getNextStartedActivityForResult().intent;
        shadowOf(login).receiveResult(picker, Activity.RESULT_OK, com.telmezo.android.studio.start.Start.Host.googleAccount("gina@example.com", serverAuthCode));
        idle();
    }

    /** Answers Twitter's authorization page, shown in a dialog, as its callback URL does once this account allows the app. */
    private static void answerTwitter(String account) throws Exception {
        // The authorization page must be showing in a dialog before it can be answered.
        assertTrue("Twitter's page shown", await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        // The WebView is the first child of the dialog's content view.
        final WebView page = (WebView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        // The request token is read from the URL the page last loaded, so the callback matches
        // this authorization.
        final String token = Uri.parse(shadowOf(page).getLastLoadedUrl()).getQueryParameter("oauth_token");
        // The account name is passed as oauth_verifier, which is how each account is told apart
        // here.
        final Uri callback = Uri.parse(api.getBaseUrl() + "/twitter/callback?oauth_token=" + token + "&oauth_verifier=" + account);
        // Calls the page's WebViewClient directly with a redirect to the callback, as if the page
        // had navigated there.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, new WebResourceRequest() {
            public Uri getUrl() { return callback; }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return true; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public java.util.Map<String, String> getRequestHeaders() { return java.util.Map.of(); }
        });
        idle();
    }

    private static boolean opened(Activity activity, String prefix) {
        // getNextStartedActivity consumes the intent, so each call checks a different started
        // activity; a missing intent or data gives false.
        final Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent != null && intent.getData() != null && intent.getData().toString().startsWith(prefix);
    }

    /** The page an authenticated URL opened in the browser lands on, once signed in at the SSO stand-in. */
    private static String landing(Activity activity) throws Exception {
        // peek only waits for the intent; the next line consumes it.
        assertTrue("browser opened", await(() -> shadowOf(activity).peekNextStartedActivity() != null));
        final String url = shadowOf(activity).getNextStartedActivity().getDataString();
        assertTrue(url, url.startsWith(api.getBaseUrl() + "/sso/login"));
        // Fetches the URL over HTTP, which follows redirects within the same protocol, and returns
        // the body of the page it lands on.
        return new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static UserManager users(MainActivity main) throws Exception {
        // Reads MainActivity's private _userManager field through held.
        return held(main, "_userManager");
    }

    private static WalkthroughManager walkthroughs(MainActivity main) throws Exception {
        return held(main, "_walkthroughManager");
    }

    private static View view(Activity activity, String idName) {
        // Resolves the id by name at run time; an unknown name gives id 0, and findViewById then
        // returns null.
        return activity.findViewById(activity.getResources().getIdentifier(idName, "id", activity.getPackageName()));
    }

    private static void type(Activity activity, String idName, String text) {
        ((EditText) view(activity, idName)).setText(text);
    }

    /** Opens the side menu and taps an option, scrolling the list up when the option is above its top. */
    private static void menu(MainActivity main, String option) throws Exception {
        ((DrawerLayout) main.findViewById(R.id.main_layout)).openDrawer(Gravity.LEFT, false);
        // The drawer opens without animation, and idle lets its list lay out before the search.
        idle();
        final ListView list = main.findViewById(R.id.menu_options_list);
        // At most two tries: jump to the first row, then to the last, stopping once the label is
        // on screen; tap runs even if neither shows it.
        for (int end = 0; end < 2 && find(main.getWindow().getDecorView(), option) == null; end++) {
            list.setSelection(end == 0 ? 0 : list.getCount() - 1);
            idle();
        }
        tap(main, option);
    }
}
