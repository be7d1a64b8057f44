/*
 * Keeps a per-user local copy of notifications and supplies the pieces a sync over
 * SyncableRepository uses: the stored revision, the server's changes after it, insert, update and
 * delete keyed by remote id, and saving the new revision. Each database method wraps its work in a
 * callable or deferred Observable, so the database is touched only when subscribed, on the
 * subscriber's scheduler. Revisions live in a shared revisions table under this repository's key.
 * Read state is set on the local rows first and sent to the server in a separate call by remote
 * id.
 */
package com.telmezo.data.notifications;

import android.database.Cursor;

import com.telmezo.data.api.ApiClient;
import com.telmezo.data.api.ApiResponseJsonParser;
import com.telmezo.data.api.ApiToken;
import com.telmezo.data.database.DatabaseManager;
import com.telmezo.data.database.parsers.NotificationCursorParser;
import com.telmezo.data.database.tables.Notifications;
import com.telmezo.data.database.tables.Revisions;
import com.telmezo.data.models.Notification;
import com.telmezo.data.models.SyncResult;
import com.telmezo.data.models.User;
import com.telmezo.data.parsers.NotificationJsonParser;
import com.telmezo.data.sync.SyncableRepository;
import com.telmezo.data.util.ObjectUtil;
import com.telmezo.data.util.StringUtil;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in user's notifications: a local copy in the database, kept up to date by the sync
 * endpoint (changes after a revision), and the API call that marks them read.
 */
public class NotificationsRepository implements SyncableRepository<Notification> {

    /**
     * Key of this repository's row in the shared revisions table, used alike by getRevision,
     * saveRevision and truncate.
     */
    private static final String TABLE = "notifications";

    private final ApiClient _api;
    private final DatabaseManager _database;

    public NotificationsRepository(ApiClient api, DatabaseManager database) {
        _api = api;
        _database = database;
    }

    /**
     * Called inside each callable, so the table is resolved when the Observable runs, not when it
     * is built.
     */
    private Notifications _table() {
        return _database.getTable(Notifications.class);
    }

    //------------------------------------------------
    //-- Sync
    //------------------------------------------------

    @Override
    public Observable<Long> getRevision(final int userId) {
        // fromCallable reads at subscription and emits one value; in RxJava 2 a null return fails
        // the stream with a NullPointerException.
        return Observable.fromCallable(new Callable<Long>() {
            @Override
            public Long call() {
                return _database.getTable(Revisions.class).getRevision(TABLE, userId);
            }
        });
    }

    /**
     * Stores the revision and completes without emitting.
     */
    @Override
    public Observable<Notification> saveRevision(final int userId, final long revision) {
        // Typed as an Observable of Notification so it can be chained after the change stream
        // without adding items.
        return Observable.defer(new Callable<Observable<Notification>>() {
            @Override
            public Observable<Notification> call() {
                _database.getTable(Revisions.class).saveRevision(TABLE, userId, revision);
                return Observable.empty();
            }
        });
    }

    /**
     * Emits true, once the user's notifications and their revision are gone.
     */
    @Override
    public Observable<Boolean> truncate(final int userId) {
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                _table().truncate(userId);
                // Resetting to 0 makes the next getChanges ask for every notification, so a later
                // sync rebuilds the copy from scratch.
                _database.getTable(Revisions.class).saveRevision(TABLE, userId, 0);
                return true;
            }
        });
    }

    /**
     * Emits the stored notification with that remote id, or nothing.
     */
    @Override
    public Observable<Notification> getFromDatabase(final int userId, final int modelId) {
        return Observable.defer(new Callable<Observable<Notification>>() {
            @Override
            public Observable<Notification> call() {
                // modelId is the remote id here, as in deleteFromDatabase.
                return _justOrEmpty(_table().getNotificationByRemoteId(userId, modelId));
            }
        });
    }

    @Override
    public Observable<Notification> insertIntoDatabase(final int userId, final Notification model) {
        return Observable.defer(new Callable<Observable<Notification>>() {
            @Override
            public Observable<Notification> call() {
                // Emits the row as the table returns it after the insert, or nothing when that is
                // null.
                return _justOrEmpty(_table().insert(userId, model));
            }
        });
    }

    /**
     * The row is found by the local id, which a synced notification derives from its remote id.
     */
    @Override
    public Observable<Notification> updateIntoDatabase(final int userId, final Notification model) {
        return Observable.defer(new Callable<Observable<Notification>>() {
            @Override
            public Observable<Notification> call() {
                // A model from the server carries its remote id; copying the stored local id onto
                // it makes update hit the existing row. With no remote id or no stored row, the
                // model's own local id is used. The passed model is changed in place.
                Notification stored = model.getRemoteId() != null ? _table().getNotificationByRemoteId(userId, model.getRemoteId()) : null;
                if (stored != null) {
                    model.setLocalId(stored.getLocalId());
                }
                return _justOrEmpty(_table().update(userId, model));
            }
        });
    }

    /**
     * Emits the removed notification, or nothing when none was stored.
     */
    @Override
    public Observable<Notification> deleteFromDatabase(final int userId, final int modelId) {
        return Observable.defer(new Callable<Observable<Notification>>() {
            @Override
            public Observable<Notification> call() {
                // The row is read before deleting so it can be emitted afterwards; a stored row
                // whose delete reports false also emits nothing.
                Notification stored = _table().getNotificationByRemoteId(userId, modelId);
                if (stored == null || !_table().deleteByRemoteId(userId, modelId)) {
                    return Observable.empty();
                }
                return Observable.just(stored);
            }
        });
    }

    /**
     * Emits one SyncResult: the server's revision and the notifications changed after
     * fromRevision (0 asks for all of them).
     */
    @Override
    public Observable getChanges(int userId, long fromRevision, ApiToken apiToken) {
        return _api
            .request(new ApiClient.RequestBuilder()
                .get()
                .route("notifications_sync")
                .urlParams(ObjectUtil.mapStrings("user_id", userId, "revision", fromRevision))
                .parser(new ApiResponseJsonParser<SyncResult>() {
                    @Override
                    public SyncResult parse(JSONObject body) throws JSONException {
                        // A null result becomes a JSONException, so the stream fails instead of
                        // emitting nothing useful. For example, user 7 with fromRevision 0 sends
                        // user_id "7" and revision "0".
                        SyncResult result = SyncResult.createFromJson(body, NotificationJsonParser.PARSER);
                        if (result == null) {
                            throw new JSONException("Unable to parse notifications sync result");
                        }
                        return result;
                    }
                })
                .auth(apiToken));
    }

    //------------------------------------------------
    //-- Read state
    //------------------------------------------------

    /**
     * Emits the number of the user's unread notifications of the given types (all types for null).
     */
    public Observable<Integer> getUnreadCount(final int userId, final Notification.Type[] types) {
        return Observable.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() {
                // Null widens to every Notification.Type value, so the count covers all types.
                return _table().getUnreadCount(userId, types != null ? types : Notification.Type.values());
            }
        });
    }

    /**
     * Emits one list: the user's unread notifications of the given types, newest first.
     */
    public Observable<List<Notification>> getUnreadNotifications(final int userId, final Notification.Type[] types) {
        return Observable.fromCallable(new Callable<List<Notification>>() {
            @Override
            public List<Notification> call() throws JSONException {
                // For two types and userId 5, in becomes "?, ?" and args holds "5" then the two
                // type names, so values stay out of the SQL text. Unlike getUnreadCount, null
                // types are not widened here.
                String[] args = new String[types.length + 1];
                StringBuilder in = new StringBuilder();
                args[0] = String.valueOf(userId);
                for (int i = 0; i < types.length; i++) {
                    in.append(i == 0 ? "?" : ", ?");
                    args[i + 1] = types[i].name();
                }

                List<Notification> output = new ArrayList<>();
                Cursor cursor = _database.getReadableDatabase().rawQuery(
                    "SELECT * FROM notifications WHERE user_id = ? AND read_at IS NULL AND notification_type IN (" + in + ") ORDER BY created_at DESC",
                    args
                );
                // finally closes the cursor even when a row fails to parse, which the callable's
                // throws clause allows.
                try {
                    while (cursor.moveToNext()) {
                        output.add(NotificationCursorParser.PARSER.parse(cursor));
                    }
                } finally {
                    cursor.close();
                }
                return output;
            }
        });
    }

    /**
     * Sets the read time on the stored copies and emits each updated notification.
     */
    public Observable<Notification> markAsReadDatabase(final int userId, final List<Notification> notifications, final String readAt) {
        return Observable.defer(new Callable<Observable<Notification>>() {
            @Override
            public Observable<Notification> call() {
                List<Notification> updated = new ArrayList<>();
                for (Notification notification : notifications) {
                    // Looked up by local id, and the stored row is what gets changed, not the
                    // passed object. Missing or already-read rows are skipped, so a repeated call
                    // emits nothing for them and keeps their first read time.
                    Notification stored = _table().getNotificationByLocalId(userId, notification.getLocalId());
                    if (stored != null && stored.getReadAt() == null) {
                        stored.setReadAt(readAt);
                        Notification result = _table().update(userId, stored);
                        if (result != null) {
                            updated.add(result);
                        }
                    }
                }
                // Emits only after the whole loop; if an update throws midway, nothing is emitted,
                // though rows updated before it stay written.
                return Observable.fromIterable(updated);
            }
        });
    }

    /**
     * Tells the server that the notifications with these remote ids were read at readAt
     * ("yyyy-MM-dd HH:mm:ss", UTC), with the given user's token.
     */
    public Observable markAsReadApi(User user, ApiToken apiToken, String readAt, int[] notificationIds) {
        // The ids go as one notification_ids body value, built by StringUtil.implode with a comma
        // separator; user_id goes in the URL.
        return _api
            .request(new ApiClient.RequestBuilder()
                .post()
                .route("notifications_mark_read")
                .urlParams(ObjectUtil.mapStrings("user_id", user.getUserId()))
                .bodyParams(ObjectUtil.mapStrings(
                    "read_at", readAt,
                    "notification_ids", StringUtil.implode(notificationIds, ",")))
                .auth(apiToken));
    }

    private static Observable<Notification> _justOrEmpty(Notification notification) {
        // The explicit type argument keeps empty() an Observable of Notification inside the
        // conditional.
        return notification != null ? Observable.just(notification) : Observable.<Notification>empty();
    }
}
