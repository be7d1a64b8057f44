/*
 * Stand-in for the Facebook Android SDK (com.facebook.*), with only the members the login screen
 * calls. There is no Facebook app or server here: a login grants the asked permissions at once to
 * one local account, whose access token the API stand-in accepts for a Facebook sign-in.
 */
package com.facebook.login;

import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Logs in the local account: each login adds the asked permissions to the current token (a new
 * token "fb-token-<account id>" when there is none) and reports success on the main thread.
 */
public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    private FacebookCallback<LoginResult> _callback;
    private LoginBehavior _loginBehavior = LoginBehavior.NATIVE_WITH_FALLBACK;
    private String _accountId = "100000000000001";
    private String _accountName = "Facebook User";

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        _callback = callback;
    }

    public LoginManager setLoginBehavior(LoginBehavior loginBehavior) {
        _loginBehavior = loginBehavior;
        return this;
    }

    public LoginBehavior getLoginBehavior() {
        return _loginBehavior;
    }

    /**
     * The Facebook account the next logins stand for.
     */
    public void setAccount(String accountId, String accountName) {
        _accountId = accountId;
        _accountName = accountName;
    }

    public String getAccountName() {
        return _accountName;
    }

    public void logInWithReadPermissions(Fragment fragment, CallbackManager callbackManager, Collection<String> permissions) {
        _logIn(permissions);
    }

    public void logInWithPublishPermissions(Fragment fragment, CallbackManager callbackManager, Collection<String> permissions) {
        _logIn(permissions);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    private void _logIn(Collection<String> permissions) {
        AccessToken current = AccessToken.getCurrentAccessToken();
        Set<String> granted = new HashSet<>(current != null ? current.getPermissions() : new HashSet<>());
        granted.addAll(permissions);

        AccessToken token = new AccessToken("fb-token-" + _accountId, _accountId, granted);
        AccessToken.setCurrentAccessToken(token);

        FacebookCallback<LoginResult> callback = _callback;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null) {
                callback.onSuccess(new LoginResult(token, new HashSet<>(permissions), new HashSet<>()));
            }
        });
    }
}
