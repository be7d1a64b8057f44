package com.telmezo.lib.tube;

import com.telmezo.lib.icecast.IcecastRecordingResponseFailure;

/**
 * Events of one TubeClientConnection.
 */
public interface TubeClientConnectionListener {

    /**
     * Why a connection stopped.
     */
    enum DisconnectReason {
        CLIENT_DISCONNECTED,
        NETWORK_ERROR
    }

    /**
     * The server accepted the request; packets are being pushed.
     */
    void onStart();

    /**
     * The connection is closed (or could not be opened).
     */
    void onStop(DisconnectReason disconnectReason);

    /**
     * The server refused the request.
     */
    void onError(IcecastRecordingResponseFailure.Reason failure);
}
