/*
 * Turns a notifications row back into a Notification by parsing the JSON text in its notification
 * column and decoding it.
 */
package com.telmezo.data.database.parsers;

import android.database.Cursor;

import com.telmezo.data.models.Notification;
import com.telmezo.data.parsers.NotificationJsonParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a notifications row: the notification is the JSON copy in the notification column.
 */
public abstract class NotificationCursorParser {

    public static final CursorParser<Notification> PARSER = new CursorParser<Notification>() {
        @Override
        public Notification parse(Cursor cursor) throws JSONException {
            // A cursor without that column throws IllegalArgumentException here.
            String json = cursor.getString(cursor.getColumnIndexOrThrow("notification"));

            // Stored text that is not valid JSON throws JSONException, which parse passes on to
            // its caller.
            return (Notification) NotificationJsonParser.DECODER.decode(new JSONObject(json));
        }
    };
}
