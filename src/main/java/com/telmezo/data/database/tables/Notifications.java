/*
 * Stores notifications per user in a local SQLite table, keyed by user id plus a local id, with an
 * optional remote id, the type, timestamps and the whole notification encoded as JSON text.
 * Lookups by remote or local id parse the first matching row with the cursor parser. Counts filter
 * by user, by null read or seen timestamps, and by a list of types. Insert and update write the
 * row and then read it back through getNotificationByLocalId, so callers get the stored form
 * rather than their own object. Lookup and count failures are logged and become null or zero,
 * while the two delete methods let database errors reach the caller.
 */
package com.telmezo.data.database.tables;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.telmezo.data.database.parsers.NotificationCursorParser;
import com.telmezo.data.models.Notification;
import com.telmezo.data.parsers.NotificationJsonParser;
import com.telmezo.data.util.ArrayUtil;
import com.telmezo.data.util.SqlUtil;

import org.json.JSONException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Every statement in this class filters on or binds user_id, so one user's calls never read or
 * change another user's rows.
 */
public class Notifications extends DatabaseTable {
    /**
     * Logger.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(Notifications.class);

    /**
     * Constructor.
     *
     * @param db
     */
    public Notifications(SQLiteDatabase db) {
        super(db, "notifications");
    }

    /**
     * @see com.telmezo.data.database.tables.DatabaseTable#create()
     */
    @Override
    public void create() {
        // The composite key lets the same local id exist once per user. remote_id, seen_at,
        // read_at and expires_at may be NULL, and insert binds NULL for them when the model value
        // is null.
        _db.execSQL(
            "CREATE TABLE notifications (" +
            "user_id INTEGER NOT NULL, " +
            "local_id TEXT NOT NULL, " +
            "remote_id INTEGER, " +
            "notification_type TEXT NOT NULL, " +
            "created_at TEXT NOT NULL, " +
            "seen_at TEXT, " +
            "read_at TEXT, " +
            "expires_at TEXT, " +
            "notification TEXT NOT NULL, " +
            "PRIMARY KEY (user_id, local_id)" +
            ")"
        );
    }

    /**
     * @see com.telmezo.data.database.tables.DatabaseTable#upgrade(int, int)
     */
    @Override
    public boolean upgrade(int oldVersion, int newVersion) {
        // Any stored schema older than version 27 is dropped and recreated, and its notifications
        // are lost. For example, oldVersion 25 rebuilds the table, while oldVersion 27 or later
        // leaves it alone and returns false.
        if(oldVersion < 21 || oldVersion < 27) {
            _db.execSQL("DROP TABLE IF EXISTS notifications");
            create();
            return true;
        }

        return false;
    }

    /**
     * Get notification by remote id.
     *
     * @param userId
     * @param remoteId
     *
     * @return
     */
    public Notification getNotificationByRemoteId(int userId, int remoteId) {
        Notification output = null;
        Cursor cursor = null;

        try {
            // The integer ids are turned into strings because rawQuery takes only string selection
            // arguments. The schema does not make remote_id unique, so LIMIT 1 makes the first
            // match the result when several rows share a remote id.
            cursor = _db.rawQuery(
               "SELECT * FROM notifications WHERE user_id = ? AND remote_id = ? LIMIT 1",
               new String[]{userId + "", remoteId + ""}
            );

            // An empty cursor leaves output null, so callers must handle a missing notification.
            if(cursor.getCount() != 0) {
                cursor.moveToFirst();
                output = NotificationCursorParser.PARSER.parse(cursor);
            }

        } catch (Exception ex) {
            // Any exception, including one thrown while parsing, is logged by message only and
            // yields null, so a failed query looks the same as no match.
            LOGGER.error("Error while fetching notification by remote id, message: " + ex.getMessage());

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return output;
    }

    /**
     * Get notification by local id.
     *
     * @param userId
     * @param localId
     *
     * @return
     */
    public Notification getNotificationByLocalId(int userId, String localId) {
        Notification output = null;
        Cursor cursor = null;

        try {
            // The primary key (user_id, local_id) allows at most one matching row, so LIMIT 1
            // drops nothing here.
            cursor = _db.rawQuery(
                "SELECT * FROM notifications WHERE user_id = ? AND local_id = ? LIMIT 1",
                new String[]{userId + "", localId}
            );

            if(cursor.getCount() != 0) {
                cursor.moveToFirst();
                output = NotificationCursorParser.PARSER.parse(cursor);
            }

        } catch(Exception ex) {
            LOGGER.error("Error while fetching notification by local id, message: " + ex.getMessage());

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return output;
    }

    /**
     * Get the count of unread notifications of the given types.
     *
     * @return
     */
    public int getUnreadCount(int userId, Notification.Type[] types) {
        // Counts the user's rows of the given types whose read_at is NULL; seen_at is not checked.
        return getCount(userId, true, false, types);
    }

    /**
     * Get count.
     *
     * @return
     */
    private int getCount(int userId, boolean onlyUnread, boolean onlyUnseen, Notification.Type[] types) {
        Cursor cursor = null;

        try {
            // Each true flag appends an IS NULL test, and SqlUtil then adds a notification_type
            // condition joined with AND. The argument array is the user id followed by the values
            // SqlUtil generates for the types, so their order must match the placeholders in that
            // condition. For example, onlyUnread true and onlyUnseen false gives WHERE user_id = ?
            // AND read_at IS NULL, followed by the type condition.
            cursor = _db.rawQuery(
                "SELECT COUNT(*) FROM notifications WHERE user_id = ? " +
                (onlyUnread ? "AND read_at IS NULL " : "") +
                (onlyUnseen ? "AND seen_at IS NULL " : "") +
                SqlUtil.generateSqlInCondition("notification_type", "AND", types),
                (String[]) ArrayUtil.merge(new String[][]{{userId + ""}, SqlUtil.generateSqlInParameters(types)})
            );

            // COUNT(*) returns one row, so this branch returns the count, and the finally block
            // still closes the cursor after that return.
            if(cursor.getCount() != 0) {
                cursor.moveToFirst();
                return cursor.getInt(0);
            }

        } catch(Exception ex) {
            // The log names the filters that were used. Returning 0 after an error means callers
            // cannot tell a failure from having no matching notifications.
            LOGGER.error(
                "Error while fetching " + (onlyUnread ? "unread " : "") +
                (onlyUnseen ? "unseen " : "") + "notifications count, message: " + ex.getMessage()
            );

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return 0;
    }

    /**
     * Insert a new notification.
     *
     * @param userId
     * @param notification
     *
     * @return
     */
    public Notification insert(int userId, Notification notification) {
        SQLiteStatement sqlStmt = null;

        try {
            // INSERT OR IGNORE skips a row whose (user_id, local_id) already exists instead of
            // failing. In that case executeInsert returns -1, the method returns null and the
            // existing row stays unchanged.
            sqlStmt = _db.compileStatement(
               "INSERT OR IGNORE INTO notifications " +
               "(user_id, local_id, remote_id, notification_type, created_at, expires_at, read_at, seen_at, notification) " +
               "VALUES " +
               "(?, ?, ?, ?, ?, ?, ?, ?, ?)"
            );

            sqlStmt.clearBindings();
            sqlStmt.bindLong(1, userId);
            sqlStmt.bindString(2, notification.getLocalId());

            if (notification.getRemoteId() != null) {
                sqlStmt.bindLong(3, notification.getRemoteId());
            } else {
                sqlStmt.bindNull(3);
            }

            // The type is stored as its enum constant name, so renaming a constant leaves existing
            // rows holding the old text.
            sqlStmt.bindString(4, notification.getNotificationType().name());
            sqlStmt.bindString(5, notification.getCreatedAt());

            if (notification.getExpiresAt() != null) {
                sqlStmt.bindString(6, notification.getExpiresAt());

            } else {
                sqlStmt.bindNull(6);
            }

            if (notification.getReadAt() != null) {
                sqlStmt.bindString(7, notification.getReadAt());

            } else {
                sqlStmt.bindNull(7);
            }

            if (notification.getSeenAt() != null) {
                sqlStmt.bindString(8, notification.getSeenAt());

            } else {
                sqlStmt.bindNull(8);
            }

            // The whole notification is encoded to JSON, including the fields that also have their
            // own columns. A JSONException here is caught below, nothing is written and null is
            // returned.
            sqlStmt.bindString(9, NotificationJsonParser.ENCODER.encode(notification).toString());

            // If inserted successfully, then fetch the stored notification again
            if(sqlStmt.executeInsert() > 0) {
                // getNotificationByLocalId can itself return null if its query or parsing fails,
                // even though the row was written.
                return getNotificationByLocalId(userId, notification.getLocalId());
            }

        } catch(JSONException ex) {
            // Only JSONException is caught. Other exceptions, such as the IllegalArgumentException
            // that bindString throws for a null value, reach the caller after the finally block
            // closes the statement.
            LOGGER.error("Error while inserting notification, message: " + ex.getMessage());

        } finally {
            if (sqlStmt != null) {
                sqlStmt.close();
            }
        }

        return null;
    }

    /**
     * Update the notification.
     *
     * @param userId
     * @param notification
     *
     * @return
     */
    public Notification update(int userId, Notification notification) {
        SQLiteStatement sqlStmt = null;

        try {
            // Rows are matched by (user_id, local_id). remote_id and notification_type are not in
            // the SET list, so an update never changes them, but the JSON column is rewritten from
            // the current model.
            sqlStmt = _db.compileStatement(
               "UPDATE OR IGNORE notifications SET " +
               "created_at = ?, read_at = ?, seen_at = ?, expires_at = ?, notification = ? " +
               "WHERE user_id = ? AND local_id = ?"
            );

            sqlStmt.clearBindings();
            sqlStmt.bindString(1, notification.getCreatedAt());

            if (notification.getReadAt() != null) {
                sqlStmt.bindString(2, notification.getReadAt());
            } else {
                sqlStmt.bindNull(2);
            }

            if (notification.getSeenAt() != null) {
                sqlStmt.bindString(3, notification.getSeenAt());
            } else {
                sqlStmt.bindNull(3);
            }

            if (notification.getExpiresAt() != null) {
                sqlStmt.bindString(4, notification.getExpiresAt());
            } else {
                sqlStmt.bindNull(4);
            }

            sqlStmt.bindString(5, NotificationJsonParser.ENCODER.encode(notification).toString());
            sqlStmt.bindLong(6, userId);
            sqlStmt.bindString(7, notification.getLocalId());

            // If updated successfully, then fetch the stored notification again
            if(sqlStmt.executeUpdateDelete() > 0) {
                // executeUpdateDelete returns the number of changed rows. Zero means no row had
                // that user and local id, and the method returns null without inserting one.
                return getNotificationByLocalId(userId, notification.getLocalId());
            }

        } catch(JSONException ex) {
            LOGGER.error("Error while updating notification, message: " + ex.getMessage());

        } finally {
            if (sqlStmt != null) {
                sqlStmt.close();
            }
        }

        return null;
    }

    /**
     * Delete the notification by remote id.
     *
     * @param userId
     * @param remoteId
     *
     * @return True on success
     */
    public boolean deleteByRemoteId(int userId, int remoteId) {
        SQLiteStatement sqlStmt = null;
        boolean success = false;

        try {
            // This removes every row of the user with that remote id, which may be more than one
            // because remote_id is not unique. There is no catch block, so SQLite errors propagate
            // after the statement is closed.
            sqlStmt = _db.compileStatement("DELETE FROM notifications WHERE user_id = ? AND remote_id = ?");

            sqlStmt.clearBindings();
            sqlStmt.bindLong(1, userId);
            sqlStmt.bindLong(2, remoteId);

            // Deleting a remote id that is not stored changes zero rows and returns false.
            success = (sqlStmt.executeUpdateDelete() > 0);

        } finally {
            if (sqlStmt != null) {
                sqlStmt.close();
            }
        }

        return success;
    }

    /**
     * Truncate table.
     */
    public void truncate(int userId) {
        LOGGER.debug("Truncate table for notifications");
        // Only the given user's rows are deleted; other users' notifications stay. execSQL binds
        // userId to the placeholder, and any SQLite error reaches the caller.
        _db.execSQL("DELETE FROM notifications WHERE user_id = ?", new Object[]{userId});
    }
}
