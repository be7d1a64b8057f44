/*
 * Static file helpers: quiet closing, reading and writing whole files, deleting, copying,
 * appending, zipping a single file, and turning a content Uri into a local File. download wraps
 * downloadToDir in an Observable; downloadToDir returns the Uri's existing local file when
 * FileUriUtil resolves one, otherwise makes a temp file in the destination directory via
 * createTempFile and fills it with downloadToFile. Most helpers report failure by returning false
 * or null after logging, while the download path lets exceptions reach the caller.
 */
package com.telmezo.data.util;

import android.content.Context;
import android.net.Uri;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class FileUtil {

    private static final Logger LOG = LoggerFactory.getLogger( FileUtil.class );

    // --------------------------------------------------------------------
    // UTILITY METHODS TO OVERCOME SIMPLE IO FAILURES
    // --------------------------------------------------------------------

    public static void close( Closeable stream ) {
        // Any exception from close is swallowed, and null is accepted, so this can be called from
        // finally blocks and more than once on the same stream.
        try {
            if( stream != null ) {
                stream.close();
            }
        }
        catch( Exception ignored ) {}
    }

    public static String read( File file ) {
        // The buffer is sized from the file's length at this moment; readFully throws if fewer
        // bytes can be read, which ends in the catch and a null result.
        byte[] bytes = new byte[ (int) file.length() ];
        RandomAccessFile data = null;
        try {
            data = new RandomAccessFile( file, "r" );
            data.readFully( bytes );
            data.close();
            // The bytes are decoded with the platform default charset, matching writeFile(File,
            // String) below.
            return new String( bytes );
        }
        catch( IOException e ) {
            // do nothing
        }
        finally {
            close( data );
        }
        // Reached on any IOException, including a missing file, so null means the content could
        // not be read.
        return null;
    }

    public static boolean safeDelete( File file ) {
        if( file != null ) {
            // delete returns false both when the file does not exist and when it could not be
            // removed.
            return file.delete();
        }
        // return true to mean that file was already deleted in the past
        return true;
    }

    public static boolean writeFile( File file, String data ) {
        // getBytes uses the platform default charset, and the whole byte array is written.
        byte[] bytes = data.getBytes();
        return writeFile( file, bytes, 0, bytes.length );
    }

    public static boolean writeFile( File file, byte[] bytes, int offset, int length ) {
        FileOutputStream stream = null;
        try {
            // Opening with append set to false truncates any existing content before writing.
            stream = new FileOutputStream( file, false );
            stream.write( bytes, offset, length );
            close( stream );
            return true;
        }
        catch( Exception e ) {
            LOG.warn( "Unable to write file " + file.getAbsolutePath() + ": " + e.getMessage() );
        }
        finally {
            close( stream );
        }
        return false;
    }

    // ---------------------------------------------------------------
    // FILE MANIPULATION METHODS
    // ---------------------------------------------------------------


    /**
     * It download an uri and create a physical file. If uri is an existing file path,
     * it won't download/copy the file and just return a reference to the input file.
     */
    public static Observable<File> download( final Context context, final File destinationDir, final Uri uri ) {
        // The download runs only when subscribed, on whatever thread the subscriber schedules, and
        // emits one File followed by completion, or a single error.
        return Observable.create( new ObservableOnSubscribe<File>() {
            @Override
            public void subscribe( ObservableEmitter<File> emitter ) {
                try {

                    File file = downloadToDir( context, uri, destinationDir );

                    emitter.onNext( file );
                    emitter.onComplete();

                } catch( Exception e ) {
                    emitter.onError( e );
                }
            }
        });
    }

    public static File downloadToDir( Context context, Uri uri, File destinationDir ) throws IOException {
        // When the Uri maps to a file that already exists, that same file is returned and nothing
        // is copied.
        File output = FileUriUtil.getFile( context, uri );

        if( output == null || !output.exists() ) {
            String originalName = FileUriUtil.getOriginalFilename( context, uri );
            // The temp file keeps the original extension when one is known, for example
            // "photo.jpg" gives suffix ".jpg", while an unknown name or a name without an
            // extension gives ".tmp".
            String extension = originalName != null ? getFileExtension( new File(originalName) ) : null;
            output = createTempFile( destinationDir, "temp", "." + (extension != null ? extension : "tmp") );

            if( output != null ) {
                try {
                    // On any failure the partly written temp file is deleted before the exception
                    // is rethrown, so no stray file is left in the destination directory.
                    output = downloadToFile( context, uri, output );
                }
                catch( Exception e ) {
                    if( output.exists() ) {
                        output.delete();
                    }
                    throw e;
                }
            }
            else {
                // createTempFile returns null after logging instead of throwing; sneakyThrow
                // raises this checked Exception without declaring it, and the throw keyword here
                // only satisfies the compiler.
                throw sneakyThrow( new Exception( "Unable to create temporary file" ) );
            }
        }
        return output;
    }

    public static File downloadToFile( Context context, Uri uri, File file ) throws IOException {
        InputStream is = null;
        OutputStream os = null;

        try {
            byte[] buffer = new byte[1024 * 256];

            is = context.getContentResolver().openInputStream( uri );
            os = new FileOutputStream( file );

            int count;
            // Copies in 256 KB chunks until read signals end of stream.
            while( ( count = is.read( buffer ) ) > 0 ) {
                os.write( buffer,  0, count );
            }

            return file;
        }
        finally {
            // Both streams are closed even when reading or writing fails; the IOException still
            // propagates to the caller.
            close( is );
            close( os );
        }
    }

    public static File createTempFile( File dir, String prefix, String suffix ) {
        try {
            // Missing parent directories are created first; a null dir makes File.createTempFile
            // use the system default temp directory.
            if( dir != null && !dir.exists() ) {
                dir.mkdirs();
            }
            return File.createTempFile( prefix, suffix, dir );
        }
        catch( Exception e ) {
            LOG.warn( "Unable to create temporary file in " + ( dir != null ? dir.getAbsolutePath() : "default temp directory" ) + ": " + e.getMessage(), e  );
        }
        return null;
    }

    public static String getFileExtension( File file ) {
        String name = file != null ? file.getName() : null;
        if( name != null && !name.isEmpty() ) {
            int index = name.lastIndexOf( '.' );
            // Only the text after the last dot counts: "a.tar.gz" gives "gz", ".bashrc" gives
            // "bashrc", while "README" and "name." both give null.
            return index != -1 && index != name.length() - 1 ? name.substring( index + 1 ): null;
        }
        else {
            return null;
        }
    }

    public static boolean appendFile( File to, File from ) {
        FileChannel fin = null;
        FileOutputStream fos = null;
        FileChannel fout = null;
        FileInputStream fis = null;

        boolean result = false;

        try {
            // Only the length measured here is transferred, and the result is true only if that
            // many bytes were moved in the single transferTo call.
            long size = from.length();

            fis = new FileInputStream( from );
            fin = fis.getChannel();

            // Append mode keeps the existing content of the target and adds the source after it.
            fos = new FileOutputStream( to, true ) ;
            fout = fos.getChannel();

            result = fin.transferTo( 0, size, fout ) == size;
        }
        catch( Exception e ) {
            LOG.warn("Unable to append file " + from.getAbsolutePath() + " to file " + to.getAbsolutePath() + ": " + e.getMessage());
        }
        finally {
            // Channels are closed before their streams, and each close ignores errors, so the
            // result already computed is returned unchanged.
            close( fin );
            close( fout );
            close( fis );
            close( fos );
        }

        return result;
    }

    public static boolean copy( File from, File to ) {
        FileChannel fin = null;
        FileOutputStream fos = null;
        FileChannel fout = null;
        FileInputStream fis = null;

        boolean result = false;

        try {
            long size = from.length();

            fis = new FileInputStream( from );
            fin = fis.getChannel();

            // Unlike appendFile, the destination is truncated, so the result is an exact copy when
            // the transfer is complete.
            fos = new FileOutputStream( to, false ) ;
            fout = fos.getChannel();

            // transferTo may move fewer bytes than asked in one call; any shortfall is reported as
            // false.
            result = fin.transferTo( 0, size, fout ) == size;
        }
        catch( Exception e ) {
            LOG.warn("Unable to copy file " + from.getAbsolutePath() + " to file " + to.getAbsolutePath() + ": " + e.getMessage());
        }
        finally {
            close( fin );
            close( fout );
            close( fis );
            close( fos );
        }

        return result;
    }

    public static boolean compressFile( File to, File from, String entryName ) {
        FileInputStream is = null;
        FileOutputStream fos = null;
        ZipOutputStream zos = null;

        try {
            is = new FileInputStream( from );
            fos = new FileOutputStream( to );
            zos = new ZipOutputStream( new BufferedOutputStream( fos ) );

            byte[] buffer = new byte[8192];
            // Reading is bounded by the length measured up front, so bytes added to the source
            // afterwards are not compressed.
            int len = (int) from.length();
            int count;
            int total = 0;

            ZipEntry ze = new ZipEntry( entryName );

            // The compression level is set before the single entry is opened, so the whole entry
            // uses the best level.
            zos.setLevel( Deflater.BEST_COMPRESSION );
            zos.putNextEntry( ze );

            while( total < len ) {
                // Each read asks for at most the remaining bytes; a 20000-byte file is read as
                // 8192, 8192 and 3616 bytes.
                count = is.read( buffer, 0, Math.min( len - total, buffer.length ) );
                total += count;

                if( count > 0 ) {
                    zos.write( buffer, 0, count );
                }
            }

            // Only the entry is finished here; the archive's closing records are written when zos
            // is closed in the finally block.
            zos.closeEntry();
            return true;
        }
        catch( Exception e ) {
            LOG.warn("Unable to compress input file " + from.getAbsolutePath() + " to output file " + to.getAbsolutePath() + ": " + e.getMessage(), e );
            return false;
        }
        finally {
            // The zip stream is closed first so its buffered output is flushed through to the file
            // stream beneath it.
            close( zos );
            close( fos );
            close( is );
         }
    }

    // Throws a checked exception without declaring it
    @SuppressWarnings( "unchecked" )
    private static <T extends Throwable> RuntimeException sneakyThrow( Throwable thrown ) throws T {
        // Generic erasure makes this cast unchecked, so the original Throwable is thrown as is;
        // the RuntimeException return type lets callers write "throw sneakyThrow(...)".
        throw (T) thrown;
    }
}
