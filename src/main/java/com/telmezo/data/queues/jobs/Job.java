package com.telmezo.data.queues.jobs;

import com.telmezo.data.api.ApiToken;
import com.telmezo.data.http.HttpError;
import com.telmezo.data.models.User;

import io.reactivex.Observable;

import java.io.IOException;

import org.json.JSONObject;

/**
 * A unit of work run by a queue. It is stored as (name, key, payload) with its user and token, so
 * the queue's JobFactory can rebuild it after a restart.
 */
public abstract class Job {

    private final User _user;
    private final ApiToken _apiToken;

    public Job(User user, ApiToken apiToken) {
        _user = user;
        _apiToken = apiToken;
    }

    public User getUser() {
        return _user;
    }

    public ApiToken getApiToken() {
        return _apiToken;
    }

    /**
     * The job kind, which the queue's factory recognizes.
     */
    public abstract String getName();

    /**
     * Tells jobs of the same name apart; a second job with the same name and key is not queued.
     */
    public abstract String getKey();

    /**
     * Name of the job that cancels this one out when both are queued with the same key, or null.
     */
    public abstract String getOppositeName();

    public abstract boolean canAbort();

    public abstract Observable<?> execute();

    public abstract Observable<?> abort();

    /**
     * Reverts what execute did; run when execute failed and shouldRetry said no.
     */
    public abstract Observable<?> undo();

    public abstract boolean shouldRetry(Throwable error);

    public abstract JSONObject toPayload();

    /**
     * True for errors worth trying again later: the request got no answer, or the server failed.
     */
    protected boolean _isApiRecoverableError(Throwable error) {
        if (error instanceof HttpError) {
            return ((HttpError) error).getStatusCode() >= 500;
        }

        return error instanceof IOException;
    }
}
