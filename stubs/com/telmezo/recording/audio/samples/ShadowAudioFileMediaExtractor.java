package com.telmezo.recording.audio.samples;

import android.media.MediaExtractor;
import android.media.MediaFormat;

import com.telmezo.recording.audio.transcoder.AudioFileDecoder;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the device's media extractor (android.media.MediaExtractor), which Robolectric
 * only feeds with tracks a test registers beforehand. Registered as a Robolectric shadow in
 * robolectric.properties: a file path opens a WAV or MPEG audio file, seen as one decoded
 * "audio/raw" track (16-bit PCM), which Robolectric's MediaCodec passes through as it is.
 */
@Implements(MediaExtractor.class)
public class ShadowAudioFileMediaExtractor {

    private AudioFileDecoder _decoder;
    private MediaFormat _format;
    private byte[] _chunk;
    private int _chunkOffset;
    private long _sampleTimeUs;
    private boolean _selected;

    @Implementation
    protected void setDataSource(String path) throws IOException {
        _decoder = AudioFileDecoder.open(new File(path));
        // Every file, whether WAV or MPEG, is reported as a single "audio/raw" track of already
        // decoded 16-bit PCM in this stub. Android's extractor does not decode: it reports an MP3
        // file as an "audio/mpeg" track and hands out its compressed frames as samples.
        _format = MediaFormat.createAudioFormat("audio/raw", _decoder.getSampleRate(), _decoder.getChannels());
        _format.setLong(MediaFormat.KEY_DURATION, _decoder.getDurationMs() * 1000L);
    }

    @Implementation
    protected int getTrackCount() {
        return _format == null ? 0 : 1;
    }

    @Implementation
    protected MediaFormat getTrackFormat(int index) {
        if (_format == null || index != 0) {
            throw new IllegalArgumentException("No track " + index);
        }
        return _format;
    }

    @Implementation
    protected void selectTrack(int index) {
        _selected = index == 0 && _format != null;
    }

    @Implementation
    protected void unselectTrack(int index) {
        _selected = false;
    }

    @Implementation
    protected int getSampleTrackIndex() {
        return _fill() ? 0 : -1;
    }

    @Implementation
    protected long getSampleTime() {
        return _fill() ? _sampleTimeUs : -1;
    }

    @Implementation
    protected int readSampleData(ByteBuffer buffer, int offset) {
        if (!_fill()) {
            return -1;
        }

        // Whole PCM frames only
        int frameBytes = 2 * _decoder.getChannels();
        int length = Math.min(_chunk.length - _chunkOffset, buffer.capacity() - offset);
        length -= length % frameBytes;
        buffer.position(offset);
        buffer.put(_chunk, _chunkOffset, length);
        buffer.position(offset);
        buffer.limit(offset + length);
        _pendingLength = length;
        return length;
    }

    private int _pendingLength;

    @Implementation
    protected boolean advance() {
        if (!_fill()) {
            return false;
        }

        _chunkOffset += _pendingLength;
        _sampleTimeUs += _pendingLength / (2L * _decoder.getChannels()) * 1000000L / _decoder.getSampleRate();
        _pendingLength = 0;
        return _fill();
    }

    @Implementation
    protected void release() {
        if (_decoder != null) {
            _decoder.close();
        }
        _chunk = null;
    }

    /**
     * Make sure undelivered PCM is at hand; false at the end of the track.
     */
    private boolean _fill() {
        if (!_selected || _decoder == null) {
            return false;
        }

        try {
            while (_chunk == null || _chunkOffset >= _chunk.length) {
                _chunk = _decoder.read();
                _chunkOffset = 0;
                if (_chunk == null) {
                    _selected = false;
                    return false;
                }
            }
            return true;
        } catch (IOException e) {
            _chunk = null;
            _selected = false;
            return false;
        }
    }
}
