/*
 * Stand-in for the callback interface of the native console engine (the JNI side of
 * ConsoleMixerFull), which the first commit uses but doesn't hold.
 */
package com.telmezo.lib.audio.console;

import com.telmezo.lib.audio.console.media.MediaFile;

public interface ConsoleNativeCallbacks {
    void onAutoduckActivityChange(int trackId, boolean active);
    void onMediaDestroyed(int mediaId);
    void onMediaLoadError(int mediaId);
    void onMediaLoadSuccess(int mediaId, long duration, String title, String artist, String album, byte[] artworkData);
    void onMediaLoading(int mediaId);
    void onMixerMonitorChange(boolean enabled);
    /** Encoded (MP3) output of the mix, while encoding. */
    void onOutputAudio(byte[] pcm16AudioStream, int startOffset, int numSamples);
    void onTrackMediaPlayChange(int trackId, int mediaId, MediaFile.PlaybackState playbackState);
    void onTrackMonitorChange(int trackId, boolean enabled);
    void onTrackOutputChange(int trackId, boolean enabled);
}
