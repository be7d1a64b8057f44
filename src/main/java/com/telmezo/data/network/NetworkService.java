/*
 * Reads the active network when constructed and again on every connectivity broadcast, and reduces
 * it to a three-value State. Only a change from the last stored value is logged and published on
 * the event bus, so subscribers see transitions and not every broadcast. The update and getState
 * share the instance lock, so a reader never sees a state that is midway through being replaced.
 */
package com.telmezo.data.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;

import com.telmezo.data.bus.EventBus;
import com.telmezo.data.events.EventQueues;
import com.telmezo.data.events.NetworkStateChangeEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Tracks the device's connectivity and publishes each change on NETWORK_STATE_CHANGE.
 */
public class NetworkService {

    /**
     * NONE: no connected network. LIMITED: connected, but the system has not validated that it
     * reaches the internet. ONLINE: connected and validated.
     */
    public enum State {
        NONE,
        LIMITED,
        ONLINE
    }

    private static final Logger LOGGER = LoggerFactory.getLogger(NetworkService.class);

    private final ConnectivityManager _connectivity;
    private final EventBus _bus;
    private State _state;

    public NetworkService(Context context, EventBus bus) {
        _connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        _bus = bus;
        // Seeded without publishing, so the first event comes only with the first real change.
        _state = _readState();

        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                _updateState();
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private State _readState() {
        NetworkInfo info = _connectivity.getActiveNetworkInfo();

        if (info == null || !info.isConnected()) {
            return State.NONE;
        }

        // Null capabilities count as ONLINE: only a known capability set that lacks VALIDATED
        // yields LIMITED.
        NetworkCapabilities capabilities = _connectivity.getNetworkCapabilities(_connectivity.getActiveNetwork());

        return capabilities != null && !capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
            ? State.LIMITED
            : State.ONLINE;
    }

    private synchronized void _updateState() {
        State state = _readState();

        // A broadcast that leaves the state the same, such as a move between two validated
        // networks (ONLINE to ONLINE), publishes nothing.
        if (state == _state) {
            return;
        }

        LOGGER.info("network state changed to " + state);
        // Stored before publishing, so a subscriber on the same thread that calls getState sees
        // the new value; the lock is reentrant, so that call does not block.
        _state = state;

        _bus.publish(EventQueues.NETWORK_STATE_CHANGE, NetworkStateChangeEvent.create(state));
    }

    public synchronized State getState() {
        return _state;
    }
}
