package com.telmezo.recording.audio.mpegtool.frames;

/**
 * A frame (audio frame, tag or run of unrecognized bytes) found in an MPEG file.
 */
public interface MPEGFrame {

    /**
     * Get the length (in bytes) of the frame.
     */
    int getLength();

    /**
     * Get the position (in bytes) of the frame in the source file.
     */
    long getStart();
}
