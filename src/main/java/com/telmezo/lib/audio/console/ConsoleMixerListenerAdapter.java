/*
 * Empty bodies for every ConsoleMixerListener callback, so a listener overrides only what it
 * handles: ConsoleManager the mixer and recorder state, MediaLoader's handler the media events,
 * MixerAutoduck's handler the auto-duck activity.
 */
package com.telmezo.lib.audio.console;

import com.telmezo.lib.audio.console.media.MediaFile;
import com.telmezo.lib.audio.console.recorder.ConsoleRecorder;
import com.telmezo.lib.audio.console.recorder.ConsoleRecorderState;

/**
 * A ConsoleMixerListener that ignores every event; subclasses override the ones they need.
 */
public abstract class ConsoleMixerListenerAdapter implements ConsoleMixerListener {
    @Override public void onAutoduckActivityChange(ConsoleMixer mixer, int trackId, boolean active) {}
    @Override public void onConsoleStateChange(ConsoleMixer mixer, ConsoleState state) {}
    @Override public void onMediaDestroyed(ConsoleMixer mixer, int mediaId) {}
    @Override public void onMediaLoadError(ConsoleMixer mixer, int mediaId) {}
    @Override public void onMediaLoadSuccess(ConsoleMixer mixer, int mediaId, long duration, String title, String artist, String album, byte[] artworkData) {}
    @Override public void onMediaLoading(ConsoleMixer mixer, int mediaId) {}
    @Override public void onMixerMonitorChange(ConsoleMixer mixer, boolean enabled) {}
    @Override public void onMixerStateChange(ConsoleMixer mixer, ConsoleMixerState state) {}
    /**
     * ConsoleManager's override saves file drafts and cancels its limit check here.
     */
    @Override public void onRecorderStateChange(ConsoleMixer mixer, ConsoleRecorder recorder, ConsoleRecorderState state) {}
    @Override public void onTrackMediaPlayChange(ConsoleMixer mixer, int trackId, int mediaId, MediaFile.PlaybackState playbackState) {}
    @Override public void onTrackMonitorChange(ConsoleMixer mixer, int trackId, boolean enabled) {}
    @Override public void onTrackOutputChange(ConsoleMixer mixer, int trackId, boolean enabled) {}
}
