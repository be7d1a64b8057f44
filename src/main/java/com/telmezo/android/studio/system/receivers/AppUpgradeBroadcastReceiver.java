/*
 * Listens for the system broadcast an app receives after it has been replaced by a newer build,
 * logs it, and publishes an AppUpgradeEvent on the APP_UPGRADE queue for the rest of the app.
 */
package com.telmezo.android.studio.system.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telmezo.android.studio.Application;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.events.AppUpgradeEvent;
import com.telmezo.data.events.EventQueues;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Receives MY_PACKAGE_REPLACED once the app has been upgraded and tells the bus.
 */
public class AppUpgradeBroadcastReceiver extends BroadcastReceiver {
    private static final Logger LOGGER = LoggerFactory.getLogger(AppUpgradeBroadcastReceiver.class);

    @Inject EventBus _bus;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions return before injection, so _bus is set only when it is used.
        if (!Intent.ACTION_MY_PACKAGE_REPLACED.equals(intent.getAction())) {
            return;
        }

        LOGGER.info("Application upgraded");

        // The system creates receivers, not the injector, so the field is filled here before the
        // bus is used.
        Application.injector().inject(this);
        _bus.publish(EventQueues.APP_UPGRADE, AppUpgradeEvent.create());
    }
}
