package com.telmezo.lib.audio.console.recorder;

import java.util.Map;

/**
 * Destination of the mixer's encoded output: a draft file (OFFLINE) or a live broadcast (LIVE).
 */
public interface ConsoleRecorder {

    enum RecorderType { OFFLINE, LIVE }

    boolean canPause();
    boolean canResume();
    ConsoleRecorderError getLastError();
    long getRecordingTime();
    ConsoleRecorderState getState();
    RecorderType getType();
    boolean isPauseSupported();
    boolean isRecording();
    void pause();
    void recordAudio(byte[] buffer, int offset, int count);
    void recordMetadata(Map metadata);
    void resume();
    void setListener(ConsoleRecorderListener listener);
    void start();
    void stop();
}
