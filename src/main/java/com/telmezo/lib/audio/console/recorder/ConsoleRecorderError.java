package com.telmezo.lib.audio.console.recorder;

/**
 * Cause of a recorder's last ERROR state.
 */
public enum ConsoleRecorderError {
    NO_ERROR, IO, QUOTA_EXCEEDED, UNKNOWN
}
