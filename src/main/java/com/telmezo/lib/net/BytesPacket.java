package com.telmezo.lib.net;

/**
 * A packet backed by a byte array. The array is not copied.
 */
public class BytesPacket implements IPacket {

    /**
     * Constructor.
     *
     * @param bytes
     * @param offset
     * @param length
     */
    public BytesPacket(byte[] bytes, int offset, int length) {
        _bytes = bytes;
        _offset = offset;
        _length = length;
    }

    @Override
    public byte[] getBytes() {
        return _bytes;
    }

    @Override
    public int getOffset() {
        return _offset;
    }

    @Override
    public int getLength() {
        return _length;
    }

    private final byte[] _bytes;
    private final int _offset;
    private final int _length;
}
