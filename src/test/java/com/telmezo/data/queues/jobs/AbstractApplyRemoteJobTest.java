/*
 * Tests that the remote-apply job reads the stored revision, asks the repository for the changes
 * after it and applies them to a real database built under Robolectric. The inner Repository maps
 * each SyncableRepository call onto the notifications and revisions tables. It also records every
 * fromRevision it is asked for in _requested, which the test checks later. _apply runs one job to
 * completion and captures the added, updated and removed lists the job reports. The single test
 * calls _apply three times in a row, so each run sees the rows and revision left by the run before
 * it.
 */
package com.telmezo.data.queues.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.telmezo.data.api.ApiToken;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.database.DatabaseManager;
import com.telmezo.data.database.tables.Notifications;
import com.telmezo.data.database.tables.Revisions;
import com.telmezo.data.managers.PreferencesManager;
import com.telmezo.data.models.Notification;
import com.telmezo.data.models.SyncResult;
import com.telmezo.data.models.User;
import com.telmezo.data.parsers.NotificationJsonParser;
import com.telmezo.data.sync.SyncableRepository;
import com.telmezo.data.util.Pair;

import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AbstractApplyRemoteJobTest {

    /**
     * One database and its tables are shared by the repository, every job run and the assertions,
     * so what one _apply call writes is visible to the next.
     */
    private final DatabaseManager _database = new DatabaseManager(RuntimeEnvironment.getApplication(), new EventBus());
    private final Notifications _notifications = _database.getTable(Notifications.class);
    private final Revisions _revisions = _database.getTable(Revisions.class);
    /**
     * Every fromRevision passed to getChanges, in call order; the test expects 0, then 5, then 0
     * again after the full sync.
     */
    private final List<Long> _requested = new ArrayList<>();

    /** Notifications over the database tables; the server answers the changes after a revision. */
    private class Repository implements SyncableRepository<Notification> {
        @Override public Observable<Long> getRevision(int userId) {
            // The key "notifications" must match the key the assertions read back with
            // getRevision.
            return Observable.fromCallable(() -> _revisions.getRevision("notifications", userId));
        }
        @Override public Observable<Notification> saveRevision(int userId, long revision) {
            // Completable.toObservable emits no item, so saving the revision, truncating and
            // deleting only signal completion.
            return Completable.fromAction(() -> _revisions.saveRevision("notifications", userId, revision)).toObservable();
        }
        @Override public Observable<Boolean> truncate(int userId) {
            return Completable.fromAction(() -> _notifications.truncate(userId)).toObservable();
        }
        @Override public Observable<Notification> getFromDatabase(int userId, int modelId) {
            // Maybe.fromCallable completes empty when the callable returns null, so a row that
            // does not exist gives an Observable with no item rather than a null item.
            return Maybe.fromCallable(() -> _notifications.getNotificationByRemoteId(userId, modelId)).toObservable();
        }
        @Override public Observable<Notification> insertIntoDatabase(int userId, Notification model) {
            return Maybe.fromCallable(() -> _notifications.insert(userId, model)).toObservable();
        }
        @Override public Observable<Notification> updateIntoDatabase(int userId, Notification model) {
            return Maybe.fromCallable(() -> _notifications.update(userId, model)).toObservable();
        }
        @Override public Observable<Notification> deleteFromDatabase(int userId, int modelId) {
            return Completable.fromAction(() -> _notifications.deleteByRemoteId(userId, modelId)).toObservable();
        }
        /**
         * The answer depends only on whether fromRevision is 0. From 0, both notifications come
         * unread and undeleted. From any other revision, notification 1 gains a read time and
         * notification 2 a deleted time. The returned revision is always fromRevision + 5, so the
         * first sync stores 5 and the second stores 10.
         */
        @Override public Observable getChanges(int userId, long fromRevision, ApiToken token) {
            _requested.add(fromRevision);
            String changes = fromRevision == 0
                ? _change(1, null, null) + "," + _change(2, null, null)
                : _change(1, "2024-01-02 10:00:00", null) + "," + _change(2, null, "2024-01-02 10:00:00");
            return Observable.fromCallable(() -> SyncResult.createFromJson(
                new JSONObject("{\"revision\":" + (fromRevision + 5) + ",\"changes\":[" + changes + "]}"),
                NotificationJsonParser.PARSER));
        }
    }

    /**
     * read_at and deleted_at are written only when their argument is non-null, so null leaves the
     * key out instead of writing a JSON null.
     */
    private static String _change(int id, String readAt, String deletedAt) {
        return "{\"notification_id\":" + id + ",\"notification_type\":\"NEW_EPISODE\",\"created_at\":\"2024-01-01 10:00:00\"" +
            (readAt != null ? ",\"read_at\":\"" + readAt + "\"" : "") +
            (deletedAt != null ? ",\"deleted_at\":\"" + deletedAt + "\"" : "") + "}";
    }

    /**
     * The returned list holds added, updated and removed in that order, and stays empty if
     * _onJobCompleted is never called; full is handed straight to the job's constructor.
     */
    private List<List> _apply(boolean full) {
        List<List> result = new ArrayList<>();
        // User 7 is the id the assertions use for every table lookup.
        new AbstractApplyRemoteJob(new User(7), new ApiToken("token"), new EventBus(), new Repository(), null, full) {
            @Override
            protected void _onJobCompleted(EventBus eventBus, PreferencesManager preferences, List added, List updated, List removed) {
                result.addAll(Arrays.asList(added, updated, removed));
            }
            @Override public String getName() { return "apply_remote"; }
            @Override public JSONObject toPayload() { return null; }
        }.execute().blockingSubscribe();
        return result;
    }

    @Test
    public void changesApplyFromTheStoredRevision() {
        // Nothing stored: everything from revision 0 is added and revision 5 is kept.
        List<List> first = _apply(false);
        assertEquals(2, first.get(0).size());
        assertEquals(5, _revisions.getRevision("notifications", 7));

        // Next sync asks after 5: notification 1 is read, 2 is deleted.
        List<List> second = _apply(false);
        // The second request starts at 5, the revision stored by the first run, not at 0.
        assertEquals(Arrays.asList(0L, 5L), _requested);
        assertEquals(0, second.get(0).size());
        // An updated entry pairs the stored model (first) with the applied one (second), which is
        // why only the second carries the read time.
        Pair updated = (Pair) second.get(1).get(0);
        assertNull(((Notification) updated.first).getReadAt());
        assertEquals("2024-01-02 10:00:00", ((Notification) updated.second).getReadAt());
        // Index 2 is the removed list; it holds the notification whose change carried deleted_at.
        assertEquals(2, (int) ((Notification) second.get(2).get(0)).getRemoteId());
        assertEquals("2024-01-02 10:00:00", _notifications.getNotificationByRemoteId(7, 1).getReadAt());
        assertNull(_notifications.getNotificationByRemoteId(7, 2));
        assertEquals(10, _revisions.getRevision("notifications", 7));

        // A full sync starts again from 0 on an emptied store.
        assertEquals(2, _apply(true).get(0).size());
        // The third request starts at 0 even though 10 was stored, and both notifications count as
        // added again.
        assertEquals(0L, (long) _requested.get(2));
    }
}
