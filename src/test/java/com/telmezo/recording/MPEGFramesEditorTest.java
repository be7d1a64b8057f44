/*
 * Checks MPEGFramesEditor.deleteRange and trimRange on a 2000 ms fixture MP3. It counts audio
 * frames with MPEGFramesAnalyzer before and after each edit, then opens each output with
 * AudioTranscoderManager. Expected counts assume a fixed 1152 samples per frame at RATE, about
 * 26.122 ms per frame.
 */
package com.telmezo.recording;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.telmezo.recording.audio.mpegtool.MPEGFramesAnalyzer;
import com.telmezo.recording.audio.mpegtool.MPEGFramesEditor;
import com.telmezo.recording.audio.mpegtool.frames.MPEGAudioFrame;
import com.telmezo.recording.audio.mpegtool.frames.MPEGFrame;
import com.telmezo.recording.audio.transcoder.AudioTranscoderManager;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MPEGFramesEditorTest {

    /**
     * Deleting a range drops exactly the frames inside it, trimming keeps only them, and both
     * results are MP3 files made of whole audio frames that decode to the reported duration.
     */
    @Test
    public void deleteAndTrimKeepValidMp3() throws Exception {
        File dir = Files.createTempDirectory("trim").toFile();
        File source = AudioFixtures.mp3(new File(dir, "source.mp3"), 2000);
        List<MPEGFrame> frames = new MPEGFramesAnalyzer(source.getPath()).analyze();
        int audioFrames = _audioFrames(frames);
        double frameMs = 1152 * 1000.0 / AudioFixtures.RATE;

        File deleted = new File(dir, "deleted.mp3");
        long deletedMs = new MPEGFramesEditor(source.getPath()).deleteRange(500, 1000, deleted.getPath(), null);
        List<MPEGFrame> kept = new MPEGFramesAnalyzer(deleted.getPath()).analyze();
        // Frames overlapping 500..1000 ms go; the edges are partly covered, so they stay
        int removed = (int) (Math.ceil(1000 / frameMs) - Math.floor(500 / frameMs)) - 2;
        assertEquals(audioFrames - removed, _audioFrames(kept));
        // Every frame in the output must be an audio frame.
        assertEquals(kept.size(), _audioFrames(kept));
        // The returned duration must equal the kept frames times frameMs, rounded to whole
        // milliseconds.
        assertEquals(Math.round((audioFrames - removed) * frameMs), deletedMs);
        _assertDecodes(deleted, deletedMs);

        File trimmed = new File(dir, "trimmed.mp3");
        long trimmedMs = new MPEGFramesEditor(source.getPath()).trimRange(0, 1000, trimmed.getPath(), null);
        // Trimming 0..1000 keeps every frame touching the range, including the partial last one:
        // 38.28 rounded up is 39. A delta of 0 makes the double comparison exact.
        assertEquals(Math.ceil(1000 / frameMs), _audioFrames(new MPEGFramesAnalyzer(trimmed.getPath()).analyze()), 0);
        _assertDecodes(trimmed, trimmedMs);
    }

    private static int _audioFrames(List<MPEGFrame> frames) {
        int count = 0;
        for (MPEGFrame frame : frames) {
            // Only MPEGAudioFrame entries count toward the totals.
            if (frame instanceof MPEGAudioFrame) {
                count++;
            }
        }
        return count;
    }

    private static void _assertDecodes(File file, long durationMs) {
        AudioTranscoderManager transcoder = new AudioTranscoderManager();
        transcoder.init();
        // Each output must open, must not ask for transcoding, and must report the expected
        // duration within 1 ms.
        assertTrue(transcoder.open(file));
        assertFalse(transcoder.shouldTranscode());
        assertEquals(durationMs, transcoder.getDuration(), 1);
        transcoder.close();
    }
}
