package com.telmezo.recording.audio.mpegtool.frames;

import com.telmezo.recording.audio.mpegtool.InvalidMPEGFrameDataException;

/**
 * The 4-byte header of an MPEG audio frame (MPEG 1, 2 and 2.5, layers I, II and III). It gives
 * the frame's length in bytes and its duration in milliseconds.
 */
public class MPEGAudioHeader {

    private static final int VERSION_2_5 = 0;
    private static final int VERSION_1 = 3;

    private static final int LAYER_3 = 1;
    private static final int LAYER_2 = 2;
    private static final int LAYER_1 = 3;

    // Bitrates (kbps) by bitrate index: MPEG1 layer I, II, III; MPEG2/2.5 layer I, layers II and III
    private static final int[][] BITRATES = {
        { 0, 32, 64, 96, 128, 160, 192, 224, 256, 288, 320, 352, 384, 416, 448 },
        { 0, 32, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 384 },
        { 0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320 },
        { 0, 32, 48, 56, 64, 80, 96, 112, 128, 144, 160, 176, 192, 224, 256 },
        { 0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160 },
    };

    // Sample rates by sample rate index: MPEG1, MPEG2, MPEG2.5
    private static final int[][] SAMPLE_RATES = {
        { 44100, 48000, 32000 },
        { 22050, 24000, 16000 },
        { 11025, 12000, 8000 },
    };

    private final int _length;
    private final int _samples;
    private final int _sampleRate;

    public MPEGAudioHeader(byte[] data, int dataLength) throws InvalidMPEGFrameDataException {
        if (dataLength < 4 || data.length < 4) {
            throw new InvalidMPEGFrameDataException("MPEG header too small");
        }

        int b1 = data[1] & 0xff;
        int b2 = data[2] & 0xff;

        // 11 bits of frame sync
        if ((data[0] & 0xff) != 0xff || (b1 & 0xe0) != 0xe0) {
            throw new InvalidMPEGFrameDataException("Invalid SYNC word");
        }

        int version = (b1 >> 3) & 0x03;
        int layer = (b1 >> 1) & 0x03;
        int bitrateIndex = (b2 >> 4) & 0x0f;
        int sampleRateIndex = (b2 >> 2) & 0x03;
        int padding = (b2 >> 1) & 0x01;

        // Reserved version or layer, free or bad bitrate, reserved sample rate
        if (version == 1 || layer == 0 || bitrateIndex == 0 || bitrateIndex == 15 || sampleRateIndex == 3) {
            throw new InvalidMPEGFrameDataException("Invalid MPEG audio header");
        }

        boolean v1 = version == VERSION_1;
        int table = v1 ? (3 - layer) : (layer == LAYER_1 ? 3 : 4);
        int bitrate = BITRATES[table][bitrateIndex] * 1000;

        _sampleRate = SAMPLE_RATES[v1 ? 0 : (version == VERSION_2_5 ? 2 : 1)][sampleRateIndex];

        if (layer == LAYER_1) {
            _samples = 384;
            _length = (12 * bitrate / _sampleRate + padding) * 4;
        } else if (layer == LAYER_2 || v1) {
            _samples = 1152;
            _length = 144 * bitrate / _sampleRate + padding;
        } else {
            _samples = 576;
            _length = 72 * bitrate / _sampleRate + padding;
        }
    }

    /**
     * Get the duration (in milliseconds) of the frame.
     */
    public double getDuration() {
        return _samples * 1000.0 / _sampleRate;
    }

    /**
     * Get the length (in bytes) of the frame, header included.
     */
    public int getLength() {
        return _length;
    }
}
