/*
 * Both bodies are empty, so constructing it or calling interceptHttpClient leaves the application
 * and the builder unchanged.
 */
package com.telmezo.android.studio.flipper;

import android.app.Application;

import okhttp3.OkHttpClient;

public class FlipperUtil {

    public FlipperUtil(Application application) {

    }

    public void interceptHttpClient(OkHttpClient.Builder builder) {

    }

}
