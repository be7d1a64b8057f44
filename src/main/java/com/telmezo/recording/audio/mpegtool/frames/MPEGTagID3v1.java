package com.telmezo.recording.audio.mpegtool.frames;

import com.telmezo.data.util.ArrayUtil;
import com.telmezo.recording.audio.mpegtool.InvalidMPEGFrameDataException;

import java.nio.charset.StandardCharsets;

/**
 * This class represents the ID3v1 metadata tag.
 */
public class MPEGTagID3v1 implements MPEGFrame {

    /**
     * An ID3v1 tag is a fixed 128-byte block starting with "TAG", so its length never depends on
     * its contents.
     */
    private final static int TAG_ID3V1_SIZE = 128;

    private final long _start;

    public MPEGTagID3v1(byte[] data, int dataLength, long start) throws InvalidMPEGFrameDataException {
        // The whole tag must lie inside the chunk. With fewer than 128 bytes read, this parser
        // rejects the offset.
        if(dataLength < TAG_ID3V1_SIZE) {
            throw new InvalidMPEGFrameDataException("Invalid size of an Tag ID3v1");
        }

        // Make sure the first 3 bytes equals 'TAG'
        byte[] sync = ArrayUtil.copyOfRange(data, 0, 3);
        if(!"TAG".equals(new String(sync, StandardCharsets.US_ASCII))) {
            throw new InvalidMPEGFrameDataException("Invalid SYNC word");
        }

        _start = start;
    }

    /**
     * Get the length (in bytes) of the frame.
     */
    @Override
    public int getLength() {
        return TAG_ID3V1_SIZE;
    }

    /**
     * Get the position (in bytes) of the frame in the source file.
     */
    @Override
    public long getStart() {
        return _start;
    }

}
