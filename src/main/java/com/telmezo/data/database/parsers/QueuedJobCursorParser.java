/*
 * Rebuilds a QueuedJob from one queued_jobs row through its chained setters, reading each column
 * by name. The api_token and payload columns hold JSON text that is parsed back into objects.
 */
package com.telmezo.data.database.parsers;

import android.database.Cursor;

import com.telmezo.data.api.ApiToken;
import com.telmezo.data.models.User;
import com.telmezo.data.parsers.ApiTokenJsonParser;
import com.telmezo.data.queues.QueuedJob;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a queued_jobs row. User id 0 stands for no user; the user is rebuilt from its id only.
 */
public abstract class QueuedJobCursorParser {

    public static final CursorParser<QueuedJob> PARSER = new CursorParser<QueuedJob>() {
        @Override
        public QueuedJob parse(Cursor cursor) throws JSONException {
            // Read before the chain so the zero check below can choose between a new User and
            // null.
            int userId = cursor.getInt(cursor.getColumnIndexOrThrow("user_id"));
            // The token's index is looked up once because it is used twice: for the null test and
            // for the read.
            int tokenIndex = cursor.getColumnIndexOrThrow("api_token");

            // A null api_token column gives a job with no token; otherwise the stored JSON is
            // decoded. The payload is always parsed, so payload text that is not valid JSON ends
            // the whole parse with a JSONException.
            return new QueuedJob()
                .setQueueName(cursor.getString(cursor.getColumnIndexOrThrow("queue_name")))
                .setName(cursor.getString(cursor.getColumnIndexOrThrow("job_name")))
                .setKey(cursor.getString(cursor.getColumnIndexOrThrow("job_key")))
                .setCreatedAt(cursor.getString(cursor.getColumnIndexOrThrow("created_at")))
                .setDelay(cursor.getLong(cursor.getColumnIndexOrThrow("delay")))
                .setUser(userId != 0 ? new User(userId) : null)
                .setApiToken(cursor.isNull(tokenIndex) ? null :
                    (ApiToken) ApiTokenJsonParser.DECODER.decode(new JSONObject(cursor.getString(tokenIndex))))
                .setPaylod(new JSONObject(cursor.getString(cursor.getColumnIndexOrThrow("payload"))));
        }
    };
}
