/*
 * Supplies the hooks of BaseFirebaseMessagingService. Topic messages with action "sync" start a
 * user or notifications sync, while direct messages and new tokens go to IntercomManager. The
 * logged-in user id and the FcmManager come from fields that are injected in onCreate.
 */
package com.telmezo.android.studio.firebase.messaging;

import android.annotation.SuppressLint;

import com.telmezo.android.studio.Application;
import com.telmezo.android.studio.intercom.IntercomManager;
import com.telmezo.data.fcm.BaseFirebaseMessagingService;
import com.telmezo.data.fcm.FcmManager;
import com.telmezo.data.managers.UserManager;
import com.telmezo.data.notifications.NotificationsManager;

import java.util.Map;

import javax.inject.Inject;

@SuppressLint("MissingFirebaseInstanceTokenRefresh")
public class AppFirebaseMessagingService extends BaseFirebaseMessagingService {
    @Inject IntercomManager _intercomManager;
    @Inject UserManager _userManager;
    @Inject NotificationsManager _notificationsManager;
    @Inject FcmManager _fcmManager;

    @Override
    protected void _handleTopicBasedMessage(String topic, Map<String, String> data) {
        // A message with any other action, or with no action, is ignored.
        String action = data.get("action");

        if ("sync".equals(action)) {
            _processActionSync(data);
        }
    }

    @Override
    protected int _getLoggedUserId() {
        return _userManager.getLoggedUserId();
    }

    @Override
    protected void _handleNewToken(String token) {
        _intercomManager.sendFcmToken(token);
    }

    @Override
    protected void _handleDirectMessage(Map<String, String> data) {
        _intercomManager.handlePushMessage(data);
    }

    @Override
    protected FcmManager _getFcmManager() {
        return _fcmManager;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Injection runs after super.onCreate, and until then every injected field is null.
        Application.injector().inject(this);
    }

    /**
     * The "what" value picks the target: "user" syncs the user and "notifications" syncs
     * notifications. Any other value, or a missing one, does nothing.
     */
    private void _processActionSync(Map<String, String> data) {
        String what = data.get("what");

        if ("user".equals(what)) {
            _userManager.syncUser();
        } else if ("notifications".equals(what)) {
            _notificationsManager.sync(false);
        }
    }
}
