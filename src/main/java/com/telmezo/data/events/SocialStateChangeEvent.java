package com.telmezo.data.events;

import com.telmezo.data.util.ObjectUtil;

/**
 * Reports progress of linking or unlinking a social account, one event per phase and channel.
 */
public class SocialStateChangeEvent {

    public enum State {
        /**
         * Connect and disconnect each go through start, then success or failure.
         */
        CONNECT_START, CONNECT_SUCCESS, CONNECT_FAILURE, DISCONNECT_START, DISCONNECT_SUCCESS, DISCONNECT_FAILURE
    }

    /**
     * A separate enum from AuthStateChangeEvent.Channel; the two are not interchangeable even
     * where names match.
     */
    public enum Channel {
        FACEBOOK, TWITTER, YOUTUBE, GOOGLE
    }

    private final State _state;
    private final Channel _channel;
    private final Throwable _error;

    /**
     * Private, so every event comes from a factory that pairs the state with the right error
     * value.
     */
    private SocialStateChangeEvent(final State state, final Channel channel, final Throwable error) {
        _state = state;
        _channel = channel;
        _error = error;
    }

    /**
     * Create a connect failure SocialStateChangeEvent.
     * 
     * @param channel the channel
     * @param error the error
     * @return the state change event
     */
    public static SocialStateChangeEvent connectFailure(final Channel channel, final Throwable error) {
        // Failure factories are the only ones that set an error; start and success events carry
        // null.
        return new SocialStateChangeEvent(State.CONNECT_FAILURE, channel, error);
    }

    /**
     * Create a connect start SocialStateChangeEvent.
     * 
     * @param channel the channel
     * @return the state change event
     */
    public static SocialStateChangeEvent connectStart(final Channel channel) {
        return new SocialStateChangeEvent(State.CONNECT_START, channel, null);
    }

    /**
     * Create a connect success SocialStateChangeEvent.
     * 
     * @param channel the channel
     * @return the state change event
     */
    public static SocialStateChangeEvent connectSuccess(final Channel channel) {
        return new SocialStateChangeEvent(State.CONNECT_SUCCESS, channel, null);
    }

    /**
     * Create a disconnect failure SocialStateChangeEvent.
     * 
     * @param channel the channel
     * @param error the error
     * @return the state change event
     */
    public static SocialStateChangeEvent disconnectFailure(final Channel channel, final Throwable error) {
        // Like connectFailure, this keeps the error so listeners can report why the disconnect
        // failed.
        return new SocialStateChangeEvent(State.DISCONNECT_FAILURE, channel, error);
    }

    /**
     * Create a disconnect start SocialStateChangeEvent.
     * 
     * @param channel the channel
     * @return the state change event
     */
    public static SocialStateChangeEvent disconnectStart(final Channel channel) {
        return new SocialStateChangeEvent(State.DISCONNECT_START, channel, null);
    }

    /**
     * Create a disconnect success SocialStateChangeEvent.
     * 
     * @param channel the channel
     * @return the state change event
     */
    public static SocialStateChangeEvent disconnectSuccess(final Channel channel) {
        return new SocialStateChangeEvent(State.DISCONNECT_SUCCESS, channel, null);
    }

    /**
     * Equal when state and channel match; the error is ignored, so two failures on one channel are
     * equal whatever their causes.
     */
    @Override
    public boolean equals(final Object object) {

        if (!(object instanceof SocialStateChangeEvent)) {
            return false;
        }

        final SocialStateChangeEvent stateChangeEvent = (SocialStateChangeEvent) object;

        // Compare state
        if (!ObjectUtil.safeEquals(this.getState(), stateChangeEvent.getState())) {
            return false;
        }

        // Compare channel
        if (!ObjectUtil.safeEquals(this.getChannel(), stateChangeEvent.getChannel())) {
            return false;
        }

        return true;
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

}
