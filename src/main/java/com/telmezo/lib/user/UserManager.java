package com.telmezo.lib.user;

import com.telmezo.lib.api.ApiCallbackBase;
import com.telmezo.lib.api.ApiError;
import com.telmezo.lib.api.ApiManager;
import com.telmezo.lib.api.resources.User;
import com.telmezo.lib.async.AsyncFuture;
import com.telmezo.lib.async.AsyncFutureImpl;
import com.telmezo.lib.async.AsyncManager;
import com.telmezo.lib.async.AsyncTaskGroup;
import com.telmezo.lib.async.Editor;
import com.telmezo.lib.auth.AuthKey;
import com.telmezo.lib.config.UserConfig;
import com.telmezo.lib.events.UserBanChangeEvent;
import com.telmezo.lib.events.UserSignInFailureEvent;
import com.telmezo.lib.events.UserSignInPendingEvent;
import com.telmezo.lib.events.UserSignInSuccessEvent;
import com.telmezo.lib.events.UserSignOutEvent;
import com.telmezo.lib.events.UserSocialDisconnectFailureEvent;
import com.telmezo.lib.events.UserSocialDisconnectPendingEvent;
import com.telmezo.lib.events.UserSocialDisconnectSuccessEvent;
import com.telmezo.lib.events.UserUnauthenticatedEvent;
import com.telmezo.lib.events.UserUnbanChangeEvent;
import com.telmezo.lib.events.UserUpdateSuccessEvent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This is the user manager which handles the currently logged user
 */
public class UserManager {
  private final Logger _logger = LoggerFactory.getLogger(UserManager.class);
  private final EventBus _eventBus;
  private final AsyncManager _asyncManager;
  private final ApiManager _api;
  private final UserConfig _userConfig;
  private User _user;
  /**
   * Guards each change of _user together with saving it to config and setting API authentication,
   * so the three stay in step. Plain reads of _user do not take it.
   */
  private final Object _lock;
  private final File _tmpDir;

  public static enum LoginChannel {
    TELMEZO, FACEBOOK, TWITTER;
  }

  /**
   * Initialize
   */
  public UserManager(EventBus eventBus, AsyncManager asyncManager, ApiManager api, UserConfig userConfig, File tmpDir) {
    _eventBus = eventBus;
    _asyncManager = asyncManager;
    _api = api;
    _userConfig = userConfig;
    // Starts from the user saved in config, or null when nobody is logged in.
    _user = _userConfig.getLoggedUser();
    _lock = new Object();
    _tmpDir = tmpDir;

    // Set auth key (if available)
    _api.setAuthentication(userConfig.getLoggedUser() != null ? userConfig.getLoggedUser().getAuthKey() : null);

    // Register to events
    eventBus.register(new UserUnauthenticatedCallback());
  }

  /**
   * Sync the user profile with the latest version
   */
  public void syncUser(boolean force) {
    // Login user if available
    User user = _userConfig.getLoggedUser();
    if (user == null) {
      return;
    }

    // Check if we do need to sync the user
    if (!force) {
      long now = new Date().getTime();
      long last = _userConfig.getLastUserSync();

      // Skip unless at least 6 hours have passed since the last successful sync: 1000*60*60*6 =
      // 21,600,000 ms. A clock set back gives a negative difference, so the sync is also skipped.
      if ((now - last) < (1000L * 60L * 60L * 6L)) {
        return;
      }
    }

    // Do sync
    _api.loginWithTelmezo(user.getAuthKey()).notify(new SyncUserCallback());
  }

  /**
   * Get the logged user
   */
  public User getUser() {
    return _user;
  }

  /**
   * Get the user configurator
   */
  public UserConfig getConfig() {
    return _userConfig;
  }

  /**
   * Logout the user
   */
  public void logout() {
    // The id is read inside the lock so the event names the user who was logged out. Config and
    // authentication are cleared even when nobody was logged in, but no event is posted then.
    Integer userId = null;

    synchronized (_lock) {
      if (_user != null) {
        userId = _user.getUserId();
      }

      _user = null;
      _userConfig.setLoggedUser(null);
      _api.setAuthentication(null);
    }

    if (userId != null) {
      // Posted outside the lock so listeners can call back into this manager.
      _eventBus.post(new UserSignOutEvent(userId));
    }
  }

  /**
   * @return true if user is logged, otherwise false
   */
  public boolean isUserLogged() {
    return (_user != null);
  }

  /**
   * Change the local user (in memory) based on the given user editor implementation
   */
  public void editLocalUser(UserEditor editor) {
    // A null editor is ignored without logging.
    if (editor == null) {
      return;
    }

    User user;

    synchronized (_lock) {
      if (_user == null) {
        _logger.error("User manager is unable to edit user, cause there's no logged user (editor: " + editor + ")");
        return;
      }
      else {
        editor.edit(_user);

        // Saved and re-applied after every edit, because the editor may have changed the auth key.
        _userConfig.setLoggedUser(_user);
        _api.setAuthentication(_user.getAuthKey());
        user = _user;
      }
    }

    _eventBus.post(new UserUpdateSuccessEvent(user));
  }

  /**
   * Edit the remote user through a user editor. API calls for editing profile are done
   * remotely, and once a change is successful, local user is updated accordingly
   */
  public AsyncFuture<User, ApiError> editRemoteUser(Editor<UserChanges> editor) {
    // Works on a snapshot so a logout during setup does not affect this call.
    User user = _user;
    AsyncFuture<User, ApiError> future;

    if (user == null || editor == null) {
      // 403 when nobody is logged in, 400 when the editor is null.
      future = AsyncFutureImpl.instanceFailureFuture(new ApiError(user == null ? 403 : 400));
    }
    else {
      // Extract the changes from the editor
      UserChanges changes = new UserChanges();
      editor.edit(changes);

      // Edit the remote user
      AsyncTaskGroup<User, ApiError> tasks = new AsyncTaskGroup<User, ApiError>();

      // The image task goes before the profile task.
      if (changes.getImageFile() != null) {
        tasks.addTask(new UserEditImageTask(_asyncManager, this, _api, user.getUserId(), changes.getImageFile(), _tmpDir));
      }

      // Always added, even when only the image changed.
      tasks.addTask(new UserEditProfileTask(this, _api, user.getUserId(), changes.getProfileChanges()));

      future = tasks.execute();
    }

    return future;
  }

  /**
   * Login using Telmezo identity and password
   */
  public void loginWithTelmezo(String identity, String password) {
    // Pending is posted before the API call, so listeners see it before success or failure.
    _eventBus.post(new UserSignInPendingEvent(LoginChannel.TELMEZO, false));

    _api.loginWithTelmezo(identity, password).notify(new TelmezoSignInCallback(false));
  }

  /**
   * Login using Telmezo Auth key
   */
  public void loginWithTelmezo(AuthKey auth) {
    _eventBus.post(new UserSignInPendingEvent(LoginChannel.TELMEZO, false));

    _api.loginWithTelmezo(auth).notify(new TelmezoSignInCallback(false));
  }

  /**
   * Signup using Telmezo account information
   */
  public void signupWithTelmezo(String fullname, String email, String password) {
    _eventBus.post(new UserSignInPendingEvent(LoginChannel.TELMEZO, true));

    _api.signupWithTelmezo(fullname, email, password).notify(new TelmezoSignInCallback(true));
  }

  /**
   * Login using Facebook auth token
   */
  public void loginWithFacebook(String token) {
    _eventBus.post(new UserSignInPendingEvent(LoginChannel.FACEBOOK, false));

    // The token is kept so a 404 can fall back to signup with the same token.
    _api.loginWithFacebook(token).notify(new FacebookLoginCallback(token));
  }

  /**
   * Disconnect user from Facebook
   */
  public void disconnectFromFacebook() {
    User user = _user;
    // With nobody logged in nothing happens, not even a pending event.
    if (user != null) {
      _eventBus.post(new UserSocialDisconnectPendingEvent(LoginChannel.FACEBOOK, user));
      _api.disconnectFromFacebook().notify(new FacebookDisconnectCallback());
    }
  }

  /**
   * Login using Twitter account information
   */
  public void loginWithTwitter(String token, String secret) {
    _eventBus.post(new UserSignInPendingEvent(LoginChannel.TWITTER, false));

    _api.loginWithTwitter(token, secret).notify(new TwitterLoginCallback(token, secret));
  }

  /**
   * Disconnect user from Twitter
   */
  public void disconnectFromTwitter() {
    User user = _user;
    if (user != null) {
      _eventBus.post(new UserSocialDisconnectPendingEvent(LoginChannel.TWITTER, user));
      _api.disconnectFromTwitter().notify(new TwitterDisconnectCallback());
    }
  }

  /**
   * Ban a user on behalf of the logged user
   */
  public void banUser(final int bannedId) {
    User loggedUser = getUser();
    // No logged user means no call and no events at all.
    if (loggedUser != null) {
      _eventBus.post(new UserBanChangeEvent(bannedId, UserBanChangeEvent.State.PENDING));

      _api.banUser(loggedUser.getUserId(), bannedId).notify(new ApiCallbackBase<Object>() {
        @Override
        public void onSuccess(Object result) {
          _eventBus.post(new UserBanChangeEvent(bannedId, UserBanChangeEvent.State.SUCCESS));
        }

        @Override
        public void onFailure(ApiError error) {
          _eventBus.post(new UserBanChangeEvent(bannedId, UserBanChangeEvent.State.FAILURE));
        }
      });
    }
  }

  /**
   * Unban a user on behalf of the logged user
   */
  public void unbanUser(final int bannedId) {
    User loggedUser = getUser();
    if (loggedUser != null) {
      _eventBus.post(new UserUnbanChangeEvent(bannedId, UserUnbanChangeEvent.State.PENDING));

      _api.unbanUser(loggedUser.getUserId(), bannedId).notify(new ApiCallbackBase<Object>() {
        @Override
        public void onSuccess(Object result) {
          _eventBus.post(new UserUnbanChangeEvent(bannedId, UserUnbanChangeEvent.State.SUCCESS));
        }

        @Override
        public void onFailure(ApiError error) {
          _eventBus.post(new UserUnbanChangeEvent(bannedId, UserUnbanChangeEvent.State.FAILURE));
        }
      });
    }
  }

  /**
   * Method called when user signin/signup was successful
   */
  private void _onLoginSuccess(LoginChannel channel, boolean signup, User user) {
    // Assumes user is non-null; getAuthKey is called on it.
    synchronized (_lock) {
      _user = user;

      _userConfig.setLoggedUser(user);
      _api.setAuthentication(user.getAuthKey());
    }

    // Trigger events
    _eventBus.post(new UserSignInSuccessEvent(channel, signup, user));
    // The sign-in event comes before the update event.
    _eventBus.post(new UserUpdateSuccessEvent(user));
  }

  /**
   * Method called when user signin/signup was unsuccessful
   */
  private void _onLoginFailure(LoginChannel channel, boolean signup, ApiError error) {
    _eventBus.post(new UserSignInFailureEvent(channel, signup, error));
  }

  /**
   * Method called when user disconnection from a social network was successful
   */
  private void _onSocialDisconnectSuccess(LoginChannel channel) {
    User user = null;

    synchronized (_lock) {
      if (_user == null) {
        // A logout during the request drops the result without events.
        return;
      }

      switch (channel) {
        case FACEBOOK:
          _user.setFbAuthToken(null);
          _user.setFbAuthTokenExpiresAt(null);
          _user.setFbUserId(null);
          break;

        case TWITTER:
          _user.setTwAuthToken(null);
          _user.setTwAuthTokenSecret(null);
          break;

        // TELMEZO has no social link to clear, so nothing is saved or posted.
        default:
          return;
      }

      // Only saved; authentication is left as it was.
      _userConfig.setLoggedUser(_user);
      user = _user;
    }

    // Trigger events
    _eventBus.post(new UserSocialDisconnectSuccessEvent(channel, user));
    _eventBus.post(new UserUpdateSuccessEvent(user));
  }

  /**
   * Method called when user disconnection from a social network was unsuccessful
   */
  private void _onSocialDisconnectFailure(LoginChannel channel, ApiError error) {
    // A failure after logout is not reported.
    User user = _user;
    if (user != null) {
      _eventBus.post(new UserSocialDisconnectFailureEvent(channel, user, error));
    }
  }

  /**
   * Replace the current user with the one in input!
   * This method should be called only in special cases, like re-syncing the current user from
   * backend!
   */
  private void _onUserUpdated(User user) {
    synchronized (_lock) {
      // Assumes user is non-null, as in _onLoginSuccess.
      _user = user;

      _userConfig.setLoggedUser(user);
      _api.setAuthentication(user.getAuthKey());
    }

    // Trigger events
    _eventBus.post(new UserUpdateSuccessEvent(user));
  }

  /**
   * Listen to the event for handling unauthenticated user
   */
  private class UserUnauthenticatedCallback {
    /**
     * Found by EventBus through the onEvent method name. The instance is registered in the
     * constructor.
     */
    public void onEvent(UserUnauthenticatedEvent event) {
      logout();
    }
  }

  /**
   * Handle callback for syncing the logged user
   */
  private class SyncUserCallback extends ApiCallbackBase<User> {
    @Override
    public void onSuccess(User user) {
      // Do it only if there's a logged user
      if (_userConfig.getLoggedUser() != null) {
        _onUserUpdated(user);

        // Save the latest sync
        _userConfig.setLastUserSync(new Date().getTime());
      }
    }

    @Override
    public void onFailure(ApiError error) {
      // Only client errors log out. Other failures keep the user and leave the time unchanged, so
      // the next sync that is not forced tries again.
      if (error.isClientError()) {
        // Log out the user on client errors
        logout();
      }
    }
  }

  /**
   * Handle callback for Twitter signup API events
   */
  private class TwitterSignupCallback extends ApiCallbackBase<User> {
    @Override
    public void onSuccess(User user) {
      _onLoginSuccess(LoginChannel.TWITTER, true, user);
    }

    @Override
    public void onFailure(ApiError error) {
      _onLoginFailure(LoginChannel.TWITTER, true, error);
    }
  }

  /**
   * Handle callback for Twitter login API events
   */
  private class TwitterLoginCallback extends ApiCallbackBase<User> {
    private final String _token;
    private final String _tokenSecret;

    public TwitterLoginCallback(String token, String secret) {
      _token = token;
      _tokenSecret = secret;
    }

    @Override
    public void onSuccess(User user) {
      _onLoginSuccess(LoginChannel.TWITTER, false, user);
    }

    @Override
    public void onFailure(ApiError error) {
      // A 404 is taken as no account for this Twitter login, so it signs up with the same token
      // and secret. The signup is reported with signup=true.
      if (error.getStatusCode() != 404) {
        _onLoginFailure(LoginChannel.TWITTER, false, error);
      }
      else {
        _api.signupWithTwitter(_token, _tokenSecret).notify(new TwitterSignupCallback());
      }
    }
  }

  /**
   * Handle callback for Twitter disconnection API events
   */
  private class TwitterDisconnectCallback extends ApiCallbackBase<Void> {
    @Override
    public void onSuccess(Void value) {
      _onSocialDisconnectSuccess(LoginChannel.TWITTER);
    }

    @Override
    public void onFailure(ApiError error) {
      _onSocialDisconnectFailure(LoginChannel.TWITTER, error);
    }
  }

  /**
   * Handle callback for Facebook signup API events
   */
  private class FacebookSignupCallback extends ApiCallbackBase<User> {
    @Override
    public void onSuccess(User user) {
      _onLoginSuccess(LoginChannel.FACEBOOK, true, user);
    }

    @Override
    public void onFailure(ApiError error) {
      _onLoginFailure(LoginChannel.FACEBOOK, true, error);
    }
  }

  /**
   * Handle callback for Facebook login API events
   */
  private class FacebookLoginCallback extends ApiCallbackBase<User> {
    private final String _token;

    public FacebookLoginCallback(String token) {
      _token = token;
    }

    @Override
    public void onSuccess(User user) {
      _onLoginSuccess(LoginChannel.FACEBOOK, false, user);
    }

    @Override
    public void onFailure(ApiError error) {
      // A 404 falls back to a Facebook signup with the same token, as in the Twitter login.
      if (error.getStatusCode() != 404) {
        _onLoginFailure(LoginChannel.FACEBOOK, false, error);
      }
      else {
        _api.signupWithFacebook(_token).notify(new FacebookSignupCallback());
      }
    }
  }

  /**
   * Handle callback for Facebook disconnection API events
   */
  private class FacebookDisconnectCallback extends ApiCallbackBase<Void> {
    @Override
    public void onSuccess(Void value) {
      _onSocialDisconnectSuccess(LoginChannel.FACEBOOK);
    }

    @Override
    public void onFailure(ApiError error) {
      _onSocialDisconnectFailure(LoginChannel.FACEBOOK, error);
    }
  }

  /**
   * Handle callback for Telmezo login API events
   */
  private class TelmezoSignInCallback extends ApiCallbackBase<User> {
    /**
     * Tells the shared callback whether to report login or signup in its events.
     */
    private final boolean _signup;

    public TelmezoSignInCallback(boolean signup) {
      _signup = signup;
    }

    @Override
    public void onSuccess(User user) {
      _onLoginSuccess(LoginChannel.TELMEZO, _signup, user);
    }

    @Override
    public void onFailure(ApiError error) {
      _onLoginFailure(LoginChannel.TELMEZO, _signup, error);
    }
  }
}
