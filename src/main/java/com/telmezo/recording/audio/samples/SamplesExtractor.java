package com.telmezo.recording.audio.samples;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import com.telmezo.recording.audio.AudioSimpleProgress;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

import lombok.SneakyThrows;

/**
 * An extractor for an audio file to extract raw PCM frames.
 */
public class SamplesExtractor {

    /**
     * Volume points produced per second of audio. At 44100 Hz, integer division gives one point
     * per 1102 sample frames.
     */
    private final static int OUTPUT_SAMPLES_PER_SECOND = 40;
    private final static int DEFAULT_BUFFER_SIZE = 1024 * 1024 * 1; // 1MB
    private final File _file;
    private double[] _gainPoints;
    private ShortBuffer _pointsBuffer;
    private volatile boolean _aborted;

    /**
     * Constructor
     * @param file Audio file
     */
    public SamplesExtractor(File file) {
        _file = file;

        _gainPoints = new double[0];
        // Starts with room for one second of points and grows on demand in
        // generatePointsFromSamples.
        _pointsBuffer = ShortBuffer.allocate(OUTPUT_SAMPLES_PER_SECOND);
    }

    /**
     * Get the extracted samples.
     */
    public double[] getSamples() {
        return _gainPoints;
    }

    /**
     * Generate audio points from raw samples. The passed buffer is expected to contain
     * full PCM frames of all channels:
     * <br><br>
     * channel1 sample1 | channel2 sample1 | .... | channelN sample1
     * channel1 sample2 | channel2 sample2 | .... | channelN sample2
     * ...
     * @param buffer
     * @param channels
     * @param sampleRate
     * @param completely
     */
    private void generatePointsFromSamples(ByteBuffer buffer, int channels, int sampleRate, boolean completely) {
        // We expect 16bit samples
        final int bytesPerSample = 2 * channels;

        // Count the samples in the buffer
        int bufferSamplesCount = buffer.position() / bytesPerSample;

        // Get the number of output samples/points to generate
        final int samplesPerPoint = sampleRate / OUTPUT_SAMPLES_PER_SECOND;
        // The buffer's position is the count of filled bytes, and a sample here is one frame
        // across all channels at 2 bytes each. Example: stereo at 44100 Hz with 8820 bytes filled
        // gives 2205 frames and 2 points, leaving 1 frame over.
        int outputPointsCount = bufferSamplesCount / samplesPerPoint;
        // When completing, include the trailing partial point too
        if(completely && bufferSamplesCount % samplesPerPoint != 0) {
            // Only the final call rounds up, so a trailing partial point is emitted once at end of
            // stream and not at every flush.
            outputPointsCount++;
        }
        if(outputPointsCount == 0) {
            return;
        }

        // Ensure we have enough space in the output buffer
        int availableOutputSpace = _pointsBuffer.remaining();
        if(availableOutputSpace < outputPointsCount) {
            // Growth keeps the points already written: it copies from index 0 and restores the
            // write position. The new capacity is twice the old plus what's needed, so one growth
            // always suffices.
            int previousPosition = _pointsBuffer.position();

            // Allocate a new buffer (double + required size)
            ShortBuffer newBuffer = ShortBuffer.allocate(2 * _pointsBuffer.capacity() + outputPointsCount);

            // Copy the content of the old buffer into the new one
            ((Buffer) _pointsBuffer).rewind();
            newBuffer.put(_pointsBuffer);

            // Replace the old buffer with the new one
            _pointsBuffer = newBuffer;
            ((Buffer) _pointsBuffer).position(previousPosition);
        }

        // Loop through the buffer of input samples and generate the output points
        ((Buffer) buffer).rewind();
        // Samples are read as 16-bit little-endian. The caller's byte order is restored before
        // returning.
        ByteOrder bufferPreviousOrder = buffer.order();
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        ShortBuffer asShortBuffer = buffer.asShortBuffer();

        for(int outputSampleIndex = 0; outputSampleIndex < outputPointsCount; outputSampleIndex++) {
            // Each point is the peak, over samplesPerPoint frames, of the mean absolute value
            // across channels. The stored value is its square root, so a peak of 10000 becomes 100
            // and the largest peak, 32768, fits in a short as 181.
            int maxSample = -1;
            int avgSample = 0;

            // A point is the average of each channel samples
            for(int inputSampleIndex = 0; inputSampleIndex < samplesPerPoint; inputSampleIndex++) {
                int channelSumSample = 0;

                // Sum each channel
                for(int channelIndex = 0; channelIndex < channels; channelIndex++) {
                    if(asShortBuffer.position() < bufferSamplesCount * channels) {
                        int sample = asShortBuffer.get();
                        channelSumSample += Math.abs(sample);
                    }
                }

                // Compute the channels average value of the current sample
                avgSample = channelSumSample / channels;

                // Compute the max value from the average value of the previously computed ones
                if(maxSample < avgSample) {
                    maxSample = avgSample;
                }
            }

            // Put the max value of the generated samples
            _pointsBuffer.put((short) Math.sqrt(maxSample));
        }

        // Remove the consumed samples from the buffer
        ((Buffer) buffer).position(Math.min(outputPointsCount * samplesPerPoint, bufferSamplesCount) * channels * 2);
        // The bytes turned into points are skipped, and compact moves what follows to the front so
        // the next call continues from there.
        buffer.compact();
        buffer.order(bufferPreviousOrder);
    }

    /**
     * Abort the extraction.
     */
    public void abort() {
        _aborted = true;
    }

    /**
     * Heavy blocking method for extracting the file samples.
     * @param onProgress
     */
    @SneakyThrows
    public void extract(Consumer<AudioSimpleProgress> onProgress) {
        MediaExtractor extractor = new MediaExtractor();
        MediaFormat format = null;
        final int channels;
        final int sampleRate;
        MediaCodec codec;
        try {

        // Init the media extractor
        extractor.setDataSource(_file.getPath());

        // Find the first audio track in the media
        int trackCount = extractor.getTrackCount();
        int trackIndex;
        for(trackIndex = 0; trackIndex < trackCount; trackIndex++) {
            format = extractor.getTrackFormat(trackIndex);

            // Exit from the loop when an audio track has been found
            if(format.getString(MediaFormat.KEY_MIME).startsWith("audio/")) {
                // Only the first audio track is decoded, and any others are ignored.
                extractor.selectTrack(trackIndex);
                break;
            }
        }

        // Throw an error if no audio tracks have been found
        if(format == null || trackIndex == trackCount) {
            // This also covers a media with no tracks, where format stays null. @SneakyThrows lets
            // this checked exception leave extract without a throws clause.
            throw new InvalidInputException("No audio track found in " + _file);
        }

        // Create a codec to extract the PCM samples
        channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);

        codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));

        codec.configure(format, null, null, 0);
        codec.start();
        } catch (Exception e) {
            extractor.release();
            throw e;
        }

        // Progress compares the compressed bytes fed to the codec with the whole file size, so it
        // is only approximate.
        final long totalBytes = _file.length();

        ByteBuffer[] codecInputBuffers = codec.getInputBuffers();
        ByteBuffer[] codecOutputBuffers = codec.getOutputBuffers();
        MediaCodec.BufferInfo outInfo = new MediaCodec.BufferInfo();

        byte[] bytes = null;
        long readBytes = 0;
        ByteBuffer outputBuffer = ByteBuffer.allocate(DEFAULT_BUFFER_SIZE);
        boolean isInputEos = false;
        boolean isOutputEos = false;

        try {
            // Copy the content of the output buffer into the local one
            while (!isOutputEos && !_aborted) {
                // Feed the codec with audio samples
                int inputIndex = codec.dequeueInputBuffer(100);
                // Dequeue timeouts are in microseconds, so each pass polls briefly and keeps
                // alternating between feeding input and draining output.
                if(!isInputEos && inputIndex >= 0) {
                    ByteBuffer inputBuffer = codecInputBuffers[inputIndex];
                    int sampleSize = extractor.readSampleData(inputBuffer, 0);

                    // End of audio stream
                    if(sampleSize < 0) {
                        // An empty buffer flagged end-of-stream tells the decoder no more input
                        // follows. End of stream on the output side comes later.
                        codec.queueInputBuffer(inputIndex, 0, 0, -1, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        isInputEos = true;
                    }
                    // Add a new sample to the audio stream
                    else {
                        long presentationTimeUs = extractor.getSampleTime();
                        codec.queueInputBuffer(inputIndex, 0, sampleSize, presentationTimeUs, 0);
                        extractor.advance();

                        // Update the number of read bytes and call the progress listener
                        readBytes += sampleSize;
                        if (onProgress != null) {
                            // Listener errors are swallowed so a failing callback can't stop
                            // decoding.
                            try {
                                onProgress.accept(new AudioSimpleProgress(readBytes, totalBytes));
                            } catch(Exception ignored) {}
                        }
                    }
                }

                // Flush samples extracted from the decoder
                int outputIndex = codec.dequeueOutputBuffer(outInfo, 100);
                if(outputIndex >= 0 && outInfo.size > 0) {
                    // When the local buffer lacks room, the finished points are computed first,
                    // which compacts the buffer and frees the bytes already converted.
                    if(outputBuffer.remaining() < outInfo.size) {
                        // Compute the volume points from the existing output buffer
                        generatePointsFromSamples(outputBuffer, channels, sampleRate, false);
                    }

                    // The copy array is reused and only ever grows.
                    if (bytes == null || bytes.length < outInfo.size) {
                        bytes = new byte[outInfo.size];
                    }

                    // Copy the codec buffer into the local one
                    ByteBuffer codecBuffer = codecOutputBuffers[outputIndex];
                    codecBuffer.get(bytes, 0, outInfo.size);
                    ((Buffer) codecOutputBuffers[outputIndex]).clear();

                    // Store the samples into the output buffer
                    outputBuffer.put(bytes, 0, outInfo.size);

                    // Codec output buffer is no more needed so release it to let it be reclaimed
                    codec.releaseOutputBuffer(outputIndex, false);
                } else if(outputIndex >= 0) {
                    codec.releaseOutputBuffer(outputIndex, false);
                } else if(outputIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    // After this signal the output buffer array must be fetched again, or later
                    // indexes would refer to the old buffers.
                    codecOutputBuffers = codec.getOutputBuffers();
                }

                isOutputEos = (outInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
            }
        } finally {
            // The extractor and codec are released even if decoding throws or is aborted.
            extractor.release();
            codec.stop();
            codec.release();
        }

        // Points are published only when decoding ran to the end. After an abort, getSamples keeps
        // its previous value, which starts as an empty array.
        if (isInputEos && isOutputEos) {
            // Compute the volume points from the existing output buffer
            generatePointsFromSamples(outputBuffer, channels, sampleRate, true);

            // Copying audio sample points to a new array
            _gainPoints = new double[_pointsBuffer.position()];
            ((Buffer) _pointsBuffer).flip();

            for (int i = 0; i < _gainPoints.length; i++) {
                _gainPoints[i] = (double) _pointsBuffer.get();
            }
        }
    }

    /**
     * Invalid input file exception.
     */
    public class InvalidInputException extends Exception {

        private static final long serialVersionUID = -2505698991597837165L;

        public InvalidInputException(String message) {
            super(message);
        }
    }

}
