/*
 * Exposes draft audio files read-only through content URIs. getUri records each draft's file in a
 * static in-memory map keyed by draft id and file name, and builds the matching URI. getType,
 * openFile and query resolve a URI back through that map, so only URIs built by getUri in this
 * process resolve. Writes through the provider are not supported.
 */
package com.telmezo.recording.draft;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import com.telmezo.data.models.Draft;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Read-only provider of draft audio files, for sharing (export) and the asset picker. It serves
 * only the files getUri handed out: content://PACKAGE.drafts/DRAFT_ID/AUDIO_FILENAME.
 */
public class DraftsProvider extends ContentProvider {

    /**
     * Shared by every caller and every provider call, hence concurrent; entries are never removed,
     * and a second getUri for the same key replaces the file.
     */
    private static final Map<String, File> FILES = new ConcurrentHashMap<>();

    public static String getAuthority(Context context) {
        return context.getPackageName() + ".drafts";
    }

    public static Uri getUri(Context context, Draft draft) {
        if (draft == null || draft.getAudioFile() == null) {
            return null;
        }

        // The key mirrors the URI's two path segments built below, which _getFile joins back with
        // a slash.
        String key = draft.getDraftId() + "/" + draft.getAudioFilename();
        FILES.put(key, draft.getAudioFile());

        return new Uri.Builder()
            .scheme("content")
            .authority(getAuthority(context))
            .appendPath(String.valueOf(draft.getDraftId()))
            .appendPath(draft.getAudioFilename())
            .build();
    }

    private static File _getFile(Uri uri) {
        List<String> segments = uri.getPathSegments();
        // A path with other than two segments, or a key never registered, gives null.
        return segments.size() == 2 ? FILES.get(segments.get(0) + "/" + segments.get(1)) : null;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        // Known files are always typed audio/mpeg; unknown URIs get null.
        return _getFile(uri) != null ? "audio/mpeg" : null;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = _getFile(uri);

        // A registered file that has since been deleted is also reported as not found.
        if (file == null || !file.exists()) {
            throw new FileNotFoundException("No draft file for " + uri);
        }

        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        File file = _getFile(uri);

        if (file == null) {
            return null;
        }

        // Without a projection, both openable columns are returned.
        if (projection == null) {
            projection = new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE};
        }

        MatrixCursor cursor = new MatrixCursor(projection, 1);
        Object[] row = new Object[projection.length];

        // Requested columns other than display name and size stay null in the single row.
        for (int i = 0; i < projection.length; i++) {
            if (OpenableColumns.DISPLAY_NAME.equals(projection[i])) {
                row[i] = file.getName();
            } else if (OpenableColumns.SIZE.equals(projection[i])) {
                row[i] = file.length();
            }
        }

        cursor.addRow(row);
        return cursor;
    }

    /**
     * Insert, update and delete change nothing: insert returns null and the other two report zero
     * rows.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }
}
