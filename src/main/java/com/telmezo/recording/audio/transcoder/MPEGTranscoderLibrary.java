package com.telmezo.recording.audio.transcoder;

import io.reactivex.functions.Consumer;

/**
 * The transcoder library: every call but load, isLoaded and setProgressListener takes the
 * context handle returned by createContext.
 */
public interface MPEGTranscoderLibrary {

    void abort(long c);

    void closeInputFile(long c);

    long createContext();

    void destroyContext(long c);

    boolean encodeToFile(long c, String outputFilename);

    boolean isLoaded();

    boolean load();

    boolean needsEncoding(long c);

    boolean openInputFile(long c, String inputFilename);

    long readDuration(long c);

    void setProgressListener(Consumer progress);
}
