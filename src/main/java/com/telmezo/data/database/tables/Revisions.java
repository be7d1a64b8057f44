/*
 * Keeps one revision number per table name and user in SQLite, read with getRevision and written
 * with saveRevision. A missing row or a failed query yields revision 0, and saving replaces any
 * earlier value for the same pair.
 */
package com.telmezo.data.database.tables;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Revisions extends DatabaseTable {
    /**
     * Logger.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(Revisions.class);

    /**
     * Constructor.
     *
     * @param db
     */
    public Revisions(SQLiteDatabase db) {
        super(db, "revisions");
    }

    /**
     * @see com.telmezo.data.database.tables.DatabaseTable#create()
     */
    @Override
    public void create() {
        LOGGER.info("Creating database table revisions");

        // The primary key (table_name, user_id) is what lets saveRevision overwrite the earlier
        // value with INSERT OR REPLACE.
        _db.execSQL(
            "CREATE TABLE revisions (" +
                "table_name TEXT NOT NULL, " +
                "user_id INTEGER NOT NULL, " +
                "revision INTEGER NOT NULL, " +
                "PRIMARY KEY (table_name, user_id)" +
            ")"
        );
    }

    /**
     * @see com.telmezo.data.database.tables.DatabaseTable#upgrade(int, int)
     */
    @Override
    public boolean upgrade(int oldVersion, int newVersion) {
        // Versions before 7 get a fresh table and lose their stored revisions, which then read as
        // 0 until they are saved again.
        if(oldVersion < 7) {
            _db.execSQL("DROP TABLE IF EXISTS revisions");
            create();

            return true;
        }

        return false;
    }

    /**
     * Get the revision for the given table, or zero.
     *
     * @param tableName
     * @param userId
     *
     * @return
     */
    public long getRevision(String tableName, int userId) {
        Cursor cursor = null;
        long revision = 0;

        try {
            cursor = _db.rawQuery(
                "SELECT revision FROM revisions WHERE table_name = ? AND user_id = ?",
                new String[]{tableName, userId + ""}
            );

            if(cursor.getCount() != 0) {
                cursor.moveToFirst();
                // The column is found by name; since the query selects only revision, it is index
                // 0. For example, a stored revision 42 for table "notifications" and user 5
                // returns 42, while a pair that was never saved returns the initial 0.
                revision = cursor.getLong(cursor.getColumnIndex("revision"));
            }

        } catch(Exception ex) {
            LOGGER.error("Error while fetching revision shows, message: " + ex.getMessage());

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return revision;
    }

    /**
     * Save the revision for the given table.
     *
     * @param tableName
     * @param userId
     * @param revision
     */
    public void saveRevision(String tableName, int userId, long revision) {
        // INSERT OR REPLACE removes any row with the same table name and user before inserting, so
        // saving 10 after 7 leaves one row holding 10. The values are not compared, so a lower
        // revision also overwrites a higher one. Errors are not caught.
        _db.execSQL(
            "INSERT OR REPLACE INTO revisions (" +
                "revision, table_name, user_id" +
            ") VALUES " +
            "(?,?,?)",
            new Object[]{revision, tableName, userId}
        );
    }
}
