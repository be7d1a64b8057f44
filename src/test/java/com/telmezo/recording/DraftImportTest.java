/*
 * Wires an EventBus, DatabaseManager, QueuesManager, DraftRepository and AudioTranscoderManager
 * together, imports fixture audio through DraftImportEngine, and checks the stored draft and its
 * waveform. Import finishes asynchronously, so the test polls the repository while idling the main
 * looper until the draft is IMPORTED and has a samples filename. Each source gets a fresh Draft in
 * a shared temporary directory.
 */
package com.telmezo.recording;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import com.telmezo.data.appstate.AppStateManager;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.database.DatabaseManager;
import com.telmezo.data.models.Draft;
import com.telmezo.data.network.NetworkService;
import com.telmezo.data.queues.QueuesManager;
import com.telmezo.recording.audio.transcoder.AudioTranscoderManager;
import com.telmezo.recording.draft.DraftImportEngine;
import com.telmezo.recording.draft.DraftRepository;
import com.telmezo.recording.draft.DraftSamplesEngine;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DraftImportTest {

    /**
     * A WAV is re-encoded to MP3 and an MP3 is kept as it is; both end IMPORTED with their
     * duration and 40 waveform points a second (loud first half, silent second half).
     */
    @Test
    public void importsWavAndMp3IntoDrafts() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        EventBus bus = new EventBus();
        DatabaseManager database = new DatabaseManager(context, bus);
        QueuesManager queues = new QueuesManager(bus, database, new NetworkService(context, bus), new AppStateManager(bus));
        DraftRepository repository = new DraftRepository(database);
        AudioTranscoderManager transcoder = new AudioTranscoderManager();
        // The transcoder is initialised before the importer receives it.
        transcoder.init();
        DraftImportEngine importer = new DraftImportEngine(bus, repository, transcoder, queues, context);
        new DraftSamplesEngine(bus, repository, queues);
        assertTrue(importer.canImport());

        // The same temporary directory holds the sources and serves as every draft's storage dir.
        File dir = Files.createTempDirectory("import").toFile();
        File[] sources = { AudioFixtures.wav(new File(dir, "take.wav"), 2000), AudioFixtures.mp3(new File(dir, "take.mp3"), 2000) };

        for (File source : sources) {
            Draft draft = new Draft().setStorageDir(dir.getAbsolutePath());
            importer.importDraft(Uri.fromFile(source), draft);

            Draft imported = null;
            // Polls every 50 ms for up to 20 s and exits early only once both the import state and
            // the samples filename are set. Otherwise the assertions below report the last value
            // read.
            for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(50)) {
                shadowOf(Looper.getMainLooper()).idle();
                // onErrorReturnItem falls back to the local draft when the lookup errors, so
                // polling continues instead of throwing.
                imported = repository.getDraft(draft.getDraftId()).onErrorReturnItem(draft).blockingFirst();
                if (imported.getImportState() == Draft.ImportState.IMPORTED && imported.getSamplesFilename() != null) {
                    break;
                }
            }

            assertEquals(Draft.ImportState.IMPORTED, imported.getImportState());
            assertTrue(imported.getAudioFilename().endsWith(".mp3"));
            // Duration must be 2000 ms within 100 ms either way.
            assertEquals(2000, imported.getDuration(), 100);
            double[] samples = repository.getDraftSamples(imported).blockingFirst();
            assertNotNull(samples);
            // At 40 points a second, 2000 ms gives 80 points, with a tolerance of 4.
            assertEquals(80, samples.length, 4);
            // A quarter of the way in falls in the loud first half; three quarters in falls in the
            // silent half, which must be within 1 of zero.
            assertTrue(samples[samples.length / 4] > 100);
            assertEquals(0, samples[3 * samples.length / 4], 1);
        }
    }
}
