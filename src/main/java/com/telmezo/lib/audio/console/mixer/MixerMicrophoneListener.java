/*
 * Callbacks for the microphone track's monitor and mute switches.
 */
package com.telmezo.lib.audio.console.mixer;

public interface MixerMicrophoneListener {
    void onMicrophoneMonitorChange(boolean monitor);
    void onMicrophoneMuteChange(boolean mute);
}
