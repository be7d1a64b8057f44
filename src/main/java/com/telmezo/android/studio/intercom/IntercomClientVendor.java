/*
 * Adapts the IntercomClient interface to the Intercom Android SDK. initialize sets up the SDK with
 * the keys and keeps the verification secret. Registration and updates map a User's id, email,
 * name, sign-up date and any custom properties into SDK attributes. When a secret is set, an
 * identity hash is attached before login. Push maps and FCM tokens go through a single
 * IntercomPushClient, and the login and update callbacks only log failures.
 */
package com.telmezo.android.studio.intercom;

import com.telmezo.android.studio.Application;
import com.telmezo.data.models.User;

import io.intercom.android.sdk.Intercom;
import io.intercom.android.sdk.IntercomError;
import io.intercom.android.sdk.IntercomStatusCallback;
import io.intercom.android.sdk.UserAttributes;
import io.intercom.android.sdk.identity.Registration;
import io.intercom.android.sdk.push.IntercomPushClient;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class IntercomClientVendor implements IntercomClient {

    /**
     * Passed to login and update calls; a failure is only logged, and success needs no action.
     */
    private class StatusCallback implements IntercomStatusCallback {

        @Override
        public void onFailure(IntercomError intercomError) {
            logger.error(intercomError.getErrorMessage());
        }

        @Override
        public void onSuccess() {
            // nothing to handle here
        }
    }

    private final Logger logger = LoggerFactory.getLogger(IntercomClientVendor.class);
    private final Application _application;
    /**
     * Stays null until initialize runs; while it is null, no user hash is sent at registration.
     */
    private String _verificationSecret;
    private final IntercomPushClient _pushClient;

    public IntercomClientVendor(Application context) {
        _application = context;
        _pushClient = new IntercomPushClient();
    }

    private UserAttributes createUserAttributesFromUser(User user) {
        // The numeric user id becomes a string by concatenation, for example 42 becomes "42"; the
        // hash and the registration use the same string, so they match.
        UserAttributes.Builder builder = new UserAttributes.Builder()
                .withUserId("" + user.getUserId()).withEmail(user.getEmail()).withName(user.getFullname()).withSignedUpAt(user.getCreatedAtDate());


        // Custom properties are copied key by key with their values unchanged; a null map adds
        // nothing.
        if (user.getIntercomProperties() != null) {
            for (Map.Entry<String, Object> entry : user.getIntercomProperties().entrySet()) {
                builder.withCustomAttribute(entry.getKey(), entry.getValue());
            }
        }

        return builder.build();
    }

    private String createUserHash(User user) {
        if (_verificationSecret == null) {
            return null;
        }

        // The hash is computed with the secret over the same string user id that registration
        // sends.
        return IntercomIdentifyHasher.INSTANCE.createHash(_verificationSecret, "" + user.getUserId());
    }

    private Registration createUserRegistrationFromUser(User user) {
        return Registration.create().withUserId("" + user.getUserId()).withUserAttributes(createUserAttributesFromUser(user));
    }

    @Override
    public void handlePushMessage(Map map) {

        // Push maps that the SDK does not recognise as its own are left unhandled.
        if (!_pushClient.isIntercomPush(map)) {
            return;
        }

        _pushClient.handlePush(_application, map);
    }

    @Override
    public void initialize(String apiKey, String appId, String verificationSecret) {
        Intercom.initialize(_application, apiKey, appId);
        _verificationSecret = verificationSecret;
    }

    @Override
    public void openMessenger() {
        Intercom.client().present();
    }

    @Override
    public void openPushMessageIfAvailable() {
        Intercom.client().handlePushMessage();
    }

    @Override
    public void registerUser(User user) {

        // Set the user hash (when a verification secret is available), then log in the user
        String hash = createUserHash(user);
        if (hash != null) {
            // The hash is set before login so that the SDK already has it when it identifies the
            // user.
            Intercom.client().setUserHash(hash);
        }

        Registration registration = createUserRegistrationFromUser(user);
        // Registration carries both the user id and the full attribute set, so a login also
        // refreshes the attributes.
        Intercom.client().loginIdentifiedUser(registration, new StatusCallback());

    }

    @Override
    public void sendFcmToken(String token) {
        _pushClient.sendTokenToIntercom(_application, token);
    }

    @Override
    public void setInAppMessagesVisible(boolean visible) {

        // Hide the launcher
        Intercom.client().setLauncherVisibility(Intercom.Visibility.GONE);

        // Show or hide in-apps
        Intercom.client().setInAppMessageVisibility(visible
            ? Intercom.Visibility.VISIBLE
            : Intercom.Visibility.GONE
        );
    }

    @Override
    public void unregisterUser() {
        Intercom.client().logout();
    }

    @Override
    public void updateUser(com.telmezo.data.models.User user) {
        UserAttributes attributes = createUserAttributesFromUser(user);
        // An update sends attributes only, without a new registration, for a user who is already
        // logged in.
        Intercom.client().updateUser(attributes, new StatusCallback());
    }
}
