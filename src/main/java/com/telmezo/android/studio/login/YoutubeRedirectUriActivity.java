/*
 * Activity that takes the intent it was started with and forwards it through the pending intent
 * returned by YoutubeConnectHelper.popLastPendingIntent, then closes itself at once. It has no UI
 * and keeps no state.
 */
package com.telmezo.android.studio.login;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.telmezo.android.studio.helpers.YoutubeConnectHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class YoutubeRedirectUriActivity extends AppCompatActivity {
    private static final Logger LOGGER = LoggerFactory.getLogger(YoutubeRedirectUriActivity.class);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // When no pending intent comes back, nothing is forwarded and the activity only finishes.
        PendingIntent pendingIntent = YoutubeConnectHelper.popLastPendingIntent();
        if (pendingIntent != null) {
            try {
                // The received intent is the fill-in intent, so its data and extras reach the
                // target; 0 is the result code. A cancelled pending intent is only logged, and
                // finish still runs.
                pendingIntent.send(this, 0, intent);
            } catch (PendingIntent.CanceledException ex) {
                LOGGER.error("Unable to deliver target intent: " + ex.getMessage(), ex);
            }
        }

        // Finish
        finish();
    }
}
