/*
 * Runs the recording, upload and distribution code end to end under Robolectric, against an
 * ApiServer started in-process for each test. setUp routes the app's Rx schedulers so that two
 * TestSchedulers stand in for time: _queueClock backs the queue scheduler and _clock the
 * computation scheduler, while io and main-thread work run inline through trampoline. Nothing
 * scheduled on either clock runs until a test calls triggerActions or advanceTimeBy. Every event
 * on the draft, distribution and console-recorder queues is appended to _events, which the helpers
 * filter by type and the tests read in arrival order.
 */
package com.telmezo.recording;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.telmezo.android.studio.config.StudioAppConfig;
import com.telmezo.android.studio.config.StudioUserConfig;
import com.telmezo.data.api.ApiClient;
import com.telmezo.data.appstate.AppStateManager;
import com.telmezo.data.appstate.AppStateSource;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.database.DatabaseManager;
import com.telmezo.data.http.HttpHost;
import com.telmezo.data.locale.LocaleService;
import com.telmezo.data.managers.PreferencesManager;
import com.telmezo.data.managers.UserManager;
import com.telmezo.data.models.ApiApplication;
import com.telmezo.data.models.DistributionPlatform;
import com.telmezo.data.models.Draft;
import com.telmezo.data.models.Episode;
import com.telmezo.data.models.Show;
import com.telmezo.data.models.ShowDistribution;
import com.telmezo.data.network.NetworkService;
import com.telmezo.data.queues.QueuesManager;
import com.telmezo.data.repositories.AppCheckRepository;
import com.telmezo.data.repositories.EpisodeRepository;
import com.telmezo.data.repositories.ShowRepository;
import com.telmezo.data.repositories.UserRepository;
import com.telmezo.data.rx.RxSchedulers;
import com.telmezo.data.util.FormatUtil;
import com.telmezo.lib.async.AsyncManager;
import com.telmezo.lib.audio.console.ConsoleManager;
import com.telmezo.lib.audio.console.ConsoleMixerState;
import com.telmezo.lib.audio.console.recorder.ConsoleRecorder;
import com.telmezo.lib.audio.console.recorder.ConsoleRecorderState;
import com.telmezo.lib.events.ConsoleEventQueues;
import com.telmezo.lib.events.ConsoleRecorderStateEvent;
import com.telmezo.lib.storage.StorageManager;
import com.telmezo.recording.audio.transcoder.AudioTranscoderManager;
import com.telmezo.recording.draft.DraftImportEngine;
import com.telmezo.recording.draft.DraftManager;
import com.telmezo.recording.draft.DraftRepository;
import com.telmezo.recording.draft.DraftSamplesEngine;
import com.telmezo.recording.draft.DraftStorageEngine;
import com.telmezo.recording.draft.DraftUploadEngine;
import com.telmezo.recording.events.DistributeShowStateChangeEvent;
import com.telmezo.recording.events.DraftStateChangeEvent;
import com.telmezo.recording.events.RecordingEventQueues;
import com.telmezo.recording.events.SubmissionState;
import com.telmezo.recording.managers.ShowDistributionManager;
import com.telmezo.recording.models.SingleCheck;
import com.telmezo.recording.repositories.RecordingRepository;
import com.telmezo.recording.repositories.ShowDistributionRepository;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemClock;

import standin.api.ApiServer;

/**
 * Recording to distribution against the API stand-in: the console records a draft, the draft
 * uploads through the create, upload and encode queues, and the show goes to a platform.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordingFlowTest {

    private final Context _context = RuntimeEnvironment.getApplication();
    /**
     * Backs RxSchedulers' "from" scheduler; setUp triggers it once so the queues register, and
     * _runQueues and the cancel test step it by hand.
     */
    private final TestScheduler _queueClock = new TestScheduler();
    /**
     * Backs the computation scheduler; _runQueues moves it 5 seconds per round so that timed work,
     * such as the encode poll, comes due.
     */
    private final TestScheduler _clock = new TestScheduler();
    private final OkHttpClient _http = new OkHttpClient();
    /**
     * Filled by the three subscriptions at the end of setUp and emptied by _distribute; read only
     * through _eventsOf.
     */
    private final List<Object> _events = new ArrayList<>();

    private ApiServer _server;
    private EventBus _bus;
    private ApiClient _api;
    private DatabaseManager _database;
    private UserManager _userManager;
    private DraftRepository _drafts;
    private DraftManager _draftManager;

    @Before
    public void setUp() throws Exception {
        // Set before the server starts and cleared again in tearDown, because system properties
        // are process-wide.
        System.setProperty("standin.encoding_ms", "0");
        // The overrides are installed before any manager below is built. With io and main on
        // trampoline, their work runs on the calling thread, so only the two TestSchedulers hold
        // work back.
        RxSchedulers.overrideFrom(_queueClock);
        RxSchedulers.overrideComputation(_clock);
        RxSchedulers.overrideIo(Schedulers.trampoline());
        RxSchedulers.overrideMainThread(Schedulers.trampoline());
        _server = new ApiServer();
        _server.start(0);

        _bus = new EventBus();
        PreferencesManager preferencesManager = new PreferencesManager(_bus, _context.getSharedPreferences("test", Context.MODE_PRIVATE),
                _context.getSharedPreferences("test-encrypted", Context.MODE_PRIVATE));
        // Built after start, because it takes the server's base URL.
        _api = new ApiClient(_http, _server.getBaseUrl(), "Studio test", "studio", new LocaleService(_context, _bus, preferencesManager), _bus);
        _database = new DatabaseManager(_context, _bus);
        AppStateManager appState = new AppStateManager(_bus);
        // This source reports active on every call, and it is added before QueuesManager receives
        // appState.
        appState.addForegroundSource(new AppStateSource() {
            @Override protected void _onAttached() {}
            @Override public boolean isSourceActive() { return true; }
        });
        QueuesManager queues = new QueuesManager(_bus, _database, new NetworkService(_context, _bus), appState);
        _userManager = new UserManager(new UserRepository(_api, new ApiApplication("studio", "secret")), _bus, _api,
                _context.getSharedPreferences("test", Context.MODE_PRIVATE), preferencesManager, queues, new AppCheckRepository(_context));
        // Later raw HTTP calls reuse this account's access token from getApiToken, so the sign-up
        // must succeed here, as the next line asserts.
        _userManager.authenticateWithSignup("Ann Lee", "ann@example.com", "secret1");
        assertTrue(_userManager.isUserLogged());

        _drafts = new DraftRepository(_database);
        _draftManager = new DraftManager(_bus,
                new DraftStorageEngine(_drafts, new StorageManager(_context), new StudioUserConfig(PreferenceManager.getDefaultSharedPreferences(_context))),
                new DraftUploadEngine(_bus, new EpisodeRepository(_api, _database, _userManager, new ShowRepository(_api, _database, _userManager)), _drafts, queues, _userManager),
                new DraftImportEngine(_bus, _drafts, new AudioTranscoderManager(), queues, _context),
                new DraftSamplesEngine(_bus, _drafts, queues));
        // The queues register, as they do at the app's start.
        _queueClock.triggerActions();
        // Subscribed last, after the setup work above has run.
        _bus.queue(RecordingEventQueues.DRAFT_STATE_CHANGE).subscribe(_events::add);
        _bus.queue(RecordingEventQueues.DISTRIBUTION_STATE_CHANGE).subscribe(_events::add);
        _bus.queue(ConsoleEventQueues.CONSOLE_RECORDER_STATE_CHANGE).subscribe(_events::add);
    }

    @After
    public void tearDown() {
        // The ShadowAudioRecord source, the system property and the scheduler overrides are all
        // static state, so each is reset here. Otherwise it would carry into the next test.
        _server.stop();
        _database.close();
        ShadowAudioRecord.clearSource();
        System.clearProperty("standin.encoding_ms");
        RxSchedulers.overrideFrom(null);
        RxSchedulers.overrideComputation(null);
        RxSchedulers.overrideIo(null);
        RxSchedulers.overrideMainThread(null);
    }

    @SuppressWarnings("unchecked")
    private synchronized <T> List<T> _eventsOf(Class<T> type) {
        List<T> list = new ArrayList<>();
        for (Object event : _events) {
            if (type.isInstance(event)) {
                list.add((T) event);
            }
        }
        return list;
    }

    private Draft _stored(Draft draft) {
        // Takes the first value the repository emits for the id, which is the draft as currently
        // stored, and blocks until that value arrives.
        return _drafts.getDraft(draft.getDraftId()).blockingFirst();
    }

    private boolean _exists(Draft draft) {
        // An error from getDraft, as for a draft that has been removed, becomes an empty stream.
        // The list is then empty and the result is false, and no exception is thrown.
        return !_drafts.getDraft(draft.getDraftId()).onErrorResumeNext(io.reactivex.Observable.empty()).toList().blockingGet().isEmpty();
    }

    /** Three seconds of a 440 Hz tone on the microphone, recorded through the console. */
    private Draft _record() throws Exception {
        // Fills every requested sample and returns size, so each read is complete. _n counts
        // samples across calls, so the wave's phase carries over from one read to the next. For
        // example, _n = 25 gives sin(2π·440·25/44100) ≈ sin(1.567) ≈ 1.0, which is a sample of
        // about 16000, near the peak.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            long _n = 0;

            @Override
            public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++, _n++) {
                    buffer[offset + i] = (short) (16000 * Math.sin(2 * Math.PI * 440 * _n / 44100));
                }
                return size;
            }
        });
        // A device with 400 MB free: the limit is then the plan's audio storage left.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 200000, 100000, 100000);
        // A daemon timer, passed for both timer parameters and cancelled after the mixer stops, so
        // it keeps no thread alive.
        Timer timer = new Timer(true);
        ConsoleManager console = new ConsoleManager(_bus, _context, new StudioAppConfig(),
                new StudioUserConfig(PreferenceManager.getDefaultSharedPreferences(_context)), timer, timer, _draftManager,
                _userManager, new AsyncManager(), new Uri[0], new HttpHost("127.0.0.1", 1), null);
        console.startMixer();
        // Mixer start and recording start are both awaited by polling before the next step.
        _await(() -> console.getConsoleMixerState() == ConsoleMixerState.STARTED);
        console.startRecording(ConsoleRecorder.RecorderType.OFFLINE, null);
        _await(console::isRecording);
        // Both real time and the shadowed system clock move by 3000 ms. The test later accepts a
        // stored duration of 3000 ± 400 ms.
        Thread.sleep(3000);
        ShadowSystemClock.advanceBy(Duration.ofMillis(3000));
        console.stopRecording();
        _await(() -> !_eventsOf(DraftStateChangeEvent.class).isEmpty());
        console.stopMixer();
        timer.cancel();

        List<ConsoleRecorderStateEvent> states = _eventsOf(ConsoleRecorderStateEvent.class);
        // Only the last recorder state is checked, so intermediate states may be any value.
        assertEquals(ConsoleRecorderState.STOPPED, states.get(states.size() - 1).getState());
        DraftStateChangeEvent added = _eventsOf(DraftStateChangeEvent.class).get(0);
        assertEquals(DraftStateChangeEvent.State.ADDED, added.getState());
        return added.getDraft();
    }

    private void _await(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // The deadline is 10 s of real time and the condition is polled every 20 ms. When time
        // runs out, the assertion fails with "timed out".
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /**
     * The queues and the encode poll run until the draft fails or, done, leaves the drafts; the
     * draft as last published.
     */
    private Draft _runQueues(Draft draft) {
        // Runs at most 20 rounds, which is 100 s of computation time, and stops early once the
        // draft is gone or its stored upload state is an error. _exists is checked first, so
        // _stored is never called for a removed draft.
        for (int i = 0; i < 20 && _exists(draft) && !_stored(draft).getUploadState().isError(); i++) {
            _queueClock.triggerActions();
            _clock.advanceTimeBy(5, TimeUnit.SECONDS);
        }
        Draft last = null;
        // Keeps the last event whose draft equals the given one, so the result is the newest
        // published state. It is null if no such event exists.
        for (DraftStateChangeEvent event : _eventsOf(DraftStateChangeEvent.class)) {
            last = event.getDraft().equals(draft) ? event.getDraft() : last;
        }
        return last;
    }

    private DistributeShowStateChangeEvent _distribute(ShowDistributionManager manager, Show show, DistributionPlatform platform) {
        // Clearing first makes index 0 this call's first event. The events are read right after
        // distribute returns, so they must be published during the call.
        _events.clear();
        manager.distribute(show, platform, null);
        List<DistributeShowStateChangeEvent> events = _eventsOf(DistributeShowStateChangeEvent.class);
        assertEquals(SubmissionState.VALIDATING, events.get(0).getState());
        return events.get(events.size() - 1);
    }

    @Test
    public void recordedDraftUploadsUntilReadyAndItsShowPassesTheDistributionCheck() throws Exception {
        Show show = new RecordingRepository(_api).getConfig().blockingFirst().getShows().get(0);
        ShowDistributionManager distribution = new ShowDistributionManager(_bus, new ShowDistributionRepository(_api));

        // A new show meets few requirements: the check fails and lists what's missing.
        DistributeShowStateChangeEvent invalid = _distribute(distribution, show, DistributionPlatform.TELMEZO);
        assertEquals(SubmissionState.INVALID, invalid.getState());
        assertFalse(invalid.getCheck().canSubmit());
        // Counts the checks whose status is false. At least four must fail for a show that has no
        // episode or details yet.
        int failing = 0;
        for (SingleCheck check : invalid.getCheck().getChecks()) {
            failing += check.getStatus() ? 0 : 1;
        }
        assertTrue(failing >= 4);

        Draft draft = _record();
        assertEquals(3000, _stored(draft).getDuration(), 400);
        // The publish time is one minute in the past, formatted as ISO UTC.
        draft.setShowId(show.getShowId()).setTitle("First take")
                .setPublishedAt(FormatUtil.formatISODateTimeUTC(new Date(System.currentTimeMillis() - 60000)));
        _draftManager.startUpload(draft);
        draft = _runQueues(draft);
        assertEquals(Draft.UploadState.DONE, draft.getUploadState());
        // After DONE the draft has left the repository, so its episode is read from the last
        // published event instead.
        assertFalse(_exists(draft));
        assertEquals(Episode.EncodingStatus.READY, draft.getEpisode().getEncodingStatus());
        assertEquals("First take", draft.getEpisode().getTitle());

        // With a published episode and the show's details filled in, the check passes and the show
        // is submitted.
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("description", "Talks").addFormDataPart("category_id", "1")
                .addFormDataPart("visibility", "PUBLIC").addFormDataPart("email", "ann@example.com")
                .addFormDataPart("image_file", "cover.jpg", RequestBody.create(new byte[]{1, 2, 3}, MediaType.get("image/jpeg")))
                .build();
        // Fills in the show's description, category, visibility, email and a 3-byte JPEG cover
        // directly on the server, using the signed-up user's bearer token and not the app's own
        // classes.
        try (Response response = _http.newCall(new Request.Builder().url(_server.getBaseUrl() + "/v2/shows/" + show.getShowId())
                .header("Authorization", "Bearer " + _userManager.getApiToken().getAccessToken()).post(body).build()).execute()) {
            assertTrue(response.isSuccessful());
        }
        DistributeShowStateChangeEvent submitted = _distribute(distribution, show, DistributionPlatform.TELMEZO);
        assertEquals(SubmissionState.SUBMITTED, submitted.getState());
        ShowDistribution telmezo = null;
        // Keeps the last distribution whose platform is TELMEZO.
        for (ShowDistribution d : submitted.getShow().getDistributions()) {
            telmezo = d.getPlatform() == DistributionPlatform.TELMEZO ? d : telmezo;
        }
        assertEquals(ShowDistribution.Status.APPROVED, telmezo.getStatus());

        // Apple Podcasts takes the feed on its own site; a second submission is refused.
        assertEquals(SubmissionState.MANUAL, _distribute(distribution, show, DistributionPlatform.ITUNES).getState());
        // The same show is sent to ITUNES a second time. This time the state is SUBMISSION_ERROR,
        // and the error message names the earlier submission.
        DistributeShowStateChangeEvent again = _distribute(distribution, show, DistributionPlatform.ITUNES);
        assertEquals(SubmissionState.SUBMISSION_ERROR, again.getState());
        assertTrue(again.getError().getMessage().contains("already submitted"));
    }

    @Test
    public void cancelledUploadLeavesTheDraftAsItWas() throws Exception {
        // Makes a draft without recording by creating an empty mp3 at its audio path. The parent
        // directories are created first so createNewFile can succeed.
        Draft draft = _draftManager.createDraft().setTitle("Kept");
        draft.setAudioFileExtension("mp3").setAudioFilename("recorded_" + draft.getDraftId() + "_audio.mp3");
        draft.getAudioFile().getParentFile().mkdirs();
        draft.getAudioFile().createNewFile();
        _draftManager.addDraft(draft, null);

        _draftManager.startUpload(draft);
        // Still PENDING here because no queue action has been triggered yet.
        assertEquals(Draft.UploadState.PENDING, _stored(draft).getUploadState());
        _draftManager.cancelUpload(draft);
        // Gives any work still scheduled on either clock a minute to run before the checks below.
        _queueClock.advanceTimeBy(1, TimeUnit.MINUTES);
        _clock.advanceTimeBy(1, TimeUnit.MINUTES);

        Draft stored = _stored(draft);
        assertEquals(Draft.UploadState.NONE, stored.getUploadState());
        assertNull(stored.getEpisode());
        assertEquals("Kept", stored.getTitle());
        // Checks the server side as well: the first show's episode list must have no items.
        int showId = new RecordingRepository(_api).getConfig().blockingFirst().getShows().get(0).getShowId();
        try (Response response = _http.newCall(new Request.Builder().url(_server.getBaseUrl() + "/v2/shows/" + showId + "/episodes")
                .header("Authorization", "Bearer " + _userManager.getApiToken().getAccessToken()).build()).execute()) {
            assertEquals(0, new JSONObject(response.body().string()).getJSONObject("response").getJSONArray("items").length());
        }
    }
}
