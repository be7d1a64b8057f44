/*
 * Defines the shows table, one row per user and show with the show stored as JSON text, and how it
 * is built and upgraded.
 */
package com.telmezo.data.database.tables;

import android.database.sqlite.SQLiteDatabase;

/**
 * Per-user show store, keyed by (user_id, show_id), the show kept as encoded JSON.
 */
public class Shows extends DatabaseTable {

    public Shows(SQLiteDatabase db) {
        super(db, "shows");
    }

    @Override
    public void create() {
        _db.execSQL(
            "CREATE TABLE shows (" +
            "user_id INTEGER NOT NULL, " +
            "show_id INTEGER NOT NULL, " +
            "show TEXT NOT NULL, " +
            "PRIMARY KEY (user_id, show_id)" +
            ")"
        );
    }

    @Override
    public boolean upgrade(int oldVersion, int newVersion) {
        // Any database older than version 27 loses its stored shows. Returning true makes
        // DatabaseManager log the recreation.
        if(oldVersion < 27) {
            // IF EXISTS lets this run even when the old database never had the table.
            _db.execSQL("DROP TABLE IF EXISTS shows");
            create();
            return true;
        }

        return false;
    }
}
