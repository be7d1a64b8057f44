package com.telmezo.data.database.tables;

import android.database.sqlite.SQLiteDatabase;

/**
 * A table of the app database. DatabaseManager creates every table when the database is created
 * and lets each one upgrade itself when the database version grows.
 */
public abstract class DatabaseTable {

    protected final SQLiteDatabase _db;
    protected final String _name;

    public DatabaseTable(SQLiteDatabase db, String name) {
        _db = db;
        _name = name;
    }

    public String getName() {
        return _name;
    }

    /**
     * Create the table in a new database.
     */
    public abstract void create();

    /**
     * Bring the table from oldVersion to newVersion.
     *
     * @return True if the table was recreated
     */
    public abstract boolean upgrade(int oldVersion, int newVersion);
}
