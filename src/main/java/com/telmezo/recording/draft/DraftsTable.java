/*
 * Persists Draft objects in SQLite: each row stores the encoded JSON payload plus copies of the
 * id, creation time and file names used for filtering and ordering. Writes encode through _encode,
 * and every read goes through _query, which decodes payloads and drops rows that fail to decode.
 * insert and update check existence first and return false instead of writing.
 */
package com.telmezo.recording.draft;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telmezo.data.database.tables.DatabaseTable;
import com.telmezo.data.models.Draft;
import com.telmezo.data.parsers.DraftJsonParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The local drafts. Each row keeps the draft as JSON (DraftJsonParser) beside the columns the
 * queries select and sort on.
 */
public class DraftsTable extends DatabaseTable {

    private static final Logger LOGGER = LoggerFactory.getLogger(DraftsTable.class);

    public DraftsTable(SQLiteDatabase db) {
        super(db, "drafts");
    }

    @Override
    public void create() {
        _db.execSQL(
            "CREATE TABLE drafts (" +
            "draft_id INTEGER PRIMARY KEY, " +
            "created_at TEXT, " +
            "audio_file_name TEXT, " +
            "samples_file_name TEXT, " +
            "payload TEXT NOT NULL" +
            ")"
        );
    }

    @Override
    public boolean upgrade(int oldVersion, int newVersion) {
        // Databases from before the drafts table get it created
        _db.execSQL("CREATE TABLE IF NOT EXISTS drafts (" +
            "draft_id INTEGER PRIMARY KEY, created_at TEXT, audio_file_name TEXT, samples_file_name TEXT, payload TEXT NOT NULL)");
        return false;
    }

    /**
     * Insert a draft; false if one with the same id exists.
     */
    public boolean insert(Draft draft) throws Exception {
        // Checked in advance so that a duplicate id returns false rather than raising a
        // primary-key constraint error from the insert.
        Cursor cursor = _db.rawQuery("SELECT draft_id FROM drafts WHERE draft_id = ?", new String[]{String.valueOf(draft.getDraftId())});
        try {
            if (cursor.getCount() > 0) {
                return false;
            }
        } finally {
            cursor.close();
        }

        // The plain columns duplicate values held in the payload; both are written together so
        // that query filters and decoded drafts agree.
        _db.execSQL("INSERT INTO drafts (draft_id, created_at, audio_file_name, samples_file_name, payload) VALUES (?, ?, ?, ?, ?)",
            new Object[]{draft.getDraftId(), draft.getCreatedAt(), draft.getAudioFilename(), draft.getSamplesFilename(), _encode(draft)});
        return true;
    }

    /**
     * Update a draft; false if it isn't stored.
     */
    public boolean update(Draft draft) throws Exception {
        // Existence goes through get, which decodes the payload, so a row whose JSON can't be
        // decoded counts as missing and update returns false for it.
        if (get(draft.getDraftId()) == null) {
            return false;
        }

        _db.execSQL("UPDATE drafts SET created_at = ?, audio_file_name = ?, samples_file_name = ?, payload = ? WHERE draft_id = ?",
            new Object[]{draft.getCreatedAt(), draft.getAudioFilename(), draft.getSamplesFilename(), _encode(draft), draft.getDraftId()});
        return true;
    }

    /**
     * Delete a draft; false if it isn't stored.
     */
    public boolean delete(Draft draft) {
        // True when at least one row matched the id.
        return _db.delete("drafts", "draft_id = ?", new String[]{String.valueOf(draft.getDraftId())}) > 0;
    }

    public Draft get(long draftId) {
        List<Draft> drafts = _query("SELECT payload FROM drafts WHERE draft_id = ?", String.valueOf(draftId));
        // draft_id is the primary key, so at most one row comes back.
        return drafts.isEmpty() ? null : drafts.get(0);
    }

    public boolean existAudioFilename(String filename) {
        // Rows whose payload fails to decode don't count as matches.
        return !_query("SELECT payload FROM drafts WHERE audio_file_name = ?", filename).isEmpty();
    }

    /**
     * A page of drafts, newest first, created before lastCreatedAt (all when it is null).
     */
    public List<Draft> getPage(String lastCreatedAt, int size) {
        if (lastCreatedAt == null) {
            return _query("SELECT payload FROM drafts ORDER BY created_at DESC, draft_id DESC LIMIT ?", String.valueOf(size));
        }

        // created_at is TEXT, so it is compared and sorted as a string; the next page starts
        // strictly before lastCreatedAt, and draft_id breaks ties within a page.
        return _query("SELECT payload FROM drafts WHERE created_at < ? ORDER BY created_at DESC, draft_id DESC LIMIT ?", lastCreatedAt, String.valueOf(size));
    }

    public List<Draft> getWithoutSamples() {
        // Drafts whose row has no samples file name, newest first.
        return _query("SELECT payload FROM drafts WHERE samples_file_name IS NULL ORDER BY created_at DESC");
    }

    private static String _encode(Draft draft) throws Exception {
        return DraftJsonParser.ENCODER.encode(draft).toString();
    }

    private List<Draft> _query(String sql, String... args) {
        List<Draft> drafts = new ArrayList<>();
        Cursor cursor = _db.rawQuery(sql, args);

        try {
            while (cursor.moveToNext()) {
                try {
                    // Column 0 is the payload, the only column every query here selects.
                    drafts.add(DraftJsonParser.DECODER.decode(new JSONObject(cursor.getString(0))));
                } catch (Exception e) {
                    // A bad row is logged and skipped, so one corrupt payload doesn't fail the
                    // whole list.
                    LOGGER.error("Unable to read a stored draft: " + e.getMessage(), e);
                }
            }
        } finally {
            cursor.close();
        }

        return drafts;
    }
}
