/*
 * Receives the alarm broadcasts scheduled by LocalNotificationsManager and republishes each one as
 * a local notification event on the injected bus.
 */
package com.telmezo.android.studio.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telmezo.android.studio.Application;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.events.EventQueues;
import com.telmezo.data.events.LocalNotificationEvent;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LocalNotificationsReceiver extends BroadcastReceiver {
    protected static final Logger LOGGER = LoggerFactory.getLogger(LocalNotificationsReceiver.class);

    @Inject EventBus _bus;

    public LocalNotificationsReceiver() {
        // Injection happens in the constructor because the framework creates receivers itself, so
        // _bus is set before onReceive.
        Application.injector().inject(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // -1 marks a missing type, and negative types are dropped before publishing.
        int type = intent.getIntExtra("type", -1);

        LOGGER.debug("Received alarm for local notification of type: " + type);
        
        if (type < 0) {
            return;
        }

        _bus.publish(EventQueues.LOCAL_NOTIFICATION, LocalNotificationEvent.create(type));
    }
}
