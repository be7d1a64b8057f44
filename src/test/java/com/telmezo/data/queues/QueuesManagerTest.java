/*
 * Tests that QueuesManager stores jobs and runs them in order after a restart. A TestJob records
 * each run as "key@seconds" on the TestScheduler clock, and fails once with any status code listed
 * for its key. The first manager has no foreground source, so added jobs are only saved to the
 * database. A second manager over the same database file has an always-active source and runs the
 * jobs once the queue is registered, rebuilding each through the queue's factory. The test then
 * checks duplicate handling, the 30-second retry of a server error, and the undo of a client
 * error.
 */
package com.telmezo.data.queues;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.telmezo.data.api.ApiToken;
import com.telmezo.data.appstate.AppStateManager;
import com.telmezo.data.appstate.AppStateSource;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.database.DatabaseManager;
import com.telmezo.data.database.tables.QueuedJobs;
import com.telmezo.data.http.HttpError;
import com.telmezo.data.models.User;
import com.telmezo.data.network.NetworkService;
import com.telmezo.data.queues.jobs.Job;
import com.telmezo.data.rx.RxSchedulers;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QueuesManagerTest {

    private final Context _context = RuntimeEnvironment.getApplication();
    private final TestScheduler _clock = new TestScheduler();
    /**
     * Each entry is "key@seconds" for a run or "undo key" for an undo, so a single list shows both
     * order and timing.
     */
    private final List<String> _runs = new ArrayList<>();
    /** Status code each key fails with, once. */
    private final Map<String, Integer> _failures = new HashMap<>();

    /**
     * Built with user 3 and token "token", the values the queue factory requires when it rebuilds
     * stored jobs.
     */
    private class TestJob extends Job {
        private final String _key;

        TestJob(String key) {
            super(new User(3), new ApiToken("token"));
            _key = key;
        }

        @Override public String getName() { return "test"; }
        @Override public String getKey() { return _key; }
        @Override public String getOppositeName() { return null; }
        @Override public boolean canAbort() { return false; }
        @Override public Observable abort() { return Observable.empty(); }
        /**
         * As the test shows, a 503 counts as recoverable and is retried, while a 400 does not and
         * is undone.
         */
        @Override public boolean shouldRetry(Throwable error) { return _isApiRecoverableError(error); }
        /**
         * The payload holds only the key, which the factory reads back with optString.
         */
        @Override public JSONObject toPayload() { return new JSONObject(Map.of("key", _key)); }

        @Override
        public Observable execute() {
            // defer records the run and takes the failure on each subscription, so a retry is
            // logged as a new run with the clock time it ran at.
            return Observable.defer(() -> {
                _runs.add(_key + "@" + _clock.now(TimeUnit.SECONDS));
                Integer failure = _failures.remove(_key);
                return failure != null ? Observable.error(new HttpError(failure, "failed")) : Observable.empty();
            });
        }

        @Override
        public Observable undo() {
            // The undo is recorded only when the returned observable is subscribed.
            return Observable.fromCallable(() -> _runs.add("undo " + _key));
        }
    }

    private Queue _queue() {
        // networkRequired(false) keeps network state from gating the runs.
        return new Queue.Builder("test")
            .networkRequired(false)
            .factory((name, user, apiToken, payload) ->
                "test".equals(name) && user.getUserId() == 3 && "token".equals(apiToken.getAccessToken())
                    ? new TestJob(payload.optString("key", null)) : null)
            .build();
    }

    @Before
    public void setUp() {
        RxSchedulers.overrideFrom(_clock);
        RxSchedulers.overrideIo(Schedulers.trampoline());
        RxSchedulers.overrideMainThread(Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        RxSchedulers.overrideFrom(null);
        RxSchedulers.overrideIo(null);
        RxSchedulers.overrideMainThread(null);
    }

    @Test
    public void storedJobsRunOnceInOrderAfterRestartWithRetryAndUndo() {
        // First run: the app is inactive, so the jobs are only stored.
        EventBus bus = new EventBus();
        DatabaseManager database = new DatabaseManager(_context, bus);
        QueuesManager queues = new QueuesManager(bus, database, new NetworkService(_context, bus), new AppStateManager(bus));
        Queue queue = _queue();
        // Four adds, one second apart, leave the clock at 4 s when the restart begins; "a" is
        // added twice.
        for (String key : new String[]{"a", "b", "a", "c"}) {
            queues.addJob(queue, new TestJob(key));
            _clock.advanceTimeBy(1, TimeUnit.SECONDS);
        }
        // With no foreground source, nothing runs in the first session.
        assertEquals(Arrays.asList(), _runs);
        database.close();

        // Restart: a new database helper and manager over the same file, the app in foreground.
        _failures.put("a", 503);
        _failures.put("c", 400);
        bus = new EventBus();
        database = new DatabaseManager(_context, bus);
        AppStateManager appState = new AppStateManager(bus);
        appState.addForegroundSource(new AppStateSource() {
            @Override protected void _onAttached() {}
            @Override public boolean isSourceActive() { return true; }
        });
        queues = new QueuesManager(bus, database, new NetworkService(_context, bus), appState);
        // The stored jobs can be rebuilt only once their queue and factory are registered;
        // triggerActions then runs at 4 s.
        queues.registerQueue(_queue());
        _clock.triggerActions();

        // "a" failed with a server error: nothing else runs until it is retried 30 s later.
        assertEquals(Arrays.asList("a@4"), _runs);
        // At 4 + 29 = 33 s the retry is not due, and it runs at 34 s.
        _clock.advanceTimeBy(29, TimeUnit.SECONDS);
        assertEquals(1, _runs.size());
        _clock.advanceTimeBy(1, TimeUnit.SECONDS);

        // Then "b", then "c", whose client error is not retried but undone.
        assertEquals(Arrays.asList("a@4", "a@34", "b@34", "c@34", "undo c"), _runs);
        // Every job, the undone "c" included, has left the stored table.
        assertNull(database.getTable(QueuedJobs.class).getNextJob("test"));
    }
}
