package com.telmezo.data.http;

import java.io.File;

/**
 * Values for a request's body params. HttpClient sends a body holding a file value as multipart,
 * and any other body as a url-encoded form.
 */
public class HttpParamBuilder {

    /**
     * The file as uploaded, named after the file.
     */
    public static Object buildFileValue(File file) {
        return file;
    }

    /**
     * The value as text; null is sent as an empty value.
     */
    public static String buildPlainValue(Object value) {
        return value != null ? String.valueOf(value) : "";
    }
}
