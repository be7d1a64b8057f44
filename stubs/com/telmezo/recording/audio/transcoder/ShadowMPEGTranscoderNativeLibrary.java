package com.telmezo.recording.audio.transcoder;

import de.sciss.jump3r.lowlevel.LameEncoder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.sound.sampled.AudioFormat;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stands in for the native methods of MPEGTranscoderNativeLibrary (the ffmpeg + lame library
 * "spaudio-full", which this host can't load). Registered as a Robolectric shadow in
 * robolectric.properties. It opens a WAV or MPEG audio file, reads its duration, tells whether it
 * needs re-encoding (anything but MP3 does), and encodes it to MP3 with jump3r, reporting progress
 * through the class's own onTranscoderProgress. Under Robolectric the class's System.loadLibrary
 * calls are no-ops, so load() succeeds.
 */
@Implements(MPEGTranscoderNativeLibrary.class)
public class ShadowMPEGTranscoderNativeLibrary {

    private static final Logger LOGGER = LoggerFactory.getLogger(ShadowMPEGTranscoderNativeLibrary.class);

    private static final AtomicLong CONTEXT_IDS = new AtomicLong();
    private static final Map<Long, TranscoderContext> CONTEXTS = new ConcurrentHashMap<>();

    @RealObject
    private MPEGTranscoderNativeLibrary _real;

    private static final class TranscoderContext {
        AudioFileDecoder input;
        volatile boolean aborted;
    }

    @Implementation
    protected void abort(long c) {
        TranscoderContext context = CONTEXTS.get(c);
        if (context != null) {
            context.aborted = true;
        }
    }

    @Implementation
    protected void closeInputFile(long c) {
        TranscoderContext context = CONTEXTS.get(c);
        if (context != null && context.input != null) {
            context.input.close();
            context.input = null;
        }
    }

    @Implementation
    protected long createContext() {
        long id = CONTEXT_IDS.incrementAndGet();
        CONTEXTS.put(id, new TranscoderContext());
        return id;
    }

    @Implementation
    protected void destroyContext(long c) {
        closeInputFile(c);
        CONTEXTS.remove(c);
    }

    @Implementation
    protected boolean encodeToFile(long c, String outputFilename) {
        TranscoderContext context = CONTEXTS.get(c);
        if (context == null || context.input == null) {
            return false;
        }

        AudioFileDecoder input = context.input;
        context.aborted = false;
        LameEncoder encoder = new LameEncoder(
            new AudioFormat(input.getSampleRate(), 16, input.getChannels(), true, false),
            128, LameEncoder.CHANNEL_MODE_AUTO, LameEncoder.QUALITY_MIDDLE, false);

        try (OutputStream output = new FileOutputStream(new File(outputFilename))) {
            int pcmChunk = encoder.getPCMBufferSize();
            byte[] mp3 = new byte[encoder.getMP3BufferSize()];
            long bytesPerMs = Math.max(1, (long) input.getSampleRate() * input.getChannels() * 2 / 1000);
            long total = Math.max(1, input.getDurationMs());
            long done = 0;
            byte[] pcm;

            while ((pcm = input.read()) != null) {
                if (context.aborted) {
                    return false;
                }

                for (int offset = 0; offset < pcm.length; offset += pcmChunk) {
                    int length = Math.min(pcmChunk, pcm.length - offset);
                    output.write(mp3, 0, encoder.encodeBuffer(pcm, offset, length, mp3));
                }

                done += pcm.length;
                _real.onTranscoderProgress(Math.min(total, done / bytesPerMs), total);
            }

            output.write(mp3, 0, encoder.encodeFinish(mp3));
            _real.onTranscoderProgress(total, total);
            return true;
        } catch (IOException e) {
            LOGGER.error("Unable to encode to " + outputFilename + ": " + e.getMessage(), e);
            return false;
        } finally {
            encoder.close();
            // The next read starts over from the beginning of the input
            input.close();
        }
    }

    @Implementation
    protected boolean needsEncoding(long c) {
        TranscoderContext context = CONTEXTS.get(c);
        return context != null && context.input != null && !context.input.isMp3();
    }

    @Implementation
    protected boolean openInputFile(long c, String inputFilename) {
        TranscoderContext context = CONTEXTS.get(c);
        if (context == null) {
            return false;
        }

        try {
            context.input = AudioFileDecoder.open(new File(inputFilename));
            return true;
        } catch (IOException e) {
            LOGGER.warn("Unable to open " + inputFilename + ": " + e.getMessage());
            return false;
        }
    }

    @Implementation
    protected long readDuration(long c) {
        TranscoderContext context = CONTEXTS.get(c);
        return context == null || context.input == null ? 0 : context.input.getDurationMs();
    }
}
