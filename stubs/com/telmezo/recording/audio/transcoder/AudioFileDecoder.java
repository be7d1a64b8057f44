package com.telmezo.recording.audio.transcoder;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.SampleBuffer;

/**
 * Stand-in part of the native audio library (ffmpeg) that the device has and this host lacks: it
 * reads a WAV (PCM, 8 or 16 bit) or an MPEG audio file (decoded with jlayer) as 16-bit
 * little-endian interleaved PCM. Used by the transcoder and media extractor shadows.
 */
public final class AudioFileDecoder implements Closeable {

    private final File _file;
    private final boolean _mpeg;
    private final int _layer;
    private final int _sampleRate;
    private final int _channels;
    private final long _durationMs;

    // WAV
    private final int _bitsPerSample;
    private final long _dataOffset;
    private final long _dataLength;

    private InputStream _input;
    private long _remaining;
    private Bitstream _bitstream;
    private Decoder _decoder;

    private AudioFileDecoder(File file, boolean mpeg, int layer, int sampleRate, int channels, long durationMs, int bitsPerSample, long dataOffset, long dataLength) {
        _file = file;
        _mpeg = mpeg;
        _layer = layer;
        _sampleRate = sampleRate;
        _channels = channels;
        _durationMs = durationMs;
        _bitsPerSample = bitsPerSample;
        _dataOffset = dataOffset;
        _dataLength = dataLength;
    }

    /**
     * Read the file's format and duration. Throws if it is neither a PCM WAV nor MPEG audio.
     */
    public static AudioFileDecoder open(File file) throws IOException {
        byte[] head = new byte[12];

        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            in.readFully(head);
        }

        if ("RIFF".equals(new String(head, 0, 4, "US-ASCII")) && "WAVE".equals(new String(head, 8, 4, "US-ASCII"))) {
            return _openWav(file);
        }

        return _openMpeg(file);
    }

    private static AudioFileDecoder _openWav(File file) throws IOException {
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)))) {
            in.skipBytes(12);
            long offset = 12;
            int format = 0, channels = 0, rate = 0, bits = 0;

            while (true) {
                byte[] id = new byte[4];
                in.readFully(id);
                long size = Integer.toUnsignedLong(Integer.reverseBytes(in.readInt()));
                offset += 8;
                String chunk = new String(id, "US-ASCII");

                if ("fmt ".equals(chunk)) {
                    format = Short.reverseBytes(in.readShort());
                    channels = Short.reverseBytes(in.readShort());
                    rate = Integer.reverseBytes(in.readInt());
                    in.skipBytes(6);
                    bits = Short.reverseBytes(in.readShort());
                    in.skipBytes((int) (size - 16 + (size & 1)));
                } else if ("data".equals(chunk)) {
                    if (format != 1 || (bits != 8 && bits != 16) || channels <= 0 || rate <= 0) {
                        throw new IOException("Unsupported WAV format " + format + "/" + bits + " bit in " + file);
                    }
                    long length = Math.min(size, file.length() - offset);
                    long duration = length * 1000L / ((long) rate * channels * (bits / 8));
                    return new AudioFileDecoder(file, false, 0, rate, channels, duration, bits, offset, length);
                } else {
                    in.skipBytes((int) (size + (size & 1)));
                }
                offset += size + (size & 1);
            }
        } catch (java.io.EOFException e) {
            throw new IOException("No audio data in " + file);
        }
    }

    private static AudioFileDecoder _openMpeg(File file) throws IOException {
        int layer = 0, rate = 0, channels = 0;
        double duration = 0;
        Bitstream bitstream = new Bitstream(new BufferedInputStream(new FileInputStream(file)));

        try {
            Header header;
            while ((header = bitstream.readFrame()) != null) {
                if (layer == 0) {
                    layer = header.layer();
                    rate = header.frequency();
                    channels = header.mode() == Header.SINGLE_CHANNEL ? 1 : 2;
                }
                duration += _samplesPerFrame(header) * 1000.0 / header.frequency();
                bitstream.closeFrame();
            }
        } catch (Exception e) {
            throw new IOException("Unable to read MPEG audio from " + file + ": " + e.getMessage(), e);
        } finally {
            try { bitstream.close(); } catch (Exception ignored) {}
        }

        if (layer == 0) {
            throw new IOException("No audio frames in " + file);
        }

        return new AudioFileDecoder(file, true, layer, rate, channels, Math.round(duration), 16, 0, 0);
    }

    private static int _samplesPerFrame(Header header) {
        switch (header.layer()) {
            case 1: return 384;
            case 2: return 1152;
            default: return header.version() == Header.MPEG1 ? 1152 : 576;
        }
    }

    public int getChannels() {
        return _channels;
    }

    public long getDurationMs() {
        return _durationMs;
    }

    public int getSampleRate() {
        return _sampleRate;
    }

    /**
     * MPEG audio layer III, the format drafts are stored and edited in.
     */
    public boolean isMp3() {
        return _mpeg && _layer == 3;
    }

    /**
     * The next chunk of 16-bit little-endian interleaved PCM, or null at the end.
     */
    public byte[] read() throws IOException {
        if (_mpeg) {
            return _readMpeg();
        }

        if (_input == null) {
            _input = new BufferedInputStream(new FileInputStream(_file));
            _input.skip(_dataOffset);
            _remaining = _dataLength;
        }

        int frameBytes = _channels * (_bitsPerSample / 8);
        int length = (int) Math.min(_remaining, 4096L * frameBytes);
        length -= length % frameBytes;
        if (length <= 0) {
            return null;
        }

        byte[] raw = new byte[length];
        new DataInputStream(_input).readFully(raw);
        _remaining -= length;

        if (_bitsPerSample == 16) {
            return raw;
        }

        // 8-bit WAV samples are unsigned
        byte[] pcm = new byte[length * 2];
        for (int i = 0; i < length; i++) {
            int sample = ((raw[i] & 0xff) - 128) << 8;
            pcm[2 * i] = (byte) sample;
            pcm[2 * i + 1] = (byte) (sample >> 8);
        }
        return pcm;
    }

    private byte[] _readMpeg() throws IOException {
        if (_bitstream == null) {
            _bitstream = new Bitstream(new BufferedInputStream(new FileInputStream(_file)));
            _decoder = new Decoder();
        }

        try {
            Header header = _bitstream.readFrame();
            if (header == null) {
                return null;
            }

            SampleBuffer output = (SampleBuffer) _decoder.decodeFrame(header, _bitstream);
            _bitstream.closeFrame();

            short[] samples = output.getBuffer();
            int count = output.getBufferLength();
            // Channels of the file as a whole; a frame decoded with another count is adjusted
            int frameChannels = output.getChannelCount();
            int frames = count / frameChannels;
            byte[] pcm = new byte[frames * _channels * 2];

            for (int f = 0, o = 0; f < frames; f++) {
                for (int c = 0; c < _channels; c++, o += 2) {
                    short sample = samples[f * frameChannels + Math.min(c, frameChannels - 1)];
                    pcm[o] = (byte) sample;
                    pcm[o + 1] = (byte) (sample >> 8);
                }
            }
            return pcm;
        } catch (Exception e) {
            throw new IOException("Unable to decode " + _file + ": " + e.getMessage(), e);
        }
    }

    @Override
    public void close() {
        try {
            if (_input != null) {
                _input.close();
            }
            if (_bitstream != null) {
                _bitstream.close();
            }
        } catch (Exception ignored) {
        }
        _input = null;
        _bitstream = null;
    }
}
