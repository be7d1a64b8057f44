/*
 * Keeps the signed-in account: the user profile, its API token and the time the profile was last
 * fetched. These are held in memory and mirrored into PreferencesManager so they survive restarts.
 * Each sign-in publishes a start event and runs the repository request on the io scheduler.
 * MergeWithMe then fetches the profile with the new token, and HandleAuthResult stores the user
 * and token pair on the main thread and publishes success or failure. Edits, social connects and
 * disconnects, and syncs replace the cached user in the same store-then-publish way and announce
 * it on LOGGED_USER_UPDATE. Logout clears the state and queues a token-invalidation job, and the
 * bus subscriptions made in the constructor trigger logout on invalidation and a re-sync on app
 * activation or a sync push.
 */
package com.telmezo.data.managers;

import static com.telmezo.data.events.AuthStateChangeEvent.Channel.CREDENTIALS;
import static com.telmezo.data.events.AuthStateChangeEvent.Channel.FACEBOOK;
import static com.telmezo.data.events.AuthStateChangeEvent.Channel.GOOGLE;
import static com.telmezo.data.events.AuthStateChangeEvent.Channel.SIGNUP;
import static com.telmezo.data.events.AuthStateChangeEvent.Channel.TWITTER;
import static com.telmezo.data.events.EventQueues.APP_STATE_CHANGE;
import static com.telmezo.data.events.EventQueues.AUTH_INVALIDATION;
import static com.telmezo.data.events.EventQueues.AUTH_STATUS_CHANGE;
import static com.telmezo.data.events.EventQueues.EDIT_USER_STATE_CHANGE;
import static com.telmezo.data.events.EventQueues.LOGGED_USER_UPDATE;
import static com.telmezo.data.events.EventQueues.PUSH_NOTIFICATION_RECEIVE;
import static com.telmezo.data.events.EventQueues.SOCIAL_STATE_CHANGE;
import static com.telmezo.data.events.EventQueues.USER_BLOCK_STATE_CHANGE;
import static com.telmezo.data.events.EventQueues.USER_UNBLOCK_STATE_CHANGE;

import android.content.SharedPreferences;

import com.telmezo.data.api.ApiClient;
import com.telmezo.data.api.ApiToken;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.edit.Editor;
import com.telmezo.data.edit.UserChanges;
import com.telmezo.data.events.AppStateChangeEvent;
import com.telmezo.data.events.AuthInvalidationEvent;
import com.telmezo.data.events.AuthStateChangeEvent;
import com.telmezo.data.events.EditUserStateChangeEvent;
import com.telmezo.data.events.LoggedUserUpdatedEvent;
import com.telmezo.data.events.PushNotificationReceivedEvent;
import com.telmezo.data.events.SocialStateChangeEvent;
import com.telmezo.data.events.UserBlockStateChangeEvent;
import com.telmezo.data.events.UserUnblockStateChangeEvent;
import com.telmezo.data.managers.jobs.ApiTokenInvalidation;
import com.telmezo.data.models.ApiTokenModel;
import com.telmezo.data.models.AuthSSO;
import com.telmezo.data.models.User;
import com.telmezo.data.models.UserModel;
import com.telmezo.data.queues.JobFactory;
import com.telmezo.data.queues.Queue;
import com.telmezo.data.queues.QueuesManager;
import com.telmezo.data.queues.jobs.Job;
import com.telmezo.data.repositories.AppCheckRepository;
import com.telmezo.data.repositories.UserRepository;
import com.telmezo.data.rx.DefaultConsumer;
import com.telmezo.data.rx.DefaultObserver;
import com.telmezo.data.rx.RxSchedulers;
import com.telmezo.data.util.Pair;
import com.telmezo.data.util.SerializationUtil;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * User manager
 */
public class UserManager {
    /**
     * Class-wide logger: warnings mark block and unblock calls skipped because nobody is signed
     * in, and errors record failed auth, connect, disconnect and edit requests.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(UserManager.class);

    /**
     * Dependencies
     */
    private final UserRepository _repository;
    /**
     * Bus on which every state change is published, and from which invalidation, push and
     * app-state events are consumed.
     */
    private final EventBus _bus;
    /**
     * API client; its token is set in the constructor from the restored session, replaced after
     * each successful sign-in and cleared on logout.
     */
    private final ApiClient _api;
    /**
     * Raw shared preferences, read only to migrate a session kept under the older keys; when null,
     * migration is skipped.
     */
    private final SharedPreferences _preferences;
    /**
     * Persistent store mirroring _loggedUser, _apiToken and _lastSync; wherever those fields
     * change, the matching setter here is called too.
     */
    private final PreferencesManager _preferencesManager;
    /**
     * Queue registry: the constructor registers _queue here, and logout adds invalidation jobs
     * through it.
     */
    private final QueuesManager _queues;
    /**
     * Supplies the security token that signup must send along with the new account details.
     */
    private final AppCheckRepository _appCheck;

    /**
     * Internal account model
     */
    private UserModel _loggedUser;
    /**
     * Current API token; together with _loggedUser it decides isUserLogged, so sign-in and logout
     * set or clear both.
     */
    private ApiTokenModel _apiToken;
    /**
     * Epoch milliseconds of the last profile fetch, taken from the main-thread scheduler clock; it
     * is 0 after logout and is compared against a seven-day window on activation.
     */
    private long _lastSync;

    /**
     * Jobs queue
     */
    private final Queue _queue;

    /**
     * Constructor
     */
    public UserManager(
            UserRepository repository,
            EventBus bus,
            ApiClient api,
            SharedPreferences preferences,
            PreferencesManager preferencesManager,
            QueuesManager queues,
            AppCheckRepository appCheck
    ) {
        _repository = repository;
        _bus = bus;
        _api = api;
        _preferences = preferences;
        _preferencesManager = preferencesManager;
        _queues = queues;
        _appCheck = appCheck;

        // Load data from preferences
        _loadDataFromPreferences();

        // Restores the persisted token into the API client before any request is made; with no
        // stored session the client is left untouched.
        if (_apiToken != null) {
            api.setApiToken(_apiToken.toOldModel());
        }

        // The factory rebuilds jobs from their id and payload: only "token_invalidation" is
        // recognised and turned back into an ApiTokenInvalidation bound to the repository, and any
        // other id yields null.
        _queue = new Queue.Builder("user")
                .factory(new JobFactory() {
                    @Override
                    public Job create(String id, User user, ApiToken apiToken, JSONObject data) {
                        if ("token_invalidation".equals(id)) {
                            return ApiTokenInvalidation.fromPayload(data, _repository);
                        } else {
                            return null;
                        }
                    }
                })
                .build();

        // Registration makes the queues manager aware of _queue, which logout later adds
        // invalidation jobs to.
        queues.registerQueue(_queue);

        // All three bus handlers observe on the main thread, the same thread the auth, connect,
        // edit and sync observers use, so they read and write the session fields on one thread.
        bus.queue(AUTH_INVALIDATION).observeOn(RxSchedulers.mainThread()).subscribe(new HandleAuthInvalidation());
        bus.queue(PUSH_NOTIFICATION_RECEIVE).observeOn(RxSchedulers.mainThread()).subscribe(new HandlePushNotification());
        bus.queue(APP_STATE_CHANGE).observeOn(RxSchedulers.mainThread()).subscribe(new HandleAppStateChange());
    }

    /**
     * Load data from preferences
     */
    private void _loadDataFromPreferences() {
        // Restores the session saved by earlier runs; if these come back empty, the user stays
        // signed out unless the migration below succeeds.
        _apiToken = _preferencesManager.getApiToken();
        _loggedUser = _preferencesManager.getLoggedUser();
        _lastSync = _preferencesManager.getLoggedUserLastSync();

        // Attempt to migrate from shared preferences
        if (_apiToken == null && _loggedUser == null && _preferences != null) {
            // Reads the Base64-serialized token and user kept under these preference keys; a
            // missing key hands null to deserializeBase64.
            ApiToken apiToken = (ApiToken) SerializationUtil.deserializeBase64(_preferences.getString("spApiToken", null));
            User user = (User) SerializationUtil.deserializeBase64(_preferences.getString("spLoggedUserV2", null));

            // Migration only happens when both objects are present; if just one exists, the keys
            // are left in place and the fields stay null.
            if (apiToken != null && user != null) {
                _apiToken = apiToken.toNewModel();
                _loggedUser = user.toNewModel();

                // Saving first means the old keys are dropped only after the session already
                // exists in the new store.
                _preferencesManager.setApiToken(_apiToken);
                _preferencesManager.setLoggedUser(_loggedUser);

                // The old last-sync key is removed without being migrated, so _lastSync keeps the
                // value read from the new store.
                _preferences.edit()
                        .remove("spApiToken")
                        .remove("spLoggedUserV2")
                        .remove("spLoggedUserLastSync")
                        .apply();
            }
        }
    }

    /**
     * Authenticate with credentials
     */
    public void authenticateWithCredentials(final String emailOrUsername, final String password) {
        // The start event is published synchronously, before the request, so listeners always see
        // it ahead of the success or failure that HandleAuthResult publishes later.
        _bus.publish(AUTH_STATUS_CHANGE, AuthStateChangeEvent.authStart(CREDENTIALS));

        // The repository emits an ApiToken, and MergeWithMe turns it into a (User, ApiToken) pair
        // by fetching the profile; both requests run on io and the result is observed on the main
        // thread.
        _repository.authenticateWithCredentials(emailOrUsername, password)
                .flatMap(new MergeWithMe())
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new HandleAuthResult(CREDENTIALS));
    }

    /**
     * Authenticate with Facebook
     */
    public void authenticateWithFacebook(final String oauthToken, final boolean initialAuth) {
        _bus.publish(AUTH_STATUS_CHANGE, AuthStateChangeEvent.authStart(FACEBOOK));

        // Same pipeline as credential sign-in; initialAuth is passed through to the repository
        // unchanged.
        _repository.authenticateWithFacebook(oauthToken, initialAuth)
                .flatMap(new MergeWithMe())
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new HandleAuthResult(FACEBOOK));
    }

    /**
     * Authenticate with Google
     */
    public void authenticateWithGoogle(final String idToken, final boolean initialAuth) {
        _bus.publish(AUTH_STATUS_CHANGE, AuthStateChangeEvent.authStart(GOOGLE));

        // Same pipeline again, with the Google ID token and initialAuth handed to the repository
        // as given.
        _repository.authenticateWithGoogle(idToken, initialAuth)
                .flatMap(new MergeWithMe())
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new HandleAuthResult(GOOGLE));
    }

    /**
     * Authenticate as new user
     */
    public void authenticateWithSignup(final String name, final String email, final String password) {
        _bus.publish(AUTH_STATUS_CHANGE, AuthStateChangeEvent.authStart(SIGNUP));

        // Signup needs a security token first. The result of fetchSecurityToken is moved to io and
        // fed into the signup request, and its ApiToken then goes through MergeWithMe like the
        // other sign-ins.
        _appCheck.fetchSecurityToken()
                .observeOn(RxSchedulers.io())
                .flatMap(new Function<String, Observable<ApiToken>>() {
                    @Override
                    public Observable<ApiToken> apply(String securityToken) {
                        // The name, email and password captured from the outer call are sent
                        // together with the fetched security token; if the token fetch errors,
                        // this step is skipped and the error goes to HandleAuthResult.
                        return _repository.authenticateWithSignup(name, email, password, securityToken);
                    }
                })
                .flatMap(new MergeWithMe())
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new HandleAuthResult(SIGNUP));
    }

    /**
     * Authenticate with Twitter
     */
    public void authenticateWithTwitter(final String oauthToken, final String oauthSecret, final boolean initialAuth) {
        _bus.publish(AUTH_STATUS_CHANGE, AuthStateChangeEvent.authStart(TWITTER));

        // Twitter sign-in passes both the OAuth token and its secret; otherwise it matches the
        // other channels.
        _repository.authenticateWithTwitter(oauthToken, oauthSecret, initialAuth)
                .flatMap(new MergeWithMe())
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new HandleAuthResult(TWITTER));
    }

    /**
     * Block the specified target user
     * <p>
     * Does nothing if no user is signed in
     *
     * @param user The target user.
     */
    public void blockUser(final User user) {
        // The guard runs before the blocking event, so nothing is published when signed out.
        if (!isUserLogged()) {
            LOGGER.warn("Unable to block user. No user signed in yet.");
            return;
        }

        // Listeners first get the blocking state, then blocked when the request completes or
        // blockFailure when it errors.
        _bus.publish(USER_BLOCK_STATE_CHANGE, UserBlockStateChangeEvent.blocking(user));

        // Sends the logged user and the target; no observeOn is applied, so the result events are
        // published on the thread the request finishes on, not the main thread.
        _repository.blockUser(getLoggedUser(), user)
                .subscribeOn(RxSchedulers.io())
                .subscribe(new DefaultObserver() {
                    // Success is signalled by the stream completing, so _onCompleted rather than
                    // _onNext publishes the blocked event.
                    @Override
                    protected void _onCompleted() {
                        _bus.publish(USER_BLOCK_STATE_CHANGE, UserBlockStateChangeEvent.blocked(user));
                    }

                    @Override
                    protected void _onError(Throwable throwable) {
                        _bus.publish(USER_BLOCK_STATE_CHANGE, UserBlockStateChangeEvent.blockFailure(user));
                    }
                });
    }


    /**
     * Connect user's Facebook account
     */
    public void connectFacebookAccount(final String oauthToken) {
        // Ignored silently when signed out; unlike blocking, nothing is logged.
        if (!isUserLogged()) {
            return;
        }

        // connectStart precedes the request, and HandleConnectResult later publishes success or
        // failure for the same channel.
        _bus.publish(SOCIAL_STATE_CHANGE, SocialStateChangeEvent.connectStart(SocialStateChangeEvent.Channel.FACEBOOK));

        // The repository answers with the updated user profile, which HandleConnectResult stores
        // as the new logged user.
        _repository.connectFacebookAccount(getLoggedUserId(), oauthToken)
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new HandleConnectResult(SocialStateChangeEvent.Channel.FACEBOOK));
    }

    /**
     * Connect user's Google account
     */
    public void connectGoogleAccount(final String oauthToken) {
        if (!isUserLogged()) {
            return;
        }

        _bus.publish(SOCIAL_STATE_CHANGE, SocialStateChangeEvent.connectStart(SocialStateChangeEvent.Channel.GOOGLE));

        _repository.connectGoogleAccount(getLoggedUserId(), oauthToken)
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new HandleConnectResult(SocialStateChangeEvent.Channel.GOOGLE));
    }

    /**
     * Connect user's Twitter account
     */
    public void connectTwitterAccount(final String oauthToken, final String oauthSecret) {
        if (!isUserLogged()) {
            return;
        }

        _bus.publish(SOCIAL_STATE_CHANGE, SocialStateChangeEvent.connectStart(SocialStateChangeEvent.Channel.TWITTER));

        // Twitter needs the OAuth secret alongside the token, unlike the other connect calls.
        _repository.connectTwitterAccount(getLoggedUserId(), oauthToken, oauthSecret)
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new HandleConnectResult(SocialStateChangeEvent.Channel.TWITTER));
    }

    /**
     * Connect user's Youtube account
     */
    public void connectYoutubeAccount(final String oauthToken) {
        if (!isUserLogged()) {
            return;
        }

        _bus.publish(SOCIAL_STATE_CHANGE, SocialStateChangeEvent.connectStart(SocialStateChangeEvent.Channel.YOUTUBE));

        // Same flow as the other connect calls, reported on the YOUTUBE channel.
        _repository.connectYoutubeAccount(getLoggedUserId(), oauthToken)
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new HandleConnectResult(SocialStateChangeEvent.Channel.YOUTUBE));
    }

    /**
     * Disconnect user's Facebook account
     */
    public void disconnectFacebookAccount() {
        if (!isUserLogged()) {
            return;
        }

        _bus.publish(SOCIAL_STATE_CHANGE, SocialStateChangeEvent.disconnectStart(SocialStateChangeEvent.Channel.FACEBOOK));

        // Disconnecting needs only the user id; the returned profile replaces the cached user in
        // HandleDisconnectResult.
        _repository.disconnectFacebookAccount(getLoggedUserId())
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new HandleDisconnectResult(SocialStateChangeEvent.Channel.FACEBOOK));
    }

    /**
     * Disconnect user's Google account
     */
    public void disconnectGoogleAccount() {
        if (!isUserLogged()) {
            return;
        }

        _bus.publish(SOCIAL_STATE_CHANGE, SocialStateChangeEvent.disconnectStart(SocialStateChangeEvent.Channel.GOOGLE));

        _repository.disconnectGoogleAccount(getLoggedUserId())
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new HandleDisconnectResult(SocialStateChangeEvent.Channel.GOOGLE));
    }

    /**
     * Disconnect user's Twitter account
     */
    public void disconnectTwitterAccount() {
        if (!isUserLogged()) {
            return;
        }

        _bus.publish(SOCIAL_STATE_CHANGE, SocialStateChangeEvent.disconnectStart(SocialStateChangeEvent.Channel.TWITTER));

        _repository.disconnectTwitterAccount(getLoggedUserId())
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new HandleDisconnectResult(SocialStateChangeEvent.Channel.TWITTER));
    }

    /**
     * Disconnect user's Youtube account
     */
    public void disconnectYoutubeAccount() {
        if (!isUserLogged()) {
            return;
        }

        _bus.publish(SOCIAL_STATE_CHANGE, SocialStateChangeEvent.disconnectStart(SocialStateChangeEvent.Channel.YOUTUBE));

        _repository.disconnectYoutubeAccount(getLoggedUserId())
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new HandleDisconnectResult(SocialStateChangeEvent.Channel.YOUTUBE));
    }

    /**
     * Edit user's profile
     */
    public void edit(final Editor editor) {
        if (!isUserLogged()) {
            return;
        }

        // The editor fills a UserChanges collection, and only changes.getChanges() is sent to the
        // server, not the whole profile.
        UserChanges changes = new UserChanges();
        editor.edit(changes);

        // Snapshot taken before the request, so a failure event can still carry a user if
        // _loggedUser has been cleared in the meantime, for example by a logout.
        final User previousUser = _loggedUser.toOldModel();
        _bus.publish(EDIT_USER_STATE_CHANGE, EditUserStateChangeEvent.editing(previousUser));

        _repository.edit(getLoggedUserId(), changes.getChanges())
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new DefaultObserver<User>() {
                    // On success the profile returned by the server replaces the cache, so the
                    // cache holds what the server returned rather than the locally built changes.
                    @Override
                    protected void _onNext(User user) {
                        // Update logged user
                        _loggedUser = user.toNewModel();
                        _preferencesManager.setLoggedUser(user.toNewModel());

                        // Fire events
                        _bus.publish(EDIT_USER_STATE_CHANGE, EditUserStateChangeEvent.editSuccess(user));
                        // The editing listeners hear of success first; then the general profile
                        // update reaches everyone who watches the logged user.
                        _bus.publish(LOGGED_USER_UPDATE, LoggedUserUpdatedEvent.create(user));
                    }

                    @Override
                    protected void _onError(Throwable throwable) {
                        LOGGER.error("Error while editing user profile: " + throwable.getMessage(), throwable);
                        // Uses the current profile when one exists and falls back to the pre-edit
                        // snapshot only when the session ended while the request was running.
                        _bus.publish(EDIT_USER_STATE_CHANGE, EditUserStateChangeEvent.editFailure(_loggedUser != null ? _loggedUser.toOldModel() : previousUser, throwable));
                    }
                });
    }

    /**
     * Edit local user's profile
     */
    public void editLocal(final Editor editor) {
        if (!isUserLogged()) {
            return;
        }

        // Converts the cached profile to a User, lets the editor change it directly and converts
        // it back; nothing is sent to the server.
        User user = _loggedUser.toOldModel();
        editor.edit(user);

        // Local changes last until a server profile replaces them, such as the result of a sync,
        // an edit, a connect or a disconnect.
        _loggedUser = user.toNewModel();
        _preferencesManager.setLoggedUser(user.toNewModel());
        _bus.publish(LOGGED_USER_UPDATE, LoggedUserUpdatedEvent.create(user));
    }

    /**
     * Get API token of logged user
     */
    public ApiToken getApiToken() {
        // Null when signed out; otherwise a conversion of the stored token model.
        if (_apiToken == null) {
            return null;
        } else {
            return _apiToken.toOldModel();
        }
    }

    /**
     * Get authenticated version of the specified URL, by generating a SSO token
     */
    public Observable getAuthenticatedUrl(String url) {
        // When signed out, the URL is emitted unchanged, so callers handle both cases through the
        // same Observable.
        if (getLoggedUser() == null) {
            LOGGER.warn("Unable to authenticate url. No user signed in yet");
            return Observable.just(url);
        }

        // The repository produces an AuthSSO whose login URL is emitted in place of the original;
        // the request runs on io and the caller chooses the observing thread.
        return _repository.authenticateUrl(url).subscribeOn(RxSchedulers.io()).map(new Function() {
            @Override
            public String apply(Object o) {
                return ((AuthSSO) o).getLoginUrl();
            }
        });
    }

    /**
     * Get logged user
     *
     * @return User or null if no user is logged
     */
    public User getLoggedUser() {
        // Returns a fresh conversion on each call, or null when no profile is cached; a profile
        // restored without a token is still returned here.
        if (_loggedUser == null) {
            return null;
        } else {
            return _loggedUser.toOldModel();
        }
    }

    /**
     * Get logged user ID
     */
    public int getLoggedUserId() {
        // 0 stands for no user; the methods here call it only after isUserLogged has passed.
        return _loggedUser != null ? _loggedUser.getUserId() : 0;
    }

    /**
     * Check if user is logged in
     */
    public boolean isUserLogged() {
        // Both parts are required, so a profile without a token counts as signed out.
        return _apiToken != null && _loggedUser != null;
    }

    /**
     * Logout
     */
    public void logout() {
        if (!isUserLogged()) {
            return;
        }

        // Backup data before clear
        UserModel loggedUser = _loggedUser;
        // Local copies are kept because the fields are nulled next, while the invalidation job and
        // the logout event still need them.
        ApiTokenModel apiToken = _apiToken;

        // Clear data
        _loggedUser = null;
        _apiToken = null;
        // Reset to 0 in memory, while the stored value is cleared by passing null.
        _lastSync = 0;

        _preferencesManager.setLoggedUser(null);
        _preferencesManager.setApiToken(null);
        _preferencesManager.setLoggedUserLastSync(null);
        // The playback SSO token is dropped with the rest of the session.
        _preferencesManager.setPlaybackAuthSSOToken(null);
        // The client stops sending the old token here; the invalidation job below gets its own
        // converted copy of it.
        _api.setApiToken(null);

        // Add job to inform server about token invalidation
        _queues.addJob(_queue, new ApiTokenInvalidation(apiToken.toOldModel(), _repository));

        // Carries the user who was signed out, taken from the backup because _loggedUser is
        // already null.
        _bus.publish(AUTH_STATUS_CHANGE, AuthStateChangeEvent.logout(loggedUser.toOldModel()));
    }

    /**
     * Sync user from API
     */
    public void syncUser() {
        if (!isUserLogged()) {
            return;
        }

        // Fetches the profile with the stored token; on success HandleUserUpdate replaces the
        // cache and resets _lastSync.
        _repository.getMe(_apiToken.toOldModel())
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new HandleUserUpdate());
    }

    /**
     * Unblock the specified target user
     * <p>
     * Does nothing if no user is signed in
     *
     * @param user The target user.
     */
    public void unblockUser(final User user) {
        if (!isUserLogged()) {
            LOGGER.warn("Unable to unblock user. No user signed in yet.");
            return;
        }

        // Same event order as blocking: unblocking now, then unblocked or unblockFailure once the
        // request ends.
        _bus.publish(USER_UNBLOCK_STATE_CHANGE, UserUnblockStateChangeEvent.unblocking(user));

        // Like blockUser, the result events are not moved to the main thread.
        _repository.unblockUser(getLoggedUser(), user)
                .subscribeOn(RxSchedulers.io())
                .subscribe(new DefaultObserver() {
                    @Override
                    protected void _onCompleted() {
                        _bus.publish(USER_UNBLOCK_STATE_CHANGE, UserUnblockStateChangeEvent.unblocked(user));
                    }

                    @Override
                    protected void _onError(Throwable throwable) {
                        _bus.publish(USER_UNBLOCK_STATE_CHANGE, UserUnblockStateChangeEvent.unblockFailure(user));
                    }
                });
    }

    /**
     * Handle authentication invalidation
     */
    private class HandleAuthInvalidation extends DefaultConsumer<AuthInvalidationEvent> {
        /**
         * Any invalidation event ends the session through logout, which returns at once if nobody
         * is signed in.
         */
        @Override
        protected void _accept(AuthInvalidationEvent event) {
            LOGGER.warn("Authentication has been invalidated. Logout user now");
            logout();
        }
    }

    /**
     * Handle app state change
     */
    private class HandleAppStateChange extends DefaultConsumer<AppStateChangeEvent> {
        @Override
        protected void _accept(AppStateChangeEvent event) {
            // Only a change to active matters; going to the background does nothing.
            if (!event.becameActive()) {
                return;
            }

            // Sync user if the cached profile expired (7 days old)
            long now = RxSchedulers.mainThread().now(TimeUnit.MILLISECONDS);
            // 604800000 ms is 7 × 24 × 3600 × 1000. Example: a last sync at 1,000,000,000,000 ms
            // sets the threshold at 1,000,604,800,000, and an activation at or after that time
            // calls syncUser, which still does nothing when signed out.
            if (now >= (_lastSync + 604800000L)) {
                syncUser();
            }
        }
    }

    /**
     * Handle push notification
     */
    private class HandlePushNotification extends DefaultConsumer<PushNotificationReceivedEvent> {
        @Override
        protected void _accept(PushNotificationReceivedEvent event) {
            // Both data entries must match, action "sync" and what "user"; calling equals on the
            // literal keeps a null value from throwing.
            if ("sync".equals(event.getData().get("action")) && "user".equals(event.getData().get("what"))) {
                syncUser();
            }
        }
    }

    /**
     * Handle authentication result
     */
    private class HandleAuthResult extends DefaultObserver<Pair> {
        /**
         * Channel reported in the logs and in the success or failure event.
         */
        private final AuthStateChangeEvent.Channel _channel;

        public HandleAuthResult(AuthStateChangeEvent.Channel channel) {
            _channel = channel;
        }

        /**
         * The pair comes from MergeWithMe: first is the fetched User and second is the ApiToken
         * used to fetch it.
         */
        @Override
        protected void _onNext(Pair result) {
            // Update variables
            _loggedUser = ((User) result.first).toNewModel();
            _apiToken = ((ApiToken) result.second).toNewModel();
            // A fresh sign-in counts as a sync, so app activation will not refetch the profile for
            // the next seven days.
            _lastSync = RxSchedulers.mainThread().now(TimeUnit.MILLISECONDS);

            // Save in preferences
            _preferencesManager.setLoggedUser(_loggedUser);
            _preferencesManager.setApiToken(_apiToken);
            _preferencesManager.setLoggedUserLastSync(_lastSync);

            // Refresh API client
            _api.setApiToken((ApiToken) result.second);

            LOGGER.info("OAuth success for channel " + _channel);

            // A profile with no last-activity time is treated as a new account and flagged as such
            // in the success event.
            boolean isNewUser = _loggedUser.getLastActivityAt() == null;

            _bus.publish(AUTH_STATUS_CHANGE, AuthStateChangeEvent.authSuccess((User) result.first, (ApiToken) result.second, _channel, isNewUser));
        }

        /**
         * Failure leaves any earlier session fields untouched; only the failure event is
         * published.
         */
        @Override
        protected void _onError(Throwable throwable) {
            LOGGER.error("OAuth failed for channel " + _channel + ": " + throwable.getMessage());
            _bus.publish(AUTH_STATUS_CHANGE, AuthStateChangeEvent.authFailure(_channel, throwable));
        }
    }

    /**
     * Handle connect result
     */
    private class HandleConnectResult extends DefaultObserver<User> {
        /**
         * Channel named in the logs and in the connect events.
         */
        private final SocialStateChangeEvent.Channel _channel;

        public HandleConnectResult(SocialStateChangeEvent.Channel channel) {
            _channel = channel;
        }

        /**
         * The returned profile replaces the cache and the stored copy before listeners hear about
         * the success and the user update.
         */
        @Override
        protected void _onNext(User user) {
            _loggedUser = user.toNewModel();
            _preferencesManager.setLoggedUser(_loggedUser);

            LOGGER.info("Connect success for channel " + _channel);
            _bus.publish(SOCIAL_STATE_CHANGE, SocialStateChangeEvent.connectSuccess(_channel));
            _bus.publish(LOGGED_USER_UPDATE, LoggedUserUpdatedEvent.create(user));
        }

        /**
         * On failure the cached user stays as it was.
         */
        @Override
        protected void _onError(Throwable throwable) {
            LOGGER.error("Connect failed for channel " + _channel + ": " + throwable.getMessage());
            _bus.publish(SOCIAL_STATE_CHANGE, SocialStateChangeEvent.connectFailure(_channel, throwable));
        }
    }

    /**
     * Handle disconnect result
     */
    private class HandleDisconnectResult extends DefaultObserver<User> {
        /**
         * Channel named in the disconnect events and the error log.
         */
        private SocialStateChangeEvent.Channel _channel;

        public HandleDisconnectResult(SocialStateChangeEvent.Channel channel) {
            _channel = channel;
        }

        /**
         * Same store-then-publish order as connecting, but no success line is logged.
         */
        @Override
        protected void _onNext(User user) {
            _loggedUser = user.toNewModel();
            _preferencesManager.setLoggedUser(_loggedUser);

            _bus.publish(SOCIAL_STATE_CHANGE, SocialStateChangeEvent.disconnectSuccess(_channel));
            _bus.publish(LOGGED_USER_UPDATE, LoggedUserUpdatedEvent.create(user));
        }

        /**
         * On failure the cached user is kept unchanged.
         */
        @Override
        protected void _onError(Throwable throwable) {
            LOGGER.error("Disconnect failed for channel " + _channel + ": " + throwable.getMessage());
            _bus.publish(SOCIAL_STATE_CHANGE, SocialStateChangeEvent.disconnectFailure(_channel, throwable));
        }
    }

    /**
     * Sync logged user profile from API
     */
    private class HandleUserUpdate extends DefaultObserver<User> {
        /**
         * Updates the cache and the sync time together; a failed fetch leaves _lastSync unchanged,
         * so the next activation past the seven-day mark tries again.
         */
        @Override
        protected void _onNext(User user) {
            _loggedUser = user.toNewModel();
            _lastSync = RxSchedulers.mainThread().now(TimeUnit.MILLISECONDS);

            _preferencesManager.setLoggedUser(_loggedUser);
            _preferencesManager.setLoggedUserLastSync(_lastSync);

            _bus.publish(LOGGED_USER_UPDATE, LoggedUserUpdatedEvent.create(user));
        }
    }

    /**
     * Merge the specified API token with the logged user profile
     */
    private class MergeWithMe implements Function<ApiToken, Observable> {
        /**
         * Used by every sign-in pipeline: the new token is passed straight to getMe because it is
         * not stored or set on the API client until HandleAuthResult runs.
         */
        @Override
        public Observable apply(final ApiToken apiToken) {
            return _repository.getMe(apiToken)
                    .map(new Function<User, Pair>() {
                        @Override
                        public Pair apply(User user) {
                            // Pair order matters: HandleAuthResult casts first to User and second
                            // to ApiToken.
                            return new Pair(user, apiToken);
                        }
                    });
        }
    }
}
