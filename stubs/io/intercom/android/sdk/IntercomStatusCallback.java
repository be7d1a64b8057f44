/*
 * Stands in for the Intercom Android SDK's IntercomStatusCallback (io.intercom.android:intercom-sdk),
 * which is not served here.
 */
package io.intercom.android.sdk;

public interface IntercomStatusCallback {
    void onSuccess();

    void onFailure(IntercomError intercomError);
}
