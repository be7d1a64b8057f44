/*
 * Stand-in for the Facebook Android SDK 3 (com.facebook.Session and its requests dialog), with only
 * the members the invite-friends screen calls. There is no Facebook app or server here: a session
 * opens at once for the local account, and the requests dialog asks the user to send or cancel.
 */
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * One session at a time is active. Opening one goes through OPENING to OPENED on the main thread,
 * telling each callback of both states.
 */
public class Session {
    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    public static class OpenRequest {
        private StatusCallback _callback;

        public OpenRequest(Fragment fragment) {
        }

        public OpenRequest setCallback(StatusCallback callback) {
            _callback = callback;
            return this;
        }
    }

    private static Session _activeSession;

    private final String _applicationId;
    private final List<StatusCallback> _callbacks = new ArrayList<>();
    private SessionState _state = SessionState.CREATED;

    public Session(Context context, String applicationId) {
        _applicationId = applicationId;
    }

    public static synchronized Session getActiveSession() {
        return _activeSession;
    }

    public static synchronized void setActiveSession(Session session) {
        _activeSession = session;
    }

    public String getApplicationId() {
        return _applicationId;
    }

    public SessionState getState() {
        return _state;
    }

    public boolean isOpened() {
        return _state.isOpened();
    }

    public void addCallback(StatusCallback callback) {
        if (!_callbacks.contains(callback)) {
            _callbacks.add(callback);
        }
    }

    public void removeCallback(StatusCallback callback) {
        _callbacks.remove(callback);
    }

    public void openForRead(OpenRequest request) {
        if (request._callback != null) {
            addCallback(request._callback);
        }

        _setState(SessionState.OPENING);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (_state == SessionState.OPENING) {
                _setState(SessionState.OPENED);
            }
        });
    }

    /**
     * No login activity is started here, so no result is this session's.
     */
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void closeAndClearTokenInformation() {
        AccessToken.setCurrentAccessToken(null);
        _setState(SessionState.CLOSED);
    }

    private void _setState(SessionState state) {
        _state = state;

        for (StatusCallback callback : new ArrayList<>(_callbacks)) {
            callback.call(this, state, null);
        }
    }
}
