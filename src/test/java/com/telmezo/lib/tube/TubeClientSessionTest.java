/*
 * Runs a TubeClientSession against a local TubeServer and checks what reaches the server's episode
 * file. Session callbacks become strings on a blocking queue, and _next waits for each one, so
 * events from other threads can be asserted in exact order. Each test must call _start first,
 * because tearDown stops the session, server and timer that _start set up. One test sends audio,
 * drops the connection and expects the same episode to carry on. The other passes a zero time
 * limit and expects a QUOTA_EXCEEDED error.
 */
package com.telmezo.lib.tube;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.telmezo.data.http.HttpHost;
import com.telmezo.lib.audio.console.AudioEncoding;
import com.telmezo.lib.icecast.IcecastRecordingResponseFailure;
import com.telmezo.lib.net.BytesPacket;
import com.telmezo.lib.recording.RecordingConfig;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;
import java.util.Timer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.tube.TubeServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TubeClientSessionTest {

    @Rule
    public TemporaryFolder _dir = new TemporaryFolder();

    private final BlockingQueue<String> _events = new LinkedBlockingQueue<>();
    /**
     * The daemon timer cannot keep the JVM alive; tearDown cancels it after each test.
     */
    private final Timer _timer = new Timer(true);
    private TubeServer _server;
    private TubeClientSession _session;

    private void _start(long timeLimitMs, RecordingConfig config) throws Exception {
        _server = new TubeServer(_dir.getRoot(), timeLimitMs);
        // Port 0 takes any free port, read back with getPort to build the session's host.
        _server.start(0);
        _session = new TubeClientSession(RuntimeEnvironment.getApplication(), config, AudioEncoding.MP3,
                new HttpHost("127.0.0.1", _server.getPort()), _timer, 10000, 30000);
        _session.addListener(new TubeClientSessionListener() {
            public void onSessionStart() { _events.add("start"); }
            public void onSessionStop() { _events.add("stop"); }
            public void onSessionPause() { _events.add("pause"); }
            public void onSessionResume() { _events.add("resume"); }
            public void onSessionError(IcecastRecordingResponseFailure.Reason reason) { _events.add("error " + reason); }
        });
        _session.start();
    }

    private String _next() throws InterruptedException {
        // Returns null after ten seconds with no event, so a missing callback fails the following
        // assertEquals instead of hanging the test.
        return _events.poll(10, TimeUnit.SECONDS);
    }

    private static byte[] _mp3(int length, long seed) {
        byte[] bytes = new byte[length];
        // A seeded Random gives the same bytes for the same seed, so the content comparisons are
        // repeatable; the first two bytes are then overwritten with fixed values.
        new Random(seed).nextBytes(bytes);
        bytes[0] = (byte) 0xFF;
        bytes[1] = (byte) 0xFB;
        return bytes;
    }

    private static byte[] _awaitContent(File file, int length) throws Exception {
        // Polls up to 100 times at 50 ms, about five seconds, until the file holds at least length
        // bytes. It then reads whatever is there, so a short file fails the array comparison
        // rather than timing out.
        for (int i = 0; i < 100 && (!file.exists() || file.length() < length); i++) {
            Thread.sleep(50);
        }
        return Files.readAllBytes(file.toPath());
    }

    @After
    public void tearDown() {
        _session.stop();
        _server.stop();
        _timer.cancel();
    }

    @Test
    public void broadcastReachesServerAndResumesTheSameEpisodeAfterADrop() throws Exception {
        RecordingConfig config = new RecordingConfig(5, 7, "app-1", "token-1");
        // A title with a non-ASCII character checks that text reaches the server unchanged.
        config.setTitle("Live from the café", false);
        // A time limit of Long.MAX_VALUE keeps the server from refusing this session.
        _start(Long.MAX_VALUE, config);
        assertEquals("start", _next());
        Integer episodeId = _session.getEpisodeId();
        TubeServer.Live live = _server.getLive(episodeId);
        assertNotNull(live);
        assertEquals("Live from the café", live.title);

        byte[] first = _mp3(5000, 1);
        _session.addPacket(new BytesPacket(first, 0, first.length));
        assertArrayEquals(first, _awaitContent(live.file, first.length));

        // After the drop the session must report pause then resume and keep its episode id, so the
        // next packet lands in the same server file.
        _server.dropConnections();
        assertEquals("pause", _next());
        assertEquals("resume", _next());
        assertEquals(episodeId, _session.getEpisodeId());

        byte[] second = _mp3(3000, 2);
        _session.addPacket(new BytesPacket(second, 0, second.length));
        // The expected file is first's 5000 bytes followed by second's 3000, 8000 in all, with no
        // gap or repeat from the reconnection.
        byte[] both = new byte[first.length + second.length];
        System.arraycopy(first, 0, both, 0, first.length);
        System.arraycopy(second, 0, both, first.length, second.length);
        assertArrayEquals(both, _awaitContent(live.file, both.length));

        _session.stop();
        assertEquals("stop", _next());
    }

    @Test
    public void refusedRequestEndsInError() throws Exception {
        _start(0, new RecordingConfig(5, 7, "app-1", "token-1"));
        assertEquals("error " + IcecastRecordingResponseFailure.Reason.QUOTA_EXCEEDED, _next());
        // no retry and no stop: the session stays in error
        assertNull(_events.poll(1, TimeUnit.SECONDS));
        // No episode was created, so the id stays null.
        assertNull(_session.getEpisodeId());
    }
}
