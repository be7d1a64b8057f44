package com.telmezo.data.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;

public abstract class FileUriUtil {

    /**
     * The local file a "file:" uri (or a bare path) names, or null for any other uri.
     */
    public static File getFile( Context context, Uri uri ) {
        if( uri == null ) {
            return null;
        }

        String scheme = uri.getScheme();
        if( ( scheme == null || ContentResolver.SCHEME_FILE.equals( scheme ) ) && uri.getPath() != null ) {
            return new File( uri.getPath() );
        }

        return null;
    }

    /**
     * The name the uri's content had at its source: the provider's display name for "content:"
     * uris, else the last path segment. Null when none is known.
     */
    public static String getOriginalFilename( Context context, Uri uri ) {
        if( uri == null ) {
            return null;
        }

        if( ContentResolver.SCHEME_CONTENT.equals( uri.getScheme() ) ) {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query( uri, new String[]{ OpenableColumns.DISPLAY_NAME }, null, null, null );
                if( cursor != null && cursor.moveToFirst() ) {
                    int index = cursor.getColumnIndex( OpenableColumns.DISPLAY_NAME );
                    if( index != -1 && !cursor.isNull( index ) ) {
                        return cursor.getString( index );
                    }
                }
            }
            catch( Exception e ) {
                // the provider can't tell: fall back to the path
            }
            finally {
                if( cursor != null ) {
                    cursor.close();
                }
            }
        }

        return uri.getLastPathSegment();
    }
}
