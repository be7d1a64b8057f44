package com.telmezo.data.fcm;

import com.google.firebase.messaging.FirebaseMessagingService;

/**
 * Takes a new FCM registration token and has the FcmManager subscribe it to the signed-in user's
 * topic again.
 */
public abstract class FcmTokenService extends FirebaseMessagingService {

    protected abstract FcmManager _getFcmManager();

    @Override
    public void onNewToken(String token) {
        _getFcmManager().onNewToken(token);
    }
}
