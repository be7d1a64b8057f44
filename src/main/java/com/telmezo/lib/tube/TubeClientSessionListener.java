/*
 * Callbacks that report a session starting, stopping, pausing, resuming, or failing with the
 * server's refusal reason.
 */
package com.telmezo.lib.tube;

import com.telmezo.lib.icecast.IcecastRecordingResponseFailure;

/**
 * Events of a TubeClientSession.
 */
public interface TubeClientSessionListener {

    void onSessionStart();

    void onSessionStop();

    void onSessionPause();

    void onSessionResume();

    void onSessionError(IcecastRecordingResponseFailure.Reason reason);
}
