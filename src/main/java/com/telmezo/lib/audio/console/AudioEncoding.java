/*
 * Two output encodings a mixer can report, each pairing a MIME type with recorder settings.
 * ConsoleManager reads the bit rate to turn free disk space into recording time, and picks the
 * draft file extension by which constant the mixer reports.
 */
package com.telmezo.lib.audio.console;

import android.media.MediaRecorder;

/**
 * Audio formats a mixer produces: the full mixer encodes MP3, the legacy one records AMR through
 * MediaRecorder (whose format settings these values hold).
 */
public enum AudioEncoding {
    /**
     * MP3 has no MediaRecorder format or encoder, so both hold -1; 128000 bit/s is 16000 bytes per
     * second in the limit computation.
     */
    MP3("audio/mpeg", -1, -1, 2, 128000, 44100),
    /**
     * 23850 bit/s divided by 8 in integer math gives 2981 bytes per second.
     */
    AMR("audio/amr", MediaRecorder.OutputFormat.AMR_WB, MediaRecorder.AudioEncoder.AMR_WB, 1, 23850, 16000);

    private final String _mimeType;
    private final int _audioFormat;
    private final int _audioEncoder;
    private final int _audioChannels;
    private final int _audioBitRate;
    private final int _audioSampleRate;

    AudioEncoding(String mimeType, int audioFormat, int audioEncoder, int audioChannels, int audioBitRate, int audioSampleRate) {
        _mimeType = mimeType;
        _audioFormat = audioFormat;
        _audioEncoder = audioEncoder;
        _audioChannels = audioChannels;
        _audioBitRate = audioBitRate;
        _audioSampleRate = audioSampleRate;
    }

    public String getMimeType() { return _mimeType; }

    public int getAudioFormat() { return _audioFormat; }

    public int getAudioEncoder() { return _audioEncoder; }

    public int getAudioChannels() { return _audioChannels; }

    public int getAudioBitRate() { return _audioBitRate; }

    public int getAudioSampleRate() { return _audioSampleRate; }
}
