/*
 * Wraps a transcoder library behind a small state machine built on two fields: a native context
 * handle and an "input open" flag. init loads the native code and creates the context. open binds
 * an input file to it. getDuration, shouldTranscode and transcode then act on that file, and close
 * releases it. Calls must follow that order: every method except init and isReady throws
 * IllegalStateException when its step has not happened yet. A progress consumer is installed on
 * the library only while a transcode call runs.
 */
package com.telmezo.recording.audio.transcoder;

import io.reactivex.functions.Consumer;

import java.io.File;

public class AudioTranscoderManager {

    // Drivers
    private final MPEGTranscoderLibrary _lib;

    // Transcoder context
    private long _context;

    // State
    private boolean _opened;

    public AudioTranscoderManager() {
        this(new MPEGTranscoderNativeLibrary());
    }

    /**
     * Accepts any MPEGTranscoderLibrary in place of the native one; the public constructor always
     * passes the native implementation.
     */
    protected AudioTranscoderManager(MPEGTranscoderLibrary lib) {
        _lib = lib;
        _opened = false;
    }

    /* ------------------- TRANSCODING OPERATIONS ------------------- */

    public void abort() {
        if (false == _opened) {
            throw new IllegalStateException("Transcoder must be loaded before do any other operation");
        }

        _lib.abort(_context);
    }

    /**
     * Needs an initialized context but not an open file; once the file is closed, further calls do
     * nothing.
     */
    public void close() {
        if (0 == _context) {
            throw new IllegalStateException("Transcoder must be initialize before do any other operation");
        }

        if (_opened) {
            _lib.closeInputFile(_context);
            _opened = false;
        }
    }

    public long getDuration() {
        if (false == _opened) {
            throw new IllegalStateException("Transcoder must be loaded before do any other operation");
        }

        return _lib.readDuration(_context);
    }

    /**
     * Returns early once a context exists. If load fails, the context stays zero and the next init
     * call tries loading again.
     */
    public synchronized void init() {
        if (0 != _context) {
            return;
        }

        // Load the libraries at the first init
        if (false == _lib.load()) {
            return;
        }

        _context = _lib.createContext();
    }

    public synchronized boolean isReady() {
        return _lib.isLoaded();
    }

    public boolean open(File inputFile) {
        if (0 == _context) {
            throw new IllegalStateException("Transcoder must be initialize before do any other operation");
        }

        // Closing first keeps the context bound to one input file at a time.
        if (_opened) {
            close();
        }

        // A failed open leaves the flag false, so after reopening fails no file is open, not even
        // the previous one.
        _opened = _lib.openInputFile(_context, inputFile.getAbsolutePath());
        return _opened;
    }

    public boolean shouldTranscode() {
        if (false == _opened) {
            throw new IllegalStateException("Transcoder must have opened a file before do any other operation");
        }

        return _lib.needsEncoding(_context);
    }

    public boolean transcode(File outputFile, Consumer progress) {
        if (false == _opened) {
            throw new IllegalStateException("Transcoder must have opened a file before do any other operation");
        }

        // A null consumer leaves the listener untouched, which is null after any earlier completed
        // transcode.
        if (null != progress) {
            _lib.setProgressListener(progress);
        }

        boolean result = _lib.encodeToFile(_context, outputFile.getAbsolutePath());

        // Clearing the listener afterwards keeps a later transcode from reporting to this call's
        // consumer.
        _lib.setProgressListener(null);
        return result;
    }
}
