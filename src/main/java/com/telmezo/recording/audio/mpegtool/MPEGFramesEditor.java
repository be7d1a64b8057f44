package com.telmezo.recording.audio.mpegtool;

import com.telmezo.data.util.FunctionalUtil;
import com.telmezo.recording.audio.mpegtool.frames.MPEGAudioFrame;
import com.telmezo.recording.audio.mpegtool.frames.MPEGFrame;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

/**
 * A class for editing an MPEG file
 */
public class MPEGFramesEditor {

    private final String _filePath;

    public MPEGFramesEditor(String filePath) {
        _filePath = filePath;
    }

    /**
     * Get the audio frames inside a time range
     * @param allFrames
     * @param start
     * @param end
     * @return
     */
    private static List<MPEGFrame> _audioFramesInsideRange(List<MPEGFrame> allFrames, final long start, final long end) {
        // A frame is kept if it overlaps (start, end) at all, so partly covered frames at both
        // edges are included.
        List<MPEGFrame> audioFrames = new ArrayList<MPEGFrame>();

        if(allFrames.isEmpty() || start > end) {
            return audioFrames;
        }

        // Positions are built up from frame durations, in the same unit as start and end. Only
        // audio frames advance it, so tags and broken frames take no time.
        double currentStart = 0;
        for(MPEGFrame frame : allFrames) {
            // Skip non-audio frames
            if(!(frame instanceof MPEGAudioFrame)) {
                continue;
            }
            MPEGAudioFrame audioFrame = (MPEGAudioFrame) frame;
            double currentEnd = currentStart + audioFrame.getDuration();

            // The frame is between start and end?
            if(currentEnd > start && currentStart < end) {
                audioFrames.add(audioFrame);
            }

            // Increase the start position
            currentStart += audioFrame.getDuration();
        }

        return audioFrames;
    }

    /**
     * Get the audio frames outside a time range
     * @param allFrames
     * @param start
     * @param end
     * @return
     */
    private static List<MPEGFrame> _audioFramesOutsideRange(List<MPEGFrame> allFrames, final long start, final long end) {
        // A frame is kept if any part lies before start or after end. Example with 26-unit frames,
        // start 30 and end 60: the frames spanning 26..52 and 52..78 are kept here and also by the
        // inside-range selection.
        List<MPEGFrame> audioFrames = new ArrayList<MPEGFrame>();

        if(allFrames.isEmpty() || start > end) {
            return audioFrames;
        }

        double currentStart = 0;
        for(MPEGFrame frame : allFrames) {
            // Skip non-audio frames
            if(!(frame instanceof MPEGAudioFrame)) {
                continue;
            }
            MPEGAudioFrame audioFrame = (MPEGAudioFrame) frame;
            double currentEnd = currentStart + audioFrame.getDuration();

            // The frame is outside the start and end?
            if(currentStart < start || currentEnd > end) {
                audioFrames.add(audioFrame);
            }

            // Increase the start position
            currentStart += audioFrame.getDuration();
        }

        return audioFrames;
    }

    /**
     * Build a list of byte ranges from a list of frames
     * @param frames
     */
    private static List<ByteRange> _byteRangesFromFrames(List<MPEGFrame> frames) {
        // One range per frame, in frame order, so ByteRangeUtil.optimize can merge neighbours.
        return FunctionalUtil.map(frames, new FunctionalUtil.ObjectMapper<MPEGFrame, ByteRange>() {
            @Override
            public ByteRange getValue(MPEGFrame item) {
                return new ByteRange(item.getStart(), item.getLength());
            }
        });
    }

    /**
     * Get the total duration of a list of frames
     * @param frames
     */
    private static long _getTotalDuration(List<MPEGFrame> frames) {
        double totalDuration = 0;

        for(MPEGFrame frame : frames) {
            if(frame instanceof MPEGAudioFrame) {
                totalDuration += ((MPEGAudioFrame) frame).getDuration();
            }
        }

        // Summed as a double and rounded once, so fractional frame durations aren't lost per
        // frame.
        return Math.round(totalDuration);
    }

    /**
     * Get the total length of a list of byte ranges
     * @param byteRanges
     */
    private static long _getTotalLength(List<ByteRange> byteRanges) {
        long totalLength = 0;

        for(ByteRange range : byteRanges) {
            totalLength += range.getLength();
        }

        return totalLength;
    }

    /**
     * Extract a list of frames and write the bytes to another file
     * @param frames
     * @param destPath
     * @param listener
     */
    public void extractFrames(List<MPEGFrame> frames, String destPath, ProgressListener listener) throws IOException {
        // No destination file is created for an empty list, but the listener still gets a single
        // (0, 0) call.
        if(frames.isEmpty()) {
            if(listener != null) {
                listener.onExtractProgress(0, 0);
            }
            return;
        }

        RandomAccessFile sourceFile = new RandomAccessFile(new File(_filePath), "r");
        OutputStream outputStream = null;
        try {
        outputStream = new FileOutputStream(new File(destPath));

        // Build the list of byte ranges to extract and optimize the number of ranges
        List<ByteRange> byteRanges = _byteRangesFromFrames(frames);
        // Merged ranges are capped at 1 MiB, the size of the copy buffer. read may still return
        // fewer bytes, so the inner loop runs until the range is done.
        byteRanges = ByteRangeUtil.optimize(byteRanges, 1048576);

        // Get the total amount of bytes to copy
        final long totalLength = _getTotalLength(byteRanges);
        long extractedLength = 0;

        // Copy the ranges into the output stream
        int BUFFER_SIZE = 1048576;
        byte[] buffer = new byte[BUFFER_SIZE];
        for(ByteRange range : byteRanges) {
            sourceFile.seek(range.getStart());
            long remainingLength = range.getLength();
            while(remainingLength > 0) {
                int readLength = sourceFile.read(buffer, 0, (int) Math.min(remainingLength, BUFFER_SIZE));
                // A read past the end of the file stops this range early, and the next ranges are
                // still copied.
                if(readLength < 0) {
                    break;
                }
                outputStream.write(buffer, 0, readLength);
                remainingLength -= readLength;
            }

            // Progress adds the range's declared length, even when the copy stopped early.
            extractedLength += range.getLength();

            // Report the extraction progress
            if(listener != null) {
                listener.onExtractProgress(extractedLength, totalLength);
            }
        }

        } finally {
            try {
                sourceFile.close();
            } finally {
                if(outputStream != null) {
                    outputStream.close();
                }
            }
        }
    }

    /**
     * Delete a range
     */
    public long deleteRange(final long start, final long end, String destPath, ProgressListener listener) throws IOException {
        if(start > end) {
            throw new IllegalArgumentException("Empty range");
        }

        // Extract the frames of the outside range
        MPEGFramesAnalyzer analyzer = new MPEGFramesAnalyzer(_filePath);
        // Only audio frames are written, so ID3 tags and broken bytes of the source are left out
        // of the result.
        List<MPEGFrame> allFrames = analyzer.analyze();
        if(allFrames == null) {
            throw new IOException("Cannot analyze " + _filePath);
        }
        List<MPEGFrame> frames = _audioFramesOutsideRange(allFrames, start, end);

        // Write the frames to the destination file
        extractFrames(frames, destPath, listener);

        // Return the duration of the extracted frames
        return _getTotalDuration(frames);
    }

    /**
     * Trim a range
     */
    public long trimRange(final long start, final long end, String destPath, ProgressListener listener) throws IOException {
        if(start > end) {
            throw new IllegalArgumentException("Empty range");
        }

        // Extract the frames of the inside range
        MPEGFramesAnalyzer analyzer = new MPEGFramesAnalyzer(_filePath);
        // As in deleteRange, ID3 tags and broken bytes are not copied.
        List<MPEGFrame> allFrames = analyzer.analyze();
        if(allFrames == null) {
            throw new IOException("Cannot analyze " + _filePath);
        }
        List<MPEGFrame> frames = _audioFramesInsideRange(allFrames, start, end);

        // Write the frames to the destination file
        extractFrames(frames, destPath, listener);

        // Return the duration of the extracted frames
        return _getTotalDuration(frames);
    }

    /**
     * Progress listener
     */
    public interface ProgressListener {

        void onExtractProgress(long currentBytes, long totalBytes);

    }

}
