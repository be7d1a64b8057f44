package com.telmezo.recording.audio.mpegtool;

import com.telmezo.recording.audio.mpegtool.frames.MPEGAudioFrame;
import com.telmezo.recording.audio.mpegtool.frames.MPEGBrokenFrame;
import com.telmezo.recording.audio.mpegtool.frames.MPEGFrame;
import com.telmezo.recording.audio.mpegtool.frames.MPEGTagID3v1;
import com.telmezo.recording.audio.mpegtool.frames.MPEGTagID3v2;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

/**
 * Analyze an MPEG file and return a list (array) of MPEG frames.
 */
public class MPEGFramesAnalyzer {

    private final String _filePath;

    public MPEGFramesAnalyzer(String filePath) {
        _filePath = filePath;
    }

    /**
     * Extract a frame from a data chunk
     * @param data
     * @param dataLength
     * @param offset
     * @return MPEG frame or NULL
     */
    private MPEGFrame _extractFrameFromChunk(byte[] data, int dataLength, long offset) {
        try {
            return new MPEGAudioFrame(data, dataLength, offset);
        } catch(InvalidMPEGFrameDataException brokenFrame) {}

        try {
            return new MPEGTagID3v1(data, dataLength, offset);
        } catch(InvalidMPEGFrameDataException brokenFrame) {}

        try {
            return new MPEGTagID3v2(data, dataLength, offset);
        } catch(InvalidMPEGFrameDataException brokenFrame) {
            return null;
        }
    }

    /**
     * Analyze a MPEG file and return a list of frames
     * @return the list of frames, or NULL if the file can't be read
     */
    public List<MPEGFrame> analyze() {
        List<MPEGFrame> frames = new ArrayList<MPEGFrame>();
        byte[] data = new byte[1024];
        int dataLength;
        long fileOffset = 0;
        MPEGBrokenFrame brokenFrame = null;

        // Open the file for reading
        RandomAccessFile nativeFile = null;
        try {
            nativeFile = new RandomAccessFile(new File(_filePath), "r");
        } catch(IOException exception) {
            // A file that can't be opened gives null rather than an empty list, so callers must
            // tell the two apart.
            return null;
        }

        try {
            // Read the file in 1KB blocks
            while((dataLength = nativeFile.read(data)) > 0) {
                // Extract a frame from the chunk of data
                MPEGFrame frame = _extractFrameFromChunk(data, dataLength, fileOffset);

                // The frame was successfully extracted
                if(frame != null) {
                    // Append the broken frame (if any)
                    if(brokenFrame != null) {
                        // The pending broken frame is added before the valid frame so the list
                        // stays ordered by file offset.
                        frames.add(brokenFrame);
                        brokenFrame = null;
                    }

                    // Append the extracted frame to the list
                    frames.add(frame);

                    // The next read starts where this frame says it ends, using the length the
                    // frame reports, not the bytes read.
                    fileOffset += frame.getLength();
                }
                // Otherwise it's a broken frame
                else {
                    // Append just 1 byte to the current broken frame
                    byte[] brokenFrameData = { data[0] };

                    if(brokenFrame != null) {
                        brokenFrame = brokenFrame.append(brokenFrameData);
                    } else {
                        // Unrecognized bytes are skipped one at a time and gathered into a single
                        // broken frame. Scanning picks up again at the first offset where any
                        // parser succeeds.
                        brokenFrame = new MPEGBrokenFrame(brokenFrameData, 1, fileOffset);
                    }

                    fileOffset++;
                }

                // Move the cursor to the offset of the next frame
                nativeFile.seek(fileOffset);
            }

            // Append the broken frame (if any)
            if(brokenFrame != null) {
                // Unrecognized bytes at the end of the file are still reported.
                frames.add(brokenFrame);
            }
        } catch(IOException exception) {
            // A read or seek error discards the frames found so far and returns null.
            return null;
        } finally {
            // Ensure to close the native file
            if(nativeFile != null) {
                try { nativeFile.close(); } catch(IOException ignored) {}
            }
        }

        return frames;
    }

}
