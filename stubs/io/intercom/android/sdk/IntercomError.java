/*
 * Stands in for the Intercom Android SDK's IntercomError (io.intercom.android:intercom-sdk), which
 * is not served here.
 */
package io.intercom.android.sdk;

public class IntercomError {
    private final int _errorCode;
    private final String _errorMessage;

    public IntercomError(int errorCode, String errorMessage) {
        _errorCode = errorCode;
        _errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return _errorMessage;
    }
}
