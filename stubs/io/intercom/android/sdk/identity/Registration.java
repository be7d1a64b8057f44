/*
 * Stands in for the Intercom Android SDK's Registration (io.intercom.android:intercom-sdk), which
 * is not served here: the identity of a user being logged in.
 */
package io.intercom.android.sdk.identity;

import io.intercom.android.sdk.UserAttributes;

public class Registration {
    private String _userId;
    private UserAttributes _attributes;

    public static Registration create() {
        return new Registration();
    }

    public Registration withUserId(String userId) {
        _userId = userId;
        return this;
    }

    public Registration withUserAttributes(UserAttributes attributes) {
        _attributes = attributes;
        return this;
    }
}
