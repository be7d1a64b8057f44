/*
 * Stands in for firebase-appcheck's AppCheckToken (not served here): the token and its expiry.
 */
package com.google.firebase.appcheck;

public class AppCheckToken {
    private final String _token;
    private final long _expireTimeMillis;

    AppCheckToken(String token, long expireTimeMillis) {
        _token = token;
        _expireTimeMillis = expireTimeMillis;
    }

    public String getToken() {
        return _token;
    }

    public long getExpireTimeMillis() {
        return _expireTimeMillis;
    }
}
