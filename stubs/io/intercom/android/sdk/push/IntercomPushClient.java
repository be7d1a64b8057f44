/*
 * Stands in for the Intercom Android SDK's IntercomPushClient (io.intercom.android:intercom-sdk),
 * which is not served here. A push is Intercom's when its data carries "receiver": "intercom_sdk",
 * as the real SDK's are; the token is kept in memory.
 */
package io.intercom.android.sdk.push;

import android.app.Application;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IntercomPushClient {
    private static final Logger LOGGER = LoggerFactory.getLogger(IntercomPushClient.class);

    private String _token;

    public boolean isIntercomPush(Map<String, String> message) {
        return message != null && "intercom_sdk".equals(message.get("receiver"));
    }

    public void handlePush(Application application, Map<String, String> message) {
        LOGGER.info("Intercom push received: {}", message);
    }

    public void sendTokenToIntercom(Application application, String token) {
        _token = token;
    }
}
