package com.telmezo.data.database.parsers;

import android.database.Cursor;

import org.json.JSONException;

/**
 * Builds a model from the cursor's current row.
 */
public interface CursorParser<T> {

    T parse(Cursor cursor) throws JSONException;
}
