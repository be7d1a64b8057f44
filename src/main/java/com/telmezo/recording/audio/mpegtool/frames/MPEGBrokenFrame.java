package com.telmezo.recording.audio.mpegtool.frames;

import java.util.Arrays;

/**
 * A run of bytes that no frame parser recognized. It grows one append at a time.
 */
public class MPEGBrokenFrame implements MPEGFrame {

    private final byte[] _data;
    private final long _start;

    public MPEGBrokenFrame(byte[] data, int dataLength, long start) {
        _data = Arrays.copyOf(data, dataLength);
        _start = start;
    }

    /**
     * Return a new broken frame holding these bytes followed by the given ones.
     */
    public MPEGBrokenFrame append(byte[] data) {
        byte[] merged = Arrays.copyOf(_data, _data.length + data.length);
        System.arraycopy(data, 0, merged, _data.length, data.length);

        return new MPEGBrokenFrame(merged, merged.length, _start);
    }

    @Override
    public int getLength() {
        return _data.length;
    }

    @Override
    public long getStart() {
        return _start;
    }
}
