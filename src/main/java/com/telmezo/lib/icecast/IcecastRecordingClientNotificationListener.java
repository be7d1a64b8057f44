package com.telmezo.lib.icecast;

/**
 * Events of a recording client channel.
 */
public interface IcecastRecordingClientNotificationListener {

    void onRecordingResponse(IcecastRecordingResponse response);

    void onClientDisconnected();
}
