/*
 * Single callback for each state a ConsoleRecorder moves into.
 */
package com.telmezo.lib.audio.console.recorder;

public interface ConsoleRecorderListener {
    void onRecorderStateChange(ConsoleRecorder recorder, ConsoleRecorderState state);
}
