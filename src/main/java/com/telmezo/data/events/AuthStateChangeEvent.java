package com.telmezo.data.events;

import com.telmezo.data.api.ApiToken;
import com.telmezo.data.models.User;
import com.telmezo.data.util.ObjectUtil;

/**
 * The event notified when authentication state changes (e.g. signup,
 * signin, logout, etc).
 */
public class AuthStateChangeEvent {

    public enum State {
        AUTH_START, AUTH_SUCCESS, AUTH_FAILURE, LOGOUT
    }

    public enum Channel {
        CREDENTIALS, SIGNUP, FACEBOOK, TWITTER, GOOGLE
    }

    private final User _user;
    private final State _state;
    private final Channel _channel;
    private final ApiToken _token;
    private final boolean _isSignup;
    private final Throwable _error;

    /**
     * Shorthand that always records isSignup as false.
     */
    public AuthStateChangeEvent(final User user, final ApiToken token, final State state, final Channel channel, final Throwable error) {
        this(user, token, state, channel, false, error);
    }

    public AuthStateChangeEvent(final User user, final ApiToken token, final State state, final Channel channel, final boolean isSignup, final Throwable error) {
        _user = user;
        _state = state;
        _channel = channel;
        _token = token;
        _isSignup = isSignup;
        _error = error;
    }

    /**
     * Create an auth state failure event.
     * 
     * @param channel the channel
     * @param error the error
     * @return the auth state failure event
     */
    public static AuthStateChangeEvent authFailure(final Channel channel, final Throwable error) {
        // Failure events carry no user or token, so getUser returns null for them.
        return new AuthStateChangeEvent(null, null, State.AUTH_FAILURE, channel, error);
    }

    /**
     * Create an auth state startup event.
     * 
     * @param channel the channel
     * @return the auth state start event
     */
    public static AuthStateChangeEvent authStart(final Channel channel) {
        // Start events carry neither user, token nor error; only the channel is set.
        return new AuthStateChangeEvent(null, null, State.AUTH_START, channel, null);
    }

    /**
     * Create an auth state success event.
     * 
     * @param user the user
     * @param token the token
     * @param channel the channel
     * @param isSignup whether has signed up
     * @return the auth state success event
     */
    public static AuthStateChangeEvent authSuccess(final User user, final ApiToken token, final Channel channel, final boolean isSignup) {
        // The only factory that can set isSignup; every other state reports false.
        return new AuthStateChangeEvent(user, token, State.AUTH_SUCCESS, channel, isSignup, null);
    }

    /**
     * Create an auth state logout event.
     * 
     * @param user the user
     * @return the auth state logout event
     */
    public static AuthStateChangeEvent logout(final User user) {
        // Logout keeps the user but has a null channel, so getChannel returns null for LOGOUT.
        return new AuthStateChangeEvent(user, null, State.LOGOUT, null, null);
    }

    @Override
    public boolean equals(final Object object) {

        if (!(object instanceof AuthStateChangeEvent)) {
            return false;
        }

        final AuthStateChangeEvent stateChangeEvent = (AuthStateChangeEvent) object;

        // Equality looks at state alone. Two events with the same state but different users,
        // channels or errors compare equal.
        return ObjectUtil.safeEquals(_state, stateChangeEvent._state);
    }

    public Channel getChannel() {
        return _channel;
    }

    public Throwable getError() {
        return _error;
    }

    public State getState() {
        return _state;
    }

    public User getUser() {
        return _user;
    }

    public boolean isSignup() {
        return _isSignup;
    }

}
