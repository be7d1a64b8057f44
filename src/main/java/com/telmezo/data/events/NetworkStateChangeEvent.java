package com.telmezo.data.events;

import com.telmezo.data.network.NetworkService;

/**
 * Wraps a single NetworkService.State, kept as given.
 */
public class NetworkStateChangeEvent {

    private final NetworkService.State _state;

    public NetworkStateChangeEvent(final NetworkService.State state) {
        _state = state;
    }

    /**
     * Create a network state change event.
     *
     * @return the network state change event
     */
    public static NetworkStateChangeEvent create(final NetworkService.State state) {
        // Thin factory over the constructor; the state is not checked for null.
        return new NetworkStateChangeEvent(state);
    }

    public NetworkService.State getState() {
        return _state;
    }
}
