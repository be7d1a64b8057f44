package com.telmezo.lib.tube;

import com.telmezo.lib.net.PacketChunkedStream;

/**
 * Chunked stream of MP3 data: after dropped packets it resumes at the next MPEG audio frame
 * header (11 sync bits, then a version and a layer that are not reserved).
 */
public class Mp3PacketChunkedStream extends PacketChunkedStream {

    public Mp3PacketChunkedStream(int chunkSize, int maxBufferSize) {
        super(chunkSize, maxBufferSize);
    }

    @Override
    protected int _findFrameStart(byte[] bytes, int offset, int length) {
        for (int i = offset; i < offset + length - 1; i++) {
            int b = bytes[i + 1] & 0xFF;
            if ((bytes[i] & 0xFF) == 0xFF && (b & 0xE0) == 0xE0 && (b & 0x18) != 0x08 && (b & 0x06) != 0) {
                return i;
            }
        }

        return -1;
    }
}
