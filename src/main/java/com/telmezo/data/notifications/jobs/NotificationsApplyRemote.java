/*
 * Runs as a queued job that applies remote notification changes. It is built either directly or
 * from a saved JSON payload whose only field here is the inherited full flag. _onJobCompleted
 * receives the added, updated and removed lists, records the sync time, then publishes events on
 * the bus. Each non-empty kind of change gets its own event on the notification state-change
 * queue. One general updated event follows when anything changed at all. toPayload and fromPayload
 * carry the full flag through the inherited flag helpers, so the job can be stored and rebuilt.
 */
package com.telmezo.data.notifications.jobs;

import com.telmezo.data.api.ApiToken;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.events.EventQueues;
import com.telmezo.data.events.NotificationStateChangeEvent;
import com.telmezo.data.events.NotificationsUpdatedEvent;
import com.telmezo.data.managers.PreferencesManager;
import com.telmezo.data.models.Notification;
import com.telmezo.data.models.User;
import com.telmezo.data.notifications.NotificationsRepository;
import com.telmezo.data.queues.jobs.AbstractApplyRemoteJob;
import com.telmezo.data.util.Pair;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NotificationsApplyRemote extends AbstractApplyRemoteJob {
    private static final Logger LOGGER = LoggerFactory.getLogger(NotificationsApplyRemote.class);
    
    public NotificationsApplyRemote(User user, ApiToken apiToken, EventBus eventBus, NotificationsRepository repository, PreferencesManager preferences, boolean full) {
        super(user, apiToken, eventBus, repository, preferences, full);
    }
    
    /**
     * Returns null instead of throwing when the flag cannot be read from the payload, so a caller
     * must check for null before queuing the job.
     */
    public static NotificationsApplyRemote fromPayload(User user, ApiToken apiToken, JSONObject payload, EventBus eventBus, NotificationsRepository repository, PreferencesManager preferences) {
        try {
            boolean isFull = flagFromPayload(payload);
            
            return new NotificationsApplyRemote(user, apiToken, eventBus, repository, preferences, isFull);
        } catch (JSONException e) {
            LOGGER.error("Error while creating from json payload: " + e.getMessage(), e);
            return null;
        }
    }

    /**
     * The sync time is stored before any dispatch, so it is recorded even when all three lists are
     * empty and no event goes out.
     */
    @Override
    protected void _onJobCompleted(EventBus eventBus, PreferencesManager preferences, List added, List updated, List removed) {
        // Store sync timestamp
        preferences.setLastSyncNotifications(new Date().getTime());
        
        // Dispatch a notification state change event for added notifications
        if (!added.isEmpty()) {
            eventBus.publish(EventQueues.NOTIFICATION_STATE_CHANGE, NotificationStateChangeEvent.added(added));
        }
        
        // Dispatch a notification state change event for updated notifications
        List updatedNotifications = new ArrayList<>();
        
        // Updated entries arrive as pairs, and only each pair's second element is kept, cast to
        // Notification. For example, two pairs yield a two-item list for the updated event.
        for (Pair pair : (List<Pair>) updated) {
            updatedNotifications.add((Notification) pair.second);
        }

        if (!updatedNotifications.isEmpty()) {
            eventBus.publish(EventQueues.NOTIFICATION_STATE_CHANGE, NotificationStateChangeEvent.updated(updatedNotifications));
        }
        
        // Dispatch a notification state change event for removed notifications
        if (!removed.isEmpty()) {
            eventBus.publish(EventQueues.NOTIFICATION_STATE_CHANGE, NotificationStateChangeEvent.removed(removed));
        }
        
        // Dispatch a notifications updated event if there's any change
        if (added.size() > 0 || updatedNotifications.size() > 0 || removed.size() > 0) {
            // Sent after the per-kind events and at most once per run, however many kinds changed.
            // With 2 added and nothing else, one added event is followed by this single event.
            eventBus.publish(EventQueues.NOTIFICATIONS_UPDATED, NotificationsUpdatedEvent.create());
        }
    }

    @Override
    public String getName() {
        return "apply_remote";
    }
    
    /**
     * Returns null when the flag cannot be written, so a caller must handle a missing payload.
     */
    @Override
    public JSONObject toPayload() {
        try {
            // Write the data to a json object
            JSONObject json = new JSONObject();
            _flagToPayload(json);

            return json;
        } catch (JSONException e) {
            LOGGER.error("Error while saving to json payload: " + e.getMessage(), e);
            return null;
        }
    }
    
    @Override
    public String toString() {
        return "{ NotificationsApplyRemote (flag full: " + isFull() + ") }";
    }
}
