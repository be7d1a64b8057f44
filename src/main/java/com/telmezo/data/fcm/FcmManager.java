package com.telmezo.data.fcm;

import static com.telmezo.data.events.EventQueues.APPLICATION_STARTED;
import static com.telmezo.data.events.EventQueues.AUTH_STATUS_CHANGE;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.messaging.FirebaseMessaging;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.events.ApplicationStartedEvent;
import com.telmezo.data.events.AuthStateChangeEvent;
import com.telmezo.data.managers.UserManager;
import com.telmezo.data.rx.DefaultConsumer;
import com.telmezo.data.rx.RxSchedulers;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps the device subscribed to the FCM topic of the signed-in user, through which the server
 * asks the app to sync ("action=sync", "what=user|notifications"). The subscribed topic is kept
 * in preferences, so a sign-out or a change of user drops the previous one even after a restart.
 */
public class FcmManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(FcmManager.class);

    private static final String PREFERENCES_NAME = "fcm";
    private static final String KEY_SUBSCRIBED_TOPIC = "subscribedTopic";
    private static final String USER_TOPIC_PREFIX = "user-";

    private final SharedPreferences _preferences;
    private final UserManager _userManager;

    public FcmManager(Context context, EventBus bus, UserManager userManager) {
        _preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        _userManager = userManager;

        bus.queue(APPLICATION_STARTED).observeOn(RxSchedulers.mainThread()).subscribe(new HandleApplicationStarted());
        bus.queue(AUTH_STATUS_CHANGE).observeOn(RxSchedulers.mainThread()).subscribe(new HandleAuthStatusChange());
    }

    /**
     * Topic through which the server reaches the devices of the given user.
     */
    public static String getUserTopic(int userId) {
        return USER_TOPIC_PREFIX + userId;
    }

    /**
     * Whether a topic message is meant for the given user. Messages for an old topic are dropped.
     */
    public boolean isUserTopic(String topic, int userId) {
        return userId != 0 && getUserTopic(userId).equals(topic);
    }

    /**
     * A new registration token loses the subscriptions of the old one: subscribe again.
     */
    public void onNewToken(String token) {
        _preferences.edit().remove(KEY_SUBSCRIBED_TOPIC).apply();
        refreshSubscription();
    }

    /**
     * Subscribes to the signed-in user's topic and drops any other, or drops it when signed out.
     */
    public void refreshSubscription() {
        String current = _preferences.getString(KEY_SUBSCRIBED_TOPIC, null);
        String wanted = _userManager.isUserLogged() ? getUserTopic(_userManager.getLoggedUserId()) : null;

        if (current != null && !current.equals(wanted)) {
            LOGGER.info("Unsubscribe from FCM topic " + current);
            FirebaseMessaging.getInstance().unsubscribeFromTopic(current);
        }

        if (wanted != null && !wanted.equals(current)) {
            LOGGER.info("Subscribe to FCM topic " + wanted);
            FirebaseMessaging.getInstance().subscribeToTopic(wanted);
        }

        _preferences.edit().putString(KEY_SUBSCRIBED_TOPIC, wanted).apply();
    }

    private class HandleApplicationStarted extends DefaultConsumer<ApplicationStartedEvent> {
        @Override
        protected void _accept(ApplicationStartedEvent event) {
            refreshSubscription();
        }
    }

    private class HandleAuthStatusChange extends DefaultConsumer<AuthStateChangeEvent> {
        @Override
        protected void _accept(AuthStateChangeEvent event) {
            if (event.getState() == AuthStateChangeEvent.State.AUTH_SUCCESS
                    || event.getState() == AuthStateChangeEvent.State.LOGOUT) {
                refreshSubscription();
            }
        }
    }
}
