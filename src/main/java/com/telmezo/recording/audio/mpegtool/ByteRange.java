package com.telmezo.recording.audio.mpegtool;

/**
 * A contiguous range of bytes in a file: its start offset and its length.
 */
public class ByteRange {

    private final long _start;
    private final long _length;

    public ByteRange(long start, long length) {
        _start = start;
        _length = length;
    }

    public long getLength() {
        return _length;
    }

    public long getStart() {
        return _start;
    }
}
