/*
 * Converts objects to and from Java serialization, either as a Base64 string or as a file. The
 * Base64 reader turns every failure into a logged null, while the file methods pass IOException
 * and ClassNotFoundException on to the caller. A file written by serializeToFile is read back by
 * deserializeFromFile.
 */
package com.telmezo.data.util;

import android.util.Base64;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class SerializationUtil {

    private static final Logger LOGGER = LoggerFactory.getLogger( SerializationUtil.class );

    /**
     * Reads back an object written with Java serialization and Base64 (NO_WRAP). A null input, or
     * any failure (logged), gives null.
     */
    public static Object deserializeBase64( String base64 ) {
        if( base64 == null ) {
            return null;
        }

        try {
            // NO_WRAP must match how the string was encoded; the ObjectInputStream constructor
            // reads the stream header, so bad bytes already fail here and land in the catch.
            ObjectInputStream input = new ObjectInputStream( new ByteArrayInputStream( Base64.decode( base64, Base64.NO_WRAP ) ) );
            try {
                return input.readObject();
            }
            finally {
                FileUtil.close( input );
            }
        }
        catch( Exception e ) {
            // Catching Exception also covers the IllegalArgumentException that Base64.decode
            // throws on malformed input, so callers see null for that too.
            LOGGER.error( "Unable to deserialize base64 encoded object: " + e.getMessage(), e );
        }

        return null;
    }

    /**
     * Writes the object (and all it reaches, which must be serializable) to the file, replacing
     * its content.
     */
    public static void serializeToFile( Object object, File file ) throws IOException {
        // Buffered, so the object graph is written in large chunks rather than one small write at
        // a time.
        ObjectOutputStream output = new ObjectOutputStream( new BufferedOutputStream( new FileOutputStream( file, false ) ) );
        try {
            output.writeObject( object );
        }
        finally {
            FileUtil.close( output );
        }
    }

    public static Object deserializeFromFile( File file ) throws IOException, ClassNotFoundException {
        FileInputStream fileInput = new FileInputStream( file );
        ObjectInputStream input = null;
        try {
            input = new ObjectInputStream( new BufferedInputStream( fileInput ) );
            return input.readObject();
        }
        finally {
            // When the ObjectInputStream constructor failed, for example on a file without a
            // serialization header, input is still null and only the raw file stream is open, so
            // that one is closed directly.
            if( input != null ) {
                FileUtil.close( input );
            }
            else {
                fileInput.close();
            }
        }
    }
}
