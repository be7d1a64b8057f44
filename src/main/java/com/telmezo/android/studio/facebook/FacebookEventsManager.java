/*
 * Reports chosen user actions to the Facebook app-events logger. When enabled, the constructor
 * creates a logger for the tracking id and subscribes to the EventBus login and publish queues.
 * Each event that arrives becomes a named event with one string parameter and is sent through
 * logEvent, which other code may also call directly. When disabled, nothing is created or
 * subscribed and logEvent does nothing.
 */
package com.telmezo.android.studio.facebook;

import android.content.Context;
import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;
import com.telmezo.android.studio.events.ApplicationEventQueues;
import com.telmezo.android.studio.events.actions.UserActionLoginEvent;
import com.telmezo.android.studio.events.actions.UserActionPublishEvent;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.rx.DefaultConsumer;
import com.telmezo.data.rx.RxSchedulers;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Facebook Events Manager
 */
public class FacebookEventsManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(FacebookEventsManager.class);

    private final Context _context;
    private final EventBus _bus;

    private final boolean _enabled;
    private final String _trackingId;

    /**
     * Stays null when the manager is disabled; the enabled check in logEvent keeps it from being
     * used then.
     */
    private AppEventsLogger _eventsLogger;


    //--------------------------------------------------------------
    //
    //  Constructor
    //
    //--------------------------------------------------------------

    public FacebookEventsManager(Context context, EventBus bus, boolean enabled, String trackingId) {
        this._context = context;
        this._bus = bus;
        this._enabled = enabled;
        this._trackingId = trackingId;

        // Returning early skips both the logger and the subscriptions, so a disabled manager never
        // receives bus events.
        if(!enabled) {
            return;
        }

        // Logger
        this._eventsLogger = AppEventsLogger.newLogger(context, trackingId);

        // Handle analytics on some user actions
        bus.queue(ApplicationEventQueues.USER_ACTION_LOGIN)
            .observeOn(RxSchedulers.mainThread())
            .subscribe(new HandleActionLogin());

        bus.queue(ApplicationEventQueues.USER_ACTION_PUBLISH)
            .observeOn(RxSchedulers.mainThread())
            .subscribe(new HandleActionPublish());
    }

    //--------------------------------------------------------------
    //
    //  Public API
    //
    //--------------------------------------------------------------

    public void logEvent(String name, Bundle params) {
        if(!this._enabled) {
            return;
        }

        LOGGER.debug("Log event. " +
                     "Name: " + name + ". " +
                     "Params: " + params);

        // The name and bundle go to the SDK unchanged, with no validation here.
        this._eventsLogger.logEvent(name, params);
    }

    //--------------------------------------------------------------
    //
    //  Events Consumers
    //
    //--------------------------------------------------------------

    /**
     * Handle login action
     */
    private class HandleActionLogin extends DefaultConsumer<UserActionLoginEvent> {
        protected void _accept(UserActionLoginEvent action) {
            Bundle params = new Bundle();
            // Example: a login event yields sp_studio_auth_login, with the channel's string form
            // under the "channel" key.
            params.putString("channel", action.getChannel().toString());

            FacebookEventsManager.this.logEvent("sp_studio_auth_login", params);
        }
    }

    /**
     * Handle publish action
     */
    private class HandleActionPublish extends DefaultConsumer<UserActionPublishEvent> {
        protected void _accept(UserActionPublishEvent action) {
            Bundle params = new Bundle();
            // A publish event follows the same pattern: it yields sp_studio_publish, with its
            // type's string form under "type".
            params.putString("type", action.getType().toString());

            FacebookEventsManager.this.logEvent("sp_studio_publish", params);
        }
    }
}
