/*
 * Builds repeatable test audio. pcm makes 16-bit little-endian mono samples at RATE, and wav and
 * mp3 either wrap those same samples in a WAV header or encode them with jump3r's LameEncoder.
 * Both writers take a target file and a length in milliseconds and return the file they filled.
 */
package com.telmezo.recording;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import de.sciss.jump3r.lowlevel.LameEncoder;

import javax.sound.sampled.AudioFormat;

/**
 * Audio files made by the tests: a 44.1 kHz mono tone whose first half is loud and second half
 * silent, as WAV or MP3.
 */
public final class AudioFixtures {

    public static final int RATE = 44100;

    private AudioFixtures() {}

    public static byte[] pcm(int millis) {
        // The frame count truncates: 2000 ms gives 88200 frames, or 176400 bytes. RATE * millis
        // overflows int above about 48695 ms.
        int frames = RATE * millis / 1000;
        byte[] pcm = new byte[frames * 2];
        for (int i = 0; i < frames; i++) {
            // A 440 Hz sine at amplitude 20000 fits in a signed short (maximum 32767); every frame
            // from the midpoint on is 0.
            short s = i < frames / 2 ? (short) (20000 * Math.sin(2 * Math.PI * 440 * i / RATE)) : 0;
            // The low byte comes first, matching WAV's little-endian samples and the bigEndian
            // false passed in mp3's AudioFormat.
            pcm[2 * i] = (byte) s;
            pcm[2 * i + 1] = (byte) (s >> 8);
        }
        return pcm;
    }

    public static File wav(File file, int millis) throws IOException {
        byte[] pcm = pcm(millis);
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.writeBytes("RIFF");
            // DataOutputStream writes big-endian, so each header number is byte-reversed for
            // RIFF's little-endian layout. The RIFF size is 36, the bytes from "WAVE" up to the
            // data, plus the data length.
            out.writeInt(Integer.reverseBytes(36 + pcm.length));
            out.writeBytes("WAVEfmt ");
            out.writeInt(Integer.reverseBytes(16));
            // Format 1 (uncompressed PCM), then a channel count of 1.
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeInt(Integer.reverseBytes(RATE));
            // The byte rate of RATE * 2 and block align of 2 follow from one channel of 2-byte
            // samples.
            out.writeInt(Integer.reverseBytes(RATE * 2));
            out.writeShort(Short.reverseBytes((short) 2));
            out.writeShort(Short.reverseBytes((short) 16));
            out.writeBytes("data");
            out.writeInt(Integer.reverseBytes(pcm.length));
            out.write(pcm);
        }
        return file;
    }

    public static File mp3(File file, int millis) throws IOException {
        byte[] pcm = pcm(millis);
        LameEncoder encoder = new LameEncoder(new AudioFormat(RATE, 16, 1, true, false), 64, LameEncoder.CHANNEL_MODE_MONO, LameEncoder.QUALITY_MIDDLE, false);
        byte[] mp3 = new byte[encoder.getMP3BufferSize()];
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PCM goes in as chunks of getPCMBufferSize bytes, the last one shorter. Each call
            // writes only the byte count encodeBuffer returns from the reused mp3 buffer.
            for (int offset = 0; offset < pcm.length; offset += encoder.getPCMBufferSize()) {
                out.write(mp3, 0, encoder.encodeBuffer(pcm, offset, Math.min(encoder.getPCMBufferSize(), pcm.length - offset), mp3));
            }
            // encodeFinish emits what the encoder still holds, so the end of the audio is written
            // out.
            out.write(mp3, 0, encoder.encodeFinish(mp3));
        }
        encoder.close();
        return file;
    }
}
