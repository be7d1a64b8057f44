/*
 * Drives UserManager, NotificationsManager, SupportManager and QueuesManager end to end against a
 * local ApiServer through an ApiClient and a shared OkHttp client. Before each test, the io and
 * main-thread schedulers are replaced with trampoline, so manager calls finish on the calling
 * thread before they return. The "from" scheduler becomes a TestScheduler, so queued jobs run only
 * when a test calls triggerActions or advances it. Auth and create-discussion events go into one
 * list, which the helpers read from the newest entry back. A fresh UserManager over the same
 * preferences acts as an app restart. _call and the _get helpers send requests straight to the
 * server for calls the managers don't make.
 */
package com.telmezo.data.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.telmezo.data.api.ApiClient;
import com.telmezo.data.api.ApiToken;
import com.telmezo.data.appstate.AppStateManager;
import com.telmezo.data.appstate.AppStateSource;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.config.AppConfig;
import com.telmezo.data.config.AppEnvironment;
import com.telmezo.data.database.DatabaseManager;
import com.telmezo.data.edit.UserChanges;
import com.telmezo.data.events.AuthStateChangeEvent;
import com.telmezo.data.events.CreateDiscussionStateChangeEvent;
import com.telmezo.data.events.CreateState;
import com.telmezo.data.events.EventQueues;
import com.telmezo.data.events.PushNotificationReceivedEvent;
import com.telmezo.data.http.HttpError;
import com.telmezo.data.locale.LocaleService;
import com.telmezo.data.models.ApiApplication;
import com.telmezo.data.models.Notification;
import com.telmezo.data.models.User;
import com.telmezo.data.network.NetworkService;
import com.telmezo.data.notifications.NotificationsManager;
import com.telmezo.data.notifications.NotificationsRepository;
import com.telmezo.data.queues.QueuesManager;
import com.telmezo.data.repositories.AppCheckRepository;
import com.telmezo.data.repositories.SupportRepository;
import com.telmezo.data.repositories.UserRepository;
import com.telmezo.data.rx.RxSchedulers;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipInputStream;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.api.ApiServer;

/**
 * Account jobs against the API stand-in: the managers over the ApiClient built as NetworkModule
 * builds it, the queues over a real database, every scheduler run in place.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    private final Context _context = RuntimeEnvironment.getApplication();
    /**
     * Jobs scheduled on the overridden "from" scheduler wait here until a test triggers them,
     * which lets tests check state both before and after the queued server side.
     */
    private final TestScheduler _queueClock = new TestScheduler();
    /**
     * Redirects are returned as they are, and _getOrNull treats every non-2xx reply, 3xx included,
     * as absent.
     */
    private final OkHttpClient _http = new OkHttpClient.Builder().followRedirects(false).build();
    /**
     * Receives both subscribed queues in publish order, so the last element is the most recent
     * auth or discussion event.
     */
    private final List<Object> _events = new ArrayList<>();

    private ApiServer _server;
    private EventBus _bus;
    private SharedPreferences _preferences;
    private PreferencesManager _preferencesManager;
    private ApiClient _api;
    private DatabaseManager _database;
    private QueuesManager _queues;
    private UserRepository _repository;
    private UserManager _userManager;

    @Before
    public void setUp() throws Exception {
        // Must run before any manager is built, so that everything they schedule uses these
        // schedulers.
        RxSchedulers.overrideFrom(_queueClock);
        RxSchedulers.overrideIo(Schedulers.trampoline());
        RxSchedulers.overrideMainThread(Schedulers.trampoline());

        _server = new ApiServer();
        // The base URL is read back from the server with getBaseUrl rather than fixed, so every
        // request below goes through it.
        _server.start(0);

        _bus = new EventBus();
        _preferences = _context.getSharedPreferences("test", Context.MODE_PRIVATE);
        // The plain and encrypted preferences are separate files, and _newUserManager reuses both,
        // so session state survives between managers.
        _preferencesManager = new PreferencesManager(_bus, _preferences, _context.getSharedPreferences("test-encrypted", Context.MODE_PRIVATE));
        _api = new ApiClient(_http, _server.getBaseUrl(), "Studio test", "studio", new LocaleService(_context, _bus, _preferencesManager), _bus);
        _database = new DatabaseManager(_context, _bus);
        AppStateManager appState = new AppStateManager(_bus);
        // The source always reports active, so the queue manager treats the app as foregrounded
        // and runs jobs when the clock is triggered.
        appState.addForegroundSource(new AppStateSource() {
            @Override protected void _onAttached() {}
            @Override public boolean isSourceActive() { return true; }
        });
        _queues = new QueuesManager(_bus, _database, new NetworkService(_context, _bus), appState);
        _repository = new UserRepository(_api, new ApiApplication("studio", "secret"));
        _userManager = _newUserManager();

        // The subscriptions come after the first UserManager is built, so anything it publishes
        // while being constructed is not recorded.
        _bus.queue(EventQueues.AUTH_STATUS_CHANGE).subscribe(_events::add);
        _bus.queue(EventQueues.CREATE_DISCUSSION_STATE_CHANGE).subscribe(_events::add);
    }

    @After
    public void tearDown() {
        // The database is closed and the overrides are reset to null, so later tests start from
        // the default schedulers.
        _server.stop();
        _database.close();
        RxSchedulers.overrideFrom(null);
        RxSchedulers.overrideIo(null);
        RxSchedulers.overrideMainThread(null);
    }

    /**
     * Each call builds a manager over the same preferences, queues and repository, which is how
     * the tests model a restart.
     */
    private UserManager _newUserManager() {
        return new UserManager(_repository, _bus, _api, _preferences, _preferencesManager, _queues, new AppCheckRepository(_context));
    }

    /**
     * Scans newest first and skips discussion events; it returns null if no auth event has been
     * published yet.
     */
    private AuthStateChangeEvent _lastAuthEvent() {
        for (int i = _events.size() - 1; i >= 0; i--) {
            if (_events.get(i) instanceof AuthStateChangeEvent) {
                return (AuthStateChangeEvent) _events.get(i);
            }
        }
        return null;
    }

    private User _signUp(String name, String email) {
        // Because the schedulers run in place, the sign-up has finished and published its event by
        // the time this returns, so the check can follow at once.
        _userManager.authenticateWithSignup(name, email, "secret1");
        assertEquals(AuthStateChangeEvent.State.AUTH_SUCCESS, _lastAuthEvent().getState());
        return _userManager.getLoggedUser();
    }

    /** A call the app makes elsewhere (shows, episodes, chat), sent straight to the stand-in. */
    private JSONObject _call(String method, String path, ApiToken token, String... params) throws Exception {
        FormBody.Builder body = new FormBody.Builder();
        // Params are name/value pairs taken two at a time; for example ("title","Robins") becomes
        // the form field title=Robins. An odd count runs past the array end.
        for (int i = 0; i < params.length; i += 2) {
            body.add(params[i], params[i + 1]);
        }
        Request.Builder request = new Request.Builder().url(_server.getBaseUrl() + path)
                .header("Authorization", "Bearer " + token.getAccessToken());
        // OkHttp refuses a body on GET, so GET gets null; any other method sends the form, even
        // when it is empty.
        request.method(method, method.equals("GET") ? null : body.build());
        try (Response response = _http.newCall(request.build()).execute()) {
            String text = response.body().string();
            // The status code and body form the failure message, so a refused call shows the
            // server's reply.
            assertTrue(response.code() + " " + text, response.isSuccessful());
            // Unwraps the "response" envelope, so callers read the payload directly.
            return new JSONObject(text).getJSONObject("response");
        }
    }

    @Test
    public void signUpSignOutWrongPasswordSignIn() throws Exception {
        User user = _signUp("Ann Lee", "ann@example.com");
        assertTrue(_lastAuthEvent().isSignup());
        assertEquals("Ann Lee", user.getFullname());

        // The session survives a restart, and the restored token authenticates.
        UserManager restarted = _newUserManager();
        // The restarted manager has no in-memory state, so this checks the session persisted in
        // preferences.
        assertTrue(restarted.isUserLogged());
        assertEquals(user.getUserId(), restarted.getLoggedUserId());
        ApiToken token = restarted.getApiToken();

        // Sign-out clears the session at once; the queued job revokes the token on the server.
        _userManager.logout();
        // Logout clears the session synchronously; only the server-side revocation waits in the
        // queue.
        assertFalse(_userManager.isUserLogged());
        assertEquals(AuthStateChangeEvent.State.LOGOUT, _lastAuthEvent().getState());
        assertFalse(_newUserManager().isUserLogged());
        // Runs the queued revoke job, after which the saved token must be rejected.
        _queueClock.triggerActions();
        try {
            _repository.getMe(token).blockingFirst();
            // AssertionError is not a RuntimeException, so the catch below lets it through and the
            // test fails if the call succeeds.
            throw new AssertionError("revoked token still accepted");
        } catch (RuntimeException e) {
            // The test expects the server's HttpError as the cause of the exception that
            // blockingFirst throws.
            assertEquals(401, ((HttpError) e.getCause()).getStatusCode());
        }

        // A wrong password fails with the server's message and signs nobody in.
        _userManager.authenticateWithCredentials("ann@example.com", "wrong");
        assertEquals(AuthStateChangeEvent.State.AUTH_FAILURE, _lastAuthEvent().getState());
        assertTrue(_lastAuthEvent().getError().getMessage(), _lastAuthEvent().getError().getMessage().contains("Wrong email or password"));
        assertFalse(_userManager.isUserLogged());

        _userManager.authenticateWithCredentials("ann@example.com", "secret1");
        assertEquals(AuthStateChangeEvent.State.AUTH_SUCCESS, _lastAuthEvent().getState());
        // The channel tells a credentials sign-in apart from the sign-up at the start of the test.
        assertEquals(AuthStateChangeEvent.Channel.CREDENTIALS, _lastAuthEvent().getChannel());
        assertEquals(user.getUserId(), _userManager.getLoggedUserId());
    }

    @Test
    public void profileEditAndBlocking() throws Exception {
        // The first user is signed up and then signed out, so it only serves as the block target
        // while the second user stays logged in.
        User listener = _signUp("Bob Listener", "bob@example.com");
        _userManager.logout();
        User user = _signUp("Ann Lee", "ann@example.com");

        // The callback receives the editable entity, which is cast to UserChanges; the change is
        // applied locally and sent to the server.
        _userManager.edit(entity -> {
            ((UserChanges) entity).addFullname("Ann Producer");
            ((UserChanges) entity).addDescription("Podcasts about birds");
        });
        assertEquals("Ann Producer", _userManager.getLoggedUser().getFullname());
        // Reads the profile from the server, bypassing the manager, to show the edit reached it.
        User stored = (User) _repository.getMe(_userManager.getApiToken()).blockingFirst();
        assertEquals("Podcasts about birds", stored.getDescription());

        // A rejected edit leaves the profile as it was.
        _userManager.edit(entity -> ((UserChanges) entity).addFullname(""));
        assertEquals("Ann Producer", _userManager.getLoggedUser().getFullname());
        assertEquals("Ann Producer", _newUserManager().getLoggedUser().getFullname());

        // A push asking for a user sync brings a change made elsewhere.
        _call("POST", "/v2/users/" + user.getUserId(), _userManager.getApiToken(), "fullname", "Ann Elsewhere");
        Map<String, String> push = new HashMap<>();
        push.put("action", "sync");
        push.put("what", "user");
        // The push asks for a user sync, and with the schedulers in place the refetch is done
        // before the next line runs.
        _bus.publish(EventQueues.PUSH_NOTIFICATION_RECEIVE, PushNotificationReceivedEvent.create(push));
        assertEquals("Ann Elsewhere", _userManager.getLoggedUser().getFullname());

        _userManager.blockUser(listener);
        // The blocked list is read from the server, so blocking and unblocking are checked against
        // the server's stored list.
        List blocked = _blocked(user);
        assertEquals(1, blocked.size());
        assertEquals(listener.getUserId(), ((User) blocked.get(0)).getUserId());
        _userManager.unblockUser(listener);
        assertEquals(0, _blocked(user).size());
    }

    @Test
    public void contentsCountryChangedInSettingsReachesLocale() {
        LocaleService locale = new LocaleService(_context, _bus, _preferencesManager);
        // commit writes synchronously, and the already-built service returns the new value on its
        // next read.
        _preferences.edit().putString(PreferencesManager.KEY_CONTENTS_COUNTRY, "FR").commit();
        assertEquals("FR", locale.getContentsCountry());
    }

    private List _blocked(User user) {
        // Reads the server's blocked list through the repository, bypassing UserManager, and
        // returns the raw items of the returned ApiPager.
        return ((com.telmezo.data.models.ApiPager) _repository.getBlockedUsers(user.getUserId(), 20).blockingFirst()).getItems();
    }

    @Test
    public void notificationsSyncAndMarkAsRead() throws Exception {
        NotificationsRepository repository = new NotificationsRepository(_api, _database);
        NotificationsManager notifications = new NotificationsManager(_bus, repository, _userManager, _queues, _preferencesManager);

        // Ann publishes an episode; Bob writes on it.
        _signUp("Bob Listener", "bob@example.com");
        _userManager.logout();
        // The listener's token comes from a separate sign-in, so the revocation queued by the
        // logout above doesn't affect it.
        ApiToken listenerToken = (ApiToken) _repository.authenticateWithCredentials("bob@example.com", "secret1").blockingFirst();
        User user = _signUp("Ann Lee", "ann@example.com");
        // Runs the jobs queued by the logout and the sign-ups before any content is created.
        _queueClock.triggerActions();
        // The show and episode are created directly on the server, since no manager in this test
        // creates them.
        JSONObject show = _call("POST", "/v2/shows", _userManager.getApiToken(), "title", "Birds", "category_id", "1").getJSONObject("show");
        JSONObject episode = _call("POST", "/v2/shows/" + show.getInt("show_id") + "/episodes", _userManager.getApiToken(),
                "title", "Robins").getJSONObject("episode");
        _call("POST", "/v2/episodes/" + episode.getInt("episode_id") + "/messages", listenerToken, "text", "Lovely!");
        // The server already holds a notification for the message, but nothing is local until a
        // sync runs.
        assertEquals(0, (int) repository.getUnreadCount(user.getUserId(), null).blockingFirst());

        notifications.sync(false);
        // The sync work is queued, so the unread count changes only after the clock is triggered.
        _queueClock.triggerActions();
        assertEquals(1, (int) repository.getUnreadCount(user.getUserId(), null).blockingFirst());
        // Takes the first unread notification across every type.
        Notification notification = repository.getUnreadNotifications(user.getUserId(), Notification.Type.values()).blockingFirst().get(0);
        assertEquals(Notification.Type.NEW_EPISODE_MESSAGE, notification.getNotificationType());
        assertEquals("Lovely!", notification.getNewEpisodeMessage().getMessageText());

        // Read at once locally, then on the server through the queue: the next sync brings it back read.
        notifications.markAsRead(notification);
        // markAsRead updates the local row before any network call, so the count drops to zero
        // even before the queue runs.
        assertEquals(0, (int) repository.getUnreadCount(user.getUserId(), null).blockingFirst());
        _queueClock.triggerActions();
        // Reads the notification sync feed straight from the server; its first change must now
        // carry a read_at.
        JSONObject remote = _call("GET", "/v2/sync/users/" + user.getUserId() + "/notifications?revision=0", _userManager.getApiToken())
                .getJSONArray("changes").getJSONObject(0);
        assertFalse(remote.isNull("read_at"));
        notifications.sync(false);
        _queueClock.triggerActions();
        // A later sync must keep the local row read and not reset it from older server data.
        assertNotNull(repository.getFromDatabase(user.getUserId(), notification.getRemoteId()).blockingFirst().getReadAt());

        // Signing out drops the local copies.
        _userManager.logout();
        // The local notification rows are gone only after the queued work that the logout starts
        // has run.
        _queueClock.triggerActions();
        assertTrue(repository.getFromDatabase(user.getUserId(), notification.getRemoteId()).toList().blockingGet().isEmpty());
    }

    @Test
    public void supportDiscussionWithLogs() throws Exception {
        _signUp("Ann Lee", "ann@example.com");
        // Two log files are written under the files directory; the attachment is expected to hold
        // log.2's lines before log.1's, as "newer line\nolder line\n".
        File logs = new File(_context.getFilesDir(), "logs");
        logs.mkdirs();
        Files.write(new File(logs, "log.1.txt").toPath(), "older line\n".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(logs, "log.2.txt").toPath(), "newer line\n".getBytes(StandardCharsets.UTF_8));
        // Supplies a fixed user agent, so the config needs no device-derived default.
        AppConfig config = new AppConfig() {
            @Override protected String _createDefaultUserAgent() { return "Studio test"; }
        };
        config.setAppCodename("Studio").setAppPackageName(_context.getPackageName());
        // The overridden extra details and the DEV environment must both appear in the discussion
        // text sent to the server.
        SupportManager support = new SupportManager(_context, AppEnvironment.DEV, config, _userManager, logs, _bus,
                new SupportRepository(_api)) {
            @Override protected String getSupportExtraDetails() { return "Console: idle"; }
        };

        support.createDiscussion("ann@example.com", "The mixer stops");
        assertEquals(CreateState.CREATE_SUCCESS, ((CreateDiscussionStateChangeEvent) _events.get(_events.size() - 1)).getState());
        // The first discussion on a fresh server is number 1, fetched without authorization.
        String text = _get("/help/discussions/1");
        assertTrue(text, text.contains("The mixer stops") && text.contains("Console: idle") && text.contains("Env:      DEV"));
        // The attachment is a zip whose first entry is logs.txt, holding the log lines joined
        // newest file first.
        ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(_getBytes("/help/discussions/1/attachment")));
        assertEquals("logs.txt", zip.getNextEntry().getName());
        assertEquals("newer line\nolder line\n", new String(zip.readAllBytes(), StandardCharsets.UTF_8));

        // A discussion the server refuses is reported as failed.
        support.createDiscussion("not an email", "The mixer stops");
        assertEquals(CreateState.CREATE_FAILURE, ((CreateDiscussionStateChangeEvent) _events.get(_events.size() - 1)).getState());
        assertNull(_getOrNull("/help/discussions/2"));
    }

    private String _get(String path) throws Exception {
        return new String(_getBytes(path), StandardCharsets.UTF_8);
    }

    private byte[] _getBytes(String path) throws Exception {
        // Fails with the path as the message when the server answers with a non-2xx status.
        byte[] bytes = _getOrNull(path);
        assertNotNull(path, bytes);
        return bytes;
    }

    private byte[] _getOrNull(String path) throws Exception {
        try (Response response = _http.newCall(new Request.Builder().url(_server.getBaseUrl() + path).build()).execute()) {
            // Any non-2xx status, redirects included, gives null instead of an exception, which
            // lets callers assert absence.
            return response.isSuccessful() ? response.body().bytes() : null;
        }
    }
}
