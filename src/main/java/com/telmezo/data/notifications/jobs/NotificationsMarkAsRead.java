/*
 * Queued job that marks a set of notifications as read at a given time through the repository's
 * API call. fromPayload reads read_at and notification_ids, and toPayload writes the same two
 * keys, so a job can be stored and restored. The job cannot be aborted and has nothing to undo. A
 * retry happens only for errors the inherited check treats as recoverable.
 */
package com.telmezo.data.notifications.jobs;

import com.telmezo.data.api.ApiToken;
import com.telmezo.data.models.User;
import com.telmezo.data.notifications.NotificationsRepository;
import com.telmezo.data.queues.jobs.Job;
import com.telmezo.data.util.JsonUtil;
import com.telmezo.data.util.StringUtil;

import io.reactivex.Observable;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NotificationsMarkAsRead extends Job {
    private static final Logger LOGGER = LoggerFactory.getLogger(NotificationsApplyRemote.class);
    
    private final NotificationsRepository _repository;
    
    private final String _readAt;
    private final int[] _notificationIds;
    
    public NotificationsMarkAsRead(User user, ApiToken apiToken, NotificationsRepository repository, String readAt, int[] notificationIds) {
        super(user, apiToken);
        
        _repository = repository;
        _readAt = readAt;
        _notificationIds = notificationIds;
    }
    
    /**
     * Both keys are required: a missing read_at or notification_ids makes getString or
     * getJSONArray throw, and the method then logs and returns null.
     */
    public static NotificationsMarkAsRead fromPayload(User user, ApiToken apiToken, JSONObject payload, NotificationsRepository repository) {
        try {
            String readAt = payload.getString("read_at");
            int[] notificationIds = JsonUtil.toIntArray(payload.getJSONArray("notification_ids"));
            
            return new NotificationsMarkAsRead(user, apiToken, repository, readAt, notificationIds);
        } catch (JSONException e) {
            LOGGER.error("Error while creating from json payload: " + e.getMessage(), e);
            return null;
        }
    }

    @Override
    public Observable execute() {
        // Nothing is cached on the job, so each execute call asks the repository for a fresh
        // observable with the same user, token, time and ids.
        return _repository.markAsReadApi(getUser(), getApiToken(), _readAt, _notificationIds);
    }

    @Override
    public boolean canAbort() {
        return false;
    }
    
    @Override
    public Observable abort() {
        return Observable.empty();
    }
    
    @Override
    public boolean shouldRetry(Throwable error) {
        // Delegates to the inherited check, so only errors it treats as recoverable cause a retry.
        return _isApiRecoverableError(error);
    }

    @Override
    public Observable undo() {
        return Observable.empty();
    }
    
    /**
     * Ids are joined with underscores, so ids {4, 9} give notification_4_9. The same ids in the
     * same order always produce the same key, while a different order gives a different one.
     */
    @Override
    public String getKey() {
        return "notification_" + StringUtil.implode(_notificationIds, "_");
    }
    
    @Override
    public String getName() {
        return "mark_as_read";
    }
    
    /**
     * Null means no opposite job is named for marking as read.
     */
    @Override
    public String getOppositeName() {
        return null;
    }
    
    @Override
    public JSONObject toPayload() {
        try {
            // Write the data to a json object
            JSONObject json = new JSONObject();
            json.put("read_at", _readAt);
            json.put("notification_ids", JsonUtil.toJSONArray(_notificationIds));

            return json;
        } catch (JSONException e) {
            LOGGER.error("Error while saving to json payload: " + e.getMessage(), e);
            return null;
        }
    }
}
