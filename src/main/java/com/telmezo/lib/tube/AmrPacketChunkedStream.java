package com.telmezo.lib.tube;

import com.telmezo.lib.net.PacketChunkedStream;

/**
 * Chunked stream of AMR-WB data (RFC 4867 storage format, as AudioEncoding.AMR records it): after
 * dropped packets it resumes at the first byte that is a frame header followed, one frame later, by
 * another frame header.
 */
public class AmrPacketChunkedStream extends PacketChunkedStream {

    /** Speech bytes after the header, per frame type. */
    private static final int[] FRAME_SIZES = { 17, 23, 32, 36, 40, 46, 50, 58, 60, 5, -1, -1, -1, -1, 0, 0 };

    public AmrPacketChunkedStream(int chunkSize, int maxBufferSize) {
        super(chunkSize, maxBufferSize);
    }

    private static int _frameSize(byte header) {
        // 0 FT(4) Q 0 0
        return ((header & 0x83) != 0 ? -1 : FRAME_SIZES[(header >> 3) & 0x0F]);
    }

    @Override
    protected int _findFrameStart(byte[] bytes, int offset, int length) {
        int end = offset + length;
        for (int i = offset; i < end; i++) {
            int size = _frameSize(bytes[i]);
            int next = i + 1 + size;
            if (size >= 0 && (next >= end || _frameSize(bytes[next]) >= 0)) {
                return i;
            }
        }

        return -1;
    }
}
