/*
 * Stands in for the Intercom Android SDK (io.intercom.android:intercom-sdk), which is not served
 * here. Only the members the app calls. It keeps the logged-in user, hash and visibility in memory
 * and opens no messenger; user calls report success at once.
 */
package io.intercom.android.sdk;

import android.app.Application;

import io.intercom.android.sdk.identity.Registration;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Intercom {
    private static final Logger LOGGER = LoggerFactory.getLogger(Intercom.class);

    public enum Visibility {
        VISIBLE,
        GONE
    }

    private static Intercom _client;

    private final String _appId;
    private String _userHash;
    private Registration _registration;
    private Visibility _launcherVisibility = Visibility.VISIBLE;
    private Visibility _inAppMessageVisibility = Visibility.VISIBLE;

    private Intercom(String appId) {
        _appId = appId;
    }

    public static synchronized void initialize(Application application, String apiKey, String appId) {
        // Ignores the application and the API key; calling it again replaces the client, and with
        // it any logged-in user and hash.
        _client = new Intercom(appId);
    }

    public static synchronized Intercom client() {
        if (_client == null) {
            throw new IllegalStateException("Please call Intercom.initialize() before requesting the client.");
        }
        return _client;
    }

    public void present() {
        // Only logs, whereas the SDK opens the messenger.
        LOGGER.info("Messenger of app {} requested", _appId);
    }

    /**
     * Empty here, unlike the SDK, which acts on a pending Intercom push.
     */
    public void handlePushMessage() {
    }

    public void setUserHash(String userHash) {
        _userHash = userHash;
    }

    public void loginIdentifiedUser(Registration registration, IntercomStatusCallback callback) {
        _registration = registration;
        callback.onSuccess();
    }

    public void updateUser(UserAttributes attributes, IntercomStatusCallback callback) {
        if (_registration == null) {
            callback.onFailure(new IntercomError(401, "No user is logged in"));
            return;
        }
        _registration.withUserAttributes(attributes);
        callback.onSuccess();
    }

    public void logout() {
        _registration = null;
        _userHash = null;
    }

    public void setLauncherVisibility(Visibility visibility) {
        _launcherVisibility = visibility;
    }

    public void setInAppMessageVisibility(Visibility visibility) {
        _inAppMessageVisibility = visibility;
    }
}
