package com.telmezo.data.http;

public class HttpUtil {

    /**
     * True when the error is an HttpError with a 4xx status.
     */
    public static boolean isClientError(Throwable error) {
        return error instanceof HttpError && ((HttpError) error).isClientError();
    }
}
