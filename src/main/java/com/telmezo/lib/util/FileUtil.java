package com.telmezo.lib.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * File helpers; the ones shared with com.telmezo.data.util.FileUtil behave as those do.
 */
public abstract class FileUtil {

    private static final Logger LOGGER = LoggerFactory.getLogger(FileUtil.class);

    public static void close(Closeable stream) {
        com.telmezo.data.util.FileUtil.close(stream);
    }

    /**
     * A new empty file in dir (created if missing), or null when it can't be made.
     */
    public static File createTempFile(File dir) {
        return com.telmezo.data.util.FileUtil.createTempFile(dir, "temp", ".tmp");
    }

    public static String getFileExtension(File file) {
        return com.telmezo.data.util.FileUtil.getFileExtension(file);
    }

    public static boolean writeFile(File file, byte[] bytes) {
        return bytes != null && com.telmezo.data.util.FileUtil.writeFile(file, bytes, 0, bytes.length);
    }

    public static boolean appendFile(File to, File from) {
        return com.telmezo.data.util.FileUtil.appendFile(to, from);
    }

    public static boolean compressFile(File to, File from, String entryName) {
        return com.telmezo.data.util.FileUtil.compressFile(to, from, entryName);
    }

    /**
     * The raw resource's content as UTF-8 text, or null when it can't be read.
     */
    public static String readTextResource(Context context, int resId) {
        InputStream is = null;
        try {
            is = context.getResources().openRawResource(resId);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = is.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            LOGGER.warn("Unable to read raw resource " + resId + ": " + e.getMessage());
            return null;
        } finally {
            close(is);
        }
    }

    /**
     * The file's last lines (at most the given count, as UTF-8 text), or null when it can't be
     * read.
     */
    public static String tailFile(File file, int lines) {
        RandomAccessFile data = null;
        try {
            data = new RandomAccessFile(file, "r");
            long position = data.length();
            int found = 0;
            ByteArrayOutputStream reversed = new ByteArrayOutputStream();

            // A newline that ends the file doesn't start an extra (empty) line
            if (position > 0) {
                data.seek(position - 1);
                if (data.read() == '\n') {
                    reversed.write('\n');
                    position--;
                }
            }

            while (position > 0) {
                data.seek(--position);
                int b = data.read();
                if (b == '\n' && ++found == lines) {
                    break;
                }
                reversed.write(b);
            }

            byte[] bytes = reversed.toByteArray();
            for (int i = 0, j = bytes.length - 1; i < j; i++, j--) {
                byte tmp = bytes[i];
                bytes[i] = bytes[j];
                bytes[j] = tmp;
            }
            return new String(bytes, StandardCharsets.UTF_8);
        } catch (IOException e) {
            LOGGER.warn("Unable to read file " + file + ": " + e.getMessage());
            return null;
        } finally {
            close(data);
        }
    }
}
