/*
 * Implements the transcoder contract with native methods and loads six shared libraries in order
 * the first time load succeeds. The loaded flag is static, so once any instance has loaded them,
 * load and isLoaded report true on every instance. onTranscoderProgress wraps each current/total
 * pair in an AudioSimpleProgress and hands it to the consumer set through setProgressListener.
 */
package com.telmezo.recording.audio.transcoder;

import com.telmezo.recording.audio.AudioSimpleProgress;

import io.reactivex.functions.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MPEGTranscoderNativeLibrary implements MPEGTranscoderLibrary {

    // Logging
    private static final Logger LOGGER = LoggerFactory.getLogger(MPEGTranscoderNativeLibrary.class);

    // State
    private static boolean _loaded = false;

    // Progress callback
    private Consumer _progress;

    public native void abort(long c);

    public native void closeInputFile(long c);

    public native long createContext();

    public native void destroyContext(long c);

    public native boolean encodeToFile(long c, String outputFilename);

    public synchronized boolean isLoaded() {
        return _loaded;
    }

    public synchronized boolean load() {
        try {
            if (_loaded) {
                return true;
            }

            // If any call here throws, the catch returns false with _loaded still false, so a
            // later load runs the whole sequence again.
            System.loadLibrary("avutil");
            System.loadLibrary("avcodec");
            System.loadLibrary("avformat");
            System.loadLibrary("swresample");
            System.loadLibrary("lame");
            System.loadLibrary("spaudio-full");

            _loaded = true;
        } catch (Throwable t) {
            LOGGER.error("Unable to load native library: " + t.getMessage(), t);
            return false;
        }

        return true;
    }

    public native boolean needsEncoding(long c);

    protected void onTranscoderProgress(long current, long total) {
        // Reading the field once into a local means a concurrent setProgressListener(null) between
        // the null check and accept cannot cause a NullPointerException.
        Consumer progress = _progress;

        if (null == progress) {
            return;
        }

        // Listener failures are logged and swallowed so they never propagate back to the code
        // reporting progress.
        try {
            progress.accept(new AudioSimpleProgress(current, total));
        } catch (Throwable error) {
            LOGGER.error("Unexpected exception while notifying transcoder progress", error);
        }
    }

    public native boolean openInputFile(long c, String inputFilename);

    public native long readDuration(long c);

    public void setProgressListener(Consumer progress) {
        _progress = progress;
    }
}
