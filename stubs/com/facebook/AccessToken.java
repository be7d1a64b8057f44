/*
 * Stand-in for the Facebook Android SDK (com.facebook.*), with only the members the login screen
 * calls. There is no Facebook app or server here: a login grants the asked permissions at once to
 * one local account, whose access token the API stand-in accepts for a Facebook sign-in.
 */
package com.facebook;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class AccessToken {
    private static AccessToken _current;

    private final String _token;
    private final String _userId;
    private final Set<String> _permissions;

    public AccessToken(String token, String userId, Set<String> permissions) {
        _token = token;
        _userId = userId;
        _permissions = Collections.unmodifiableSet(new HashSet<>(permissions));
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return _current;
    }

    public static synchronized void setCurrentAccessToken(AccessToken token) {
        _current = token;
    }

    public String getToken() {
        return _token;
    }

    public String getUserId() {
        return _userId;
    }

    public Set<String> getPermissions() {
        return _permissions;
    }
}
