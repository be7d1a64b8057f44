package com.telmezo.data.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.telmezo.data.bus.EventBus;
import com.telmezo.data.database.tables.DatabaseTable;
import com.telmezo.data.database.tables.Notifications;
import com.telmezo.data.database.tables.QueuedJobs;
import com.telmezo.data.database.tables.Revisions;
import com.telmezo.data.database.tables.Shows;
import com.telmezo.recording.draft.DraftsTable;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The app's SQLite database. Its schema is the tables in data.database.tables: each creates itself
 * in a new database and upgrades itself from an older version.
 */
public class DatabaseManager extends SQLiteOpenHelper {

    private static final Logger LOGGER = LoggerFactory.getLogger(DatabaseManager.class);

    public static final String DATABASE_NAME = "studio.db";

    /**
     * The newest version any table upgrades to (Notifications recreates itself below 27).
     */
    public static final int DATABASE_VERSION = 27;

    private Map<Class, DatabaseTable> _tables;

    public DatabaseManager(Context context, EventBus bus) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    private static List<DatabaseTable> _createTables(SQLiteDatabase db) {
        return Arrays.asList(new Notifications(db), new QueuedJobs(db), new Revisions(db), new Shows(db), new DraftsTable(db));
    }

    /**
     * The table of the given class, on the writable database (opened, created or upgraded on the
     * first call).
     */
    public synchronized <T extends DatabaseTable> T getTable(Class<T> type) {
        if (_tables == null) {
            _tables = new HashMap<>();

            for (DatabaseTable table : _createTables(getWritableDatabase())) {
                _tables.put(table.getClass(), table);
            }
        }

        return type.cast(_tables.get(type));
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        LOGGER.info("Creating database version " + DATABASE_VERSION);

        for (DatabaseTable table : _createTables(db)) {
            table.create();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LOGGER.info("Upgrading database from version " + oldVersion + " to " + newVersion);

        for (DatabaseTable table : _createTables(db)) {
            if (table.upgrade(oldVersion, newVersion)) {
                LOGGER.info("Recreated table " + table.getName());
            }
        }
    }
}
