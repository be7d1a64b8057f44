package com.telmezo.lib.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BitmapUtil {

    private static final Logger LOGGER = LoggerFactory.getLogger(BitmapUtil.class);

    private static final int JPEG_QUALITY = 90;

    /**
     * An image's size in pixels.
     */
    public static class ImageProperties {
        private final int _width;
        private final int _height;

        public ImageProperties(int width, int height) {
            _width = width;
            _height = height;
        }

        public int getWidth() {
            return _width;
        }

        public int getHeight() {
            return _height;
        }
    }

    /**
     * The size of the image in the file, read without decoding it; null when it isn't an image.
     */
    public static ImageProperties getImageProperties(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);

        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        return new ImageProperties(options.outWidth, options.outHeight);
    }

    /**
     * The image in the file, shrunk (keeping its proportions) to fit maxWidth x maxHeight; never
     * enlarged. Null when the file can't be decoded.
     */
    public static Bitmap readScaledBitmap(File file, int maxWidth, int maxHeight) {
        ImageProperties properties = getImageProperties(file);
        if (properties == null) {
            return null;
        }

        // Decode at the largest power-of-two reduction that still covers the bounds
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (properties.getWidth() / (options.inSampleSize * 2) >= maxWidth
                && properties.getHeight() / (options.inSampleSize * 2) >= maxHeight) {
            options.inSampleSize *= 2;
        }

        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (bitmap == null) {
            return null;
        }

        double scale = Math.min(1.0, Math.min(maxWidth / (double) bitmap.getWidth(), maxHeight / (double) bitmap.getHeight()));
        if (scale >= 1.0) {
            return bitmap;
        }

        Bitmap scaled = Bitmap.createScaledBitmap(bitmap,
                Math.max(1, (int) Math.round(bitmap.getWidth() * scale)),
                Math.max(1, (int) Math.round(bitmap.getHeight() * scale)), true);
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }

    /**
     * Writes the bitmap to the file as JPEG, replacing its content.
     */
    public static boolean saveBitmap(Bitmap bitmap, File file) {
        FileOutputStream stream = null;
        try {
            stream = new FileOutputStream(file, false);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, stream);
        } catch (IOException e) {
            LOGGER.warn("Unable to save bitmap to " + file.getAbsolutePath() + ": " + e.getMessage());
            return false;
        } finally {
            FileUtil.close(stream);
        }
    }

    /**
     * Emits the output file once the input image, shrunk to fit the bounds, was written there as
     * JPEG; errors when the input can't be read or the output written.
     */
    public static Observable<File> rescale(final File input, final File output, final int maxWidth, final int maxHeight) {
        return Observable.create(new ObservableOnSubscribe<File>() {
            @Override
            public void subscribe(ObservableEmitter<File> emitter) {
                Bitmap bitmap = readScaledBitmap(input, maxWidth, maxHeight);
                if (bitmap == null) {
                    emitter.onError(new IOException("Unable to read image " + input.getAbsolutePath()));
                    return;
                }

                boolean saved = saveBitmap(bitmap, output);
                bitmap.recycle();

                if (!saved) {
                    emitter.onError(new IOException("Unable to write image " + output.getAbsolutePath()));
                    return;
                }

                emitter.onNext(output);
                emitter.onComplete();
            }
        });
    }
}
