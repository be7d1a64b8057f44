package com.telmezo.recording.audio.mpegtool.frames;

import com.telmezo.data.util.ArrayUtil;
import com.telmezo.recording.audio.mpegtool.InvalidMPEGFrameDataException;

import java.nio.charset.StandardCharsets;

/**
 * This class represents the ID3v2 metadata tag.
 */
public class MPEGTagID3v2 implements MPEGFrame {

    private final static int TAG_ID3V2_HEADER_SIZE = 10;

    private final byte[] _data;
    private final long _start;

    public MPEGTagID3v2(byte[] data, int dataLength, long start) throws InvalidMPEGFrameDataException {
        if(dataLength < TAG_ID3V2_HEADER_SIZE) {
            throw new InvalidMPEGFrameDataException("Invalid size of an Tag ID3v2");
        }

        // Make sure the first 3 bytes equals 'ID3'
        byte[] sync = ArrayUtil.copyOfRange(data, 0, 3);
        if(!"ID3".equals(new String(sync, StandardCharsets.US_ASCII))) {
            throw new InvalidMPEGFrameDataException("Invalid SYNC word");
        }

        _start = start;
        // Only the 10-byte header is kept. The body size is read from it on demand.
        _data = ArrayUtil.copyOfRange(data, 0, TAG_ID3V2_HEADER_SIZE);
    }

    /**
     * Get the length (in bytes) of the frame.
     */
    @Override
    public int getLength() {
        return getSize() + TAG_ID3V2_HEADER_SIZE;
    }

    /**
     * Get the size (in bytes) of the tag (and without header).
     */
    public int getSize() {
        // The size is a syncsafe integer: four bytes of 7 bits each, with the top bit ignored.
        // Example: bytes 00 00 02 01 give 2*128 + 1 = 257, so getLength returns 267.
        int s1 = (0x7f & _data[6]) << 21;
        int s2 = (0x7f & _data[7]) << 14;
        int s3 = (0x7f & _data[8]) << 7;
        int s4 = (0x7f & _data[9]);

        return s1 + s2 + s3 + s4;
    }

    /**
     * Get the position (in bytes) of the frame in the source file.
     */
    @Override
    public long getStart() {
        return _start;
    }

}
