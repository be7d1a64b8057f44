package com.telmezo.recording.audio.mpegtool.frames;

import com.telmezo.recording.audio.mpegtool.InvalidMPEGFrameDataException;

/**
 * This class represents an MPEG audio frame.
 */
public class MPEGAudioFrame implements MPEGFrame {

    private final MPEGAudioHeader _header;
    private final long _start;

    public MPEGAudioFrame(byte[] data, int dataLength, long start) throws InvalidMPEGFrameDataException {
        // Four bytes is the MPEG audio header size. Only those are passed to the header, which
        // then supplies this frame's length and duration.
        if(dataLength < 4) {
            throw new InvalidMPEGFrameDataException("MPEG frame too small");
        }

        MPEGAudioHeader header = new MPEGAudioHeader(data, 4);

        _start = start;
        _header = header;
    }

    /**
     * Get the duration of the frame
     */
    public double getDuration() {
        return _header.getDuration();
    }

    /**
     * Get the length (in bytes) of the frame.
     */
    @Override
    public int getLength() {
        return _header.getLength();
    }

    /**
     * Get the position (in bytes) of the frame in the source file.
     */
    @Override
    public long getStart() {
        return _start;
    }

}
