/*
 * Declares every operation the console and its helpers use on an audio engine; ConsoleManager
 * works through it with either the full or the legacy mixer. Media has a staged life: createMedia
 * gives an id, loadMedia fills it, loadMediaTrack puts it on a track, and load results come back
 * through ConsoleMixerListener rather than as return values. Recording takes a recorder the caller
 * built, then pause, resume and stop go through the mixer.
 */
package com.telmezo.lib.audio.console;

import com.telmezo.lib.audio.console.recorder.ConsoleRecorder;
import com.telmezo.lib.audio.console.recorder.ConsoleRecorderState;
import com.telmezo.lib.waveform.WaveformProvider;

/**
 * An audio mixer: media loaded into tracks, track volume / monitor / output switches, auto-ducking
 * of output tracks under input tracks, and a recorder fed with the encoded mix. Volumes are in
 * percent (100 = unity), auto-duck thresholds and amounts in dBFS, times in milliseconds.
 */
public interface ConsoleMixer {
    void addAutoduckInputTrack(int trackId);
    void addAutoduckOutputTrack(int trackId);
    void addListener(ConsoleMixerListener listener);
    /**
     * MediaLoader treats a negative id as failure and loads nothing.
     */
    int createMedia();
    void destroyMedia(int mediaId);
    AudioEncoding getAudioEncoding();
    double getAutoduckAttackThreshold();
    int getAutoduckAttackTime();
    double getAutoduckDuckAmount();
    boolean getAutoduckEnabled();
    int getAutoduckRampTime();
    int getAutoduckReleaseTime();
    ConsoleState getConsoleState();
    long getMediaTrackPosition(int trackId);
    boolean getMixerMonitorEnabled();
    ConsoleMixerState getMixerState();
    ConsoleRecorder getRecorder();
    ConsoleRecorderState getRecorderState();
    boolean getTrackMonitorEnabled(int trackId);
    boolean getTrackOutputEnabled(int trackId);
    int getTrackVolume(int trackId);
    int[] getTrackVumeterLevels(int trackId);
    WaveformProvider getWaveformProvider();
    void init();
    boolean isPauseSupported();
    /**
     * MediaLoader passes a local path, or the uri string when its copy failed; the outcome arrives
     * as onMediaLoading, then onMediaLoadSuccess or onMediaLoadError for this id.
     */
    void loadMedia(int mediaId, String mediaUri);
    void loadMediaTrack(int trackId, int mediaId);
    void pauseMediaTrack(int trackId);
    void pauseRecording();
    void playMediaTrack(int trackId);
    void playMediaTrack(int trackId, long atMillis);
    void reopenLog();
    void resumeRecording();
    void seekMediaTrack(int trackId, long atMillis);
    void setAutoduckAttackThreshold(double dbValue);
    void setAutoduckAttackTime(int millis);
    void setAutoduckDuckAmount(double value);
    void setAutoduckEnabled(boolean enabled);
    void setAutoduckRampTime(int millis);
    void setAutoduckReleaseTime(int millis);
    void setMixerMonitorEnabled(boolean enabled);
    void setTrackMonitorEnabled(int trackId, boolean enabled);
    void setTrackOutputEnabled(int trackId, boolean enabled);
    void setTrackVolume(int trackId, int value);
    void startMixer();
    /**
     * ConsoleManager calls this only when not already recording and with a positive limit.
     */
    void startRecording(ConsoleRecorder recorder);
    void stopMediaTrack(int trackId);
    void stopMixer();
    void stopRecording();
    void unloadMediaTrack(int trackId);
}
