package com.telmezo.recording.audio.mpegtool;

/**
 * Thrown by a frame parser when the data at an offset is not a frame of its kind.
 */
public class InvalidMPEGFrameDataException extends Exception {

    private static final long serialVersionUID = 4182946713529062771L;

    public InvalidMPEGFrameDataException(String message) {
        super(message);
    }
}
