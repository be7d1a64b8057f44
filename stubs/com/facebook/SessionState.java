/*
 * Stand-in for the Facebook Android SDK 3 (com.facebook.Session and its requests dialog), with only
 * the members the invite-friends screen calls. There is no Facebook app or server here: a session
 * opens at once for the local account, and the requests dialog asks the user to send or cancel.
 */
package com.facebook;

public enum SessionState {
    CREATED,
    OPENING,
    OPENED,
    OPENED_TOKEN_UPDATED,
    CLOSED_LOGIN_FAILED,
    CLOSED;

    public boolean isOpened() {
        return this == OPENED || this == OPENED_TOKEN_UPDATED;
    }
}
