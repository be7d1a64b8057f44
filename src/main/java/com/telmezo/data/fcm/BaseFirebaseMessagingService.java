package com.telmezo.data.fcm;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sorts incoming FCM messages: a message sent to a topic ("/topics/<name>") reaches
 * _handleTopicBasedMessage only when the topic is the signed-in user's; any other message is a
 * direct one (sent to this device's token).
 */
public abstract class BaseFirebaseMessagingService extends FirebaseMessagingService {
    private static final Logger LOGGER = LoggerFactory.getLogger(BaseFirebaseMessagingService.class);

    private static final String TOPICS_PREFIX = "/topics/";

    protected abstract void _handleTopicBasedMessage(String topic, Map<String, String> data);

    protected abstract void _handleDirectMessage(Map<String, String> data);

    protected abstract void _handleNewToken(String token);

    protected abstract int _getLoggedUserId();

    protected abstract FcmManager _getFcmManager();

    @Override
    public void onMessageReceived(RemoteMessage message) {
        String from = message.getFrom();
        Map<String, String> data = message.getData();

        if (from != null && from.startsWith(TOPICS_PREFIX)) {
            String topic = from.substring(TOPICS_PREFIX.length());

            if (_getFcmManager().isUserTopic(topic, _getLoggedUserId())) {
                _handleTopicBasedMessage(topic, data);
            } else {
                LOGGER.warn("Ignore FCM message for topic " + topic + ", not the signed-in user's");
            }
        } else {
            _handleDirectMessage(data);
        }
    }

    @Override
    public void onNewToken(String token) {
        _getFcmManager().onNewToken(token);
        _handleNewToken(token);
    }
}
