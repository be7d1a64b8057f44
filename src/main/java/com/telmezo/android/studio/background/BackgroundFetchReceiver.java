/*
 * Handles each delivery of the fetch alarm. It logs the receipt, fills its BackgroundFetchManager
 * from the application component and starts one fetch.
 */
package com.telmezo.android.studio.background;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telmezo.android.studio.Application;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Receives the repeating alarm that BackgroundFetchManager schedules and runs the fetch.
 */
public class BackgroundFetchReceiver extends BroadcastReceiver {
    private static final Logger LOGGER = LoggerFactory.getLogger(BackgroundFetchReceiver.class);

    @Inject BackgroundFetchManager _manager;

    @Override
    public void onReceive(Context context, Intent intent) {
        LOGGER.debug("Received background fetch alarm");

        // Field injection happens here on every delivery, not in a constructor. It must come
        // before the next line, because _manager stays null until it runs.
        Application.injector().inject(this);
        _manager.performFetch();
    }
}
