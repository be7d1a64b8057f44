/*
 * Stand-in for the Facebook Android SDK (com.facebook.*), with only the members the login screen
 * calls. There is no Facebook app or server here: a login grants the asked permissions at once to
 * one local account, whose access token the API stand-in accepts for a Facebook sign-in.
 */
package com.facebook.login;

import com.facebook.AccessToken;

import java.util.Set;

public class LoginResult {
    private final AccessToken _accessToken;
    private final Set<String> _recentlyGrantedPermissions;
    private final Set<String> _recentlyDeniedPermissions;

    public LoginResult(AccessToken accessToken, Set<String> recentlyGrantedPermissions, Set<String> recentlyDeniedPermissions) {
        _accessToken = accessToken;
        _recentlyGrantedPermissions = recentlyGrantedPermissions;
        _recentlyDeniedPermissions = recentlyDeniedPermissions;
    }

    public AccessToken getAccessToken() {
        return _accessToken;
    }

    public Set<String> getRecentlyGrantedPermissions() {
        return _recentlyGrantedPermissions;
    }

    public Set<String> getRecentlyDeniedPermissions() {
        return _recentlyDeniedPermissions;
    }
}
