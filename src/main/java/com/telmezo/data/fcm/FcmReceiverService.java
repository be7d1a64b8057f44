/*
 * Filters incoming FCM messages before passing them to the subclass. A message from a topic is
 * checked against the signed-in user's topic through the FcmManager; any other sender, including a
 * null one, goes straight to _handleMessage with its data.
 */
package com.telmezo.data.fcm;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Receives FCM messages and hands them to _handleMessage; a topic message ("/topics/<name>")
 * reaches it only when the topic is the signed-in user's.
 */
public abstract class FcmReceiverService extends FirebaseMessagingService {
    private static final Logger LOGGER = LoggerFactory.getLogger(FcmReceiverService.class);

    private static final String TOPICS_PREFIX = "/topics/";

    protected abstract FcmManager _getFcmManager();

    protected abstract int _getLoggedUserId();

    protected abstract void _handleMessage(String from, Map<String, String> data);

    @Override
    public void onMessageReceived(RemoteMessage message) {
        String from = message.getFrom();

        // With no signed-in user, meaning id 0, every topic message is dropped, since isUserTopic
        // rejects user 0. A message from "/topics/user-7" gets through only while user 7 is signed
        // in.
        if (from != null && from.startsWith(TOPICS_PREFIX)
                && !_getFcmManager().isUserTopic(from.substring(TOPICS_PREFIX.length()), _getLoggedUserId())) {
            LOGGER.warn("Ignore FCM message from " + from + ", not the signed-in user's topic");
            return;
        }

        // The raw sender is passed along, so the subclass can still tell topic messages from
        // direct ones.
        _handleMessage(from, message.getData());
    }
}
