/*
 * Callbacks a mixer raises for media loading, playback, track switches, auto-ducking and console,
 * mixer and recorder state. ConsoleManager, MediaLoader and MixerAutoduck each register one.
 */
package com.telmezo.lib.audio.console;

import com.telmezo.lib.audio.console.media.MediaFile;
import com.telmezo.lib.audio.console.recorder.ConsoleRecorder;
import com.telmezo.lib.audio.console.recorder.ConsoleRecorderState;

/**
 * Events of a ConsoleMixer; each carries the mixer that raised it.
 */
public interface ConsoleMixerListener {
    /**
     * Reported per output track; MixerAutoduck folds these into a single ducked or not-ducked
     * state.
     */
    void onAutoduckActivityChange(ConsoleMixer mixer, int trackId, boolean active);
    void onConsoleStateChange(ConsoleMixer mixer, ConsoleState state);
    void onMediaDestroyed(ConsoleMixer mixer, int mediaId);
    void onMediaLoadError(ConsoleMixer mixer, int mediaId);
    /**
     * Duration in milliseconds; artworkData may be null or empty, in which case MediaLoader saves
     * no cover.
     */
    void onMediaLoadSuccess(ConsoleMixer mixer, int mediaId, long duration, String title, String artist, String album, byte[] artworkData);
    void onMediaLoading(ConsoleMixer mixer, int mediaId);
    void onMixerMonitorChange(ConsoleMixer mixer, boolean enabled);
    void onMixerStateChange(ConsoleMixer mixer, ConsoleMixerState state);
    void onRecorderStateChange(ConsoleMixer mixer, ConsoleRecorder recorder, ConsoleRecorderState state);
    void onTrackMediaPlayChange(ConsoleMixer mixer, int trackId, int mediaId, MediaFile.PlaybackState playbackState);
    void onTrackMonitorChange(ConsoleMixer mixer, int trackId, boolean enabled);
    void onTrackOutputChange(ConsoleMixer mixer, int trackId, boolean enabled);
}
