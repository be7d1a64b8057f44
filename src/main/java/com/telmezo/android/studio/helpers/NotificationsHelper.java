package com.telmezo.android.studio.helpers;

import android.content.Context;
import android.widget.Toast;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Shows short user-facing messages (errors and confirmations) on top of the current screen.
 */
public class NotificationsHelper {

    private static final Logger LOGGER = LoggerFactory.getLogger(NotificationsHelper.class);

    private NotificationsHelper() {
    }

    /**
     * Shows the message as a toast. Callers pass getActivity(), which is null once the screen is
     * gone; then the message is only logged.
     */
    public static void showNotification(Context context, String message) {
        if (context == null || message == null) {
            LOGGER.info("Notification not shown: " + message);
            return;
        }

        Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }
}
