package com.telmezo.data.http;

/**
 * An HTTP response with a status outside 2xx, with the message its error parser read from the body.
 */
public class HttpError extends Exception {

    private static final long serialVersionUID = 1L;

    private final int _statusCode;

    public HttpError(int statusCode, String message) {
        super(message);
        _statusCode = statusCode;
    }

    public int getStatusCode() {
        return _statusCode;
    }

    /**
     * 4xx: the request was refused as sent.
     */
    public boolean isClientError() {
        return _statusCode >= 400 && _statusCode < 500;
    }

    public boolean isConflictError() {
        return _statusCode == 409;
    }

    public boolean isPreconditionFailed() {
        return _statusCode == 412;
    }

    public boolean isUnauthenticatedError() {
        return _statusCode == 401;
    }

    @Override
    public String toString() {
        return "HttpError " + _statusCode + ": " + getMessage();
    }
}
