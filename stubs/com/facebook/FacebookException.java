/*
 * Stand-in for the Facebook Android SDK (com.facebook.*), with only the members the login screen
 * calls. There is no Facebook app or server here: a login grants the asked permissions at once to
 * one local account, whose access token the API stand-in accepts for a Facebook sign-in.
 */
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
