/*
 * Stands in for Firebase App Check (com.google.firebase:firebase-appcheck), which is not served
 * here. It hands out a random attestation token that stays valid for an hour, as a debug provider
 * does; the API stand-in accepts any token.
 */
package com.google.firebase.appcheck;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseAppCheck {
    private static final long TOKEN_TTL_MS = 3600 * 1000L;
    private static FirebaseAppCheck _instance;

    private AppCheckToken _token;

    public static synchronized FirebaseAppCheck getInstance() {
        if (_instance == null) {
            _instance = new FirebaseAppCheck();
        }
        return _instance;
    }

    public synchronized Task<AppCheckToken> getAppCheckToken(boolean forceRefresh) {
        if (forceRefresh || _token == null || _token.getExpireTimeMillis() <= System.currentTimeMillis()) {
            _token = new AppCheckToken(UUID.randomUUID().toString(), System.currentTimeMillis() + TOKEN_TTL_MS);
        }
        return Tasks.forResult(_token);
    }
}
