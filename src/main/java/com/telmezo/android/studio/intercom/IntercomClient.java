/*
 * Lists the Intercom calls the app makes, from setup with keys to user registration, push handling
 * and messenger display, so callers depend on this interface alone.
 */
package com.telmezo.android.studio.intercom;

import com.telmezo.data.models.User;

import java.util.Map;

/**
 * The Intercom operations IntercomManager uses; IntercomClientVendor maps them onto the SDK.
 */
public interface IntercomClient {

    /**
     * Takes a raw Map, so its key and value types are not checked at compile time.
     */
    void handlePushMessage(Map map);

    void initialize(String apiKey, String appId, String verificationSecret);

    void openMessenger();

    void openPushMessageIfAvailable();

    void registerUser(User user);

    void sendFcmToken(String token);

    void setInAppMessagesVisible(boolean visible);

    void unregisterUser();

    void updateUser(User user);
}
