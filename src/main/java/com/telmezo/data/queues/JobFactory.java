package com.telmezo.data.queues;

import com.telmezo.data.api.ApiToken;
import com.telmezo.data.models.User;
import com.telmezo.data.queues.jobs.Job;

import org.json.JSONObject;

/**
 * Rebuilds a stored job of a queue from its name, user, token and payload; null when the queue
 * does not know the name or the payload cannot be read.
 */
public interface JobFactory {

    Job create(String name, User user, ApiToken apiToken, JSONObject payload);
}
