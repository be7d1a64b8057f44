/*
 * Persists queued background jobs in SQLite, one row per queue name, job name and job key. Each
 * row holds the creation time, a delay, the owning user id (0 when there is none), an optional API
 * token encoded as JSON, and a JSON payload. Jobs are added with insert and read back through the
 * cursor parser, either as the oldest job of a queue or by their full key. delete removes a job by
 * the same three-part key. insert and the lookups log failures and return false or null, while
 * delete lets database errors reach the caller.
 */
package com.telmezo.data.database.tables;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.telmezo.data.database.parsers.QueuedJobCursorParser;
import com.telmezo.data.parsers.ApiTokenJsonParser;
import com.telmezo.data.queues.QueuedJob;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class QueuedJobs extends DatabaseTable {
    /**
     * Logger.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(QueuedJobs.class);

    /**
     * Constructor.
     *
     * @param db
     */
    public QueuedJobs(SQLiteDatabase db) {
        super(db, "queued_jobs");
    }

    /**
     * @see com.telmezo.data.database.tables.DatabaseTable#create()
     */
    @Override
    public void create() {
        // The three-part primary key makes each job key unique within its queue and job name.
        // delay and user_id default to 0, and api_token is the only nullable column.
        _db.execSQL(
            "CREATE TABLE queued_jobs (" +
            "queue_name TEXT NOT NULL, " +
            "job_name TEXT NOT NULL, " +
            "job_key TEXT NOT NULL, " +
            "created_at TEXT NOT NULL, " +
            "delay INTEGER NOT NULL DEFAULT 0, " +
            "user_id INTEGER NOT NULL DEFAULT 0, " +
            "api_token TEXT, " +
            "payload TEXT NOT NULL, " +
            "PRIMARY KEY (queue_name, job_name, job_key)" +
            ")"
        );
    }

    /**
     * @see com.telmezo.data.database.tables.DatabaseTable#upgrade(int, int)
     */
    @Override
    public boolean upgrade(int oldVersion, int newVersion) {
        // Schemas older than version 19 are dropped and recreated, so any pending jobs stored
        // there are lost. For oldVersion 19 or later nothing changes and false is returned.
        if(oldVersion < 19) {
            _db.execSQL("DROP TABLE IF EXISTS queued_jobs");
            create();
            return true;
        }

        return false;
    }

    /**
     * Insert a new job.
     *
     * @param queuedJob
     *
     * @return
     */
    public boolean insert(QueuedJob queuedJob) {
        SQLiteStatement sqlStmt = null;

        try {
            // This is a plain INSERT, so a second job with the same queue, name and key breaks the
            // primary key. The exception is caught below and insert returns false.
            sqlStmt = _db.compileStatement("INSERT INTO queued_jobs (" +
                "queue_name, job_name, job_key, created_at, delay, user_id, api_token, payload" +
                ") VALUES (" +
                "?, ?, ?, ?, ?, ?, ?, ?" +
                ")"
            );

            sqlStmt.clearBindings();
            sqlStmt.bindString(1, queuedJob.getQueueName());
            sqlStmt.bindString(2, queuedJob.getName());
            sqlStmt.bindString(3, queuedJob.getKey());
            sqlStmt.bindString(4, queuedJob.getCreatedAt());
            sqlStmt.bindLong(5, queuedJob.getDelay());

            // A job without a user is stored with user_id 0, the same value as the column default.
            if (queuedJob.getUser() != null) {
                sqlStmt.bindLong(6, queuedJob.getUser().getUserId());

            } else {
                sqlStmt.bindLong(6, 0);
            }

            // The token is stored as JSON text from ApiTokenJsonParser, and a missing token is
            // stored as NULL.
            if (queuedJob.getApiToken() != null) {
                sqlStmt.bindString(7,
                    queuedJob.getApiToken() != null ?
                    ApiTokenJsonParser.ENCODER.encode(queuedJob.getApiToken()).toString() :
                    null
                );
            } else {
                sqlStmt.bindNull(7);
            }

            // A null payload is stored as the text of an empty JSON object, because the column is
            // NOT NULL.
            sqlStmt.bindString(8, queuedJob.getPayload() != null ? queuedJob.getPayload().toString() : "{}");

            // executeInsert returns the new rowid or -1, so true means a row was written.
            return (sqlStmt.executeInsert() > 0);

        } catch(Exception ex) {
            // Any failure, including JSON encoding or a duplicate key, is logged with its stack
            // trace and reported as false.
            LOGGER.error("Error while insert queued job, message: " + ex.getMessage(), ex);

        } finally {
            if (sqlStmt != null) {
                sqlStmt.close();
            }
        }

        return false;
    }

    /**
     * Fetch next job for queue, if any, or null.
     *
     * @param queueName
     *
     * @return Job or null
     */
    public QueuedJob getNextJob(String queueName) {
        Cursor cursor = null;

        try {
            // Sorting by created_at ascending and parsing only the first row returns the oldest
            // job first. created_at is TEXT, so the order follows string comparison of the stored
            // values. delay is not part of the query, so a delayed job can still be returned.
            cursor = _db.rawQuery(
                "SELECT * FROM queued_jobs WHERE queue_name = ? ORDER BY created_at ASC",
                new String[]{queueName}
            );

            // The whole result set is fetched but only the first row is parsed, and an empty queue
            // returns null.
            if(cursor.getCount() != 0) {
                cursor.moveToFirst();
                return QueuedJobCursorParser.PARSER.parse(cursor);
            }

        } catch(Exception ex) {
            LOGGER.error("Error while fetching next job for queue: " + queueName + ", message: " + ex.getMessage(), ex);

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return null;
    }

    /**
     * Get job or null.
     *
     * @param queueName
     * @param jobName
     * @param jobKey
     *
     * @return Job or null
     */
    public QueuedJob getJob(String queueName, String jobName, String jobKey) {
        Cursor cursor = null;

        try {
            // The three columns form the primary key, so at most one row matches and the ORDER BY
            // does not change the result.
            cursor = _db.rawQuery(
                "SELECT * FROM queued_jobs WHERE queue_name = ? AND job_name = ? AND job_key = ? ORDER BY created_at ASC",
                new String[]{queueName, jobName, jobKey}
            );

            if(cursor.getCount() != 0) {
                cursor.moveToFirst();
                return QueuedJobCursorParser.PARSER.parse(cursor);
            }

        } catch(Exception ex) {
            // Only the message is logged here, without the stack trace. An error returns null, the
            // same as a missing job.
            LOGGER.error("Error while fetching job for queue: " + queueName + ", message: " + ex.getMessage());

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return null;
    }

    /**
     * Delete a Job.
     *
     * @param queuedJob
     *
     * @return
     */
    public boolean delete(QueuedJob queuedJob) {
        SQLiteStatement sqlStmt = null;
        boolean success = false;

        try {
            // The key comes from the job object, so it must carry the same queue name, name and
            // key it was inserted with. There is no catch block, so database errors reach the
            // caller after the statement is closed.
            sqlStmt = _db.compileStatement("DELETE FROM queued_jobs WHERE queue_name = ? AND job_name = ? AND job_key = ?");

            sqlStmt.clearBindings();
            sqlStmt.bindString(1, queuedJob.getQueueName());
            sqlStmt.bindString(2, queuedJob.getName());
            sqlStmt.bindString(3, queuedJob.getKey());

            // Deleting a job that was never stored, or was already deleted, changes no rows,
            // returns false and logs nothing.
            success = (sqlStmt.executeUpdateDelete() > 0);
            if(success) {
                LOGGER.debug("Deleted job " + queuedJob);
            }

        } finally {
            if (sqlStmt != null) {
                sqlStmt.close();
            }
        }

        return success;
    }
}
