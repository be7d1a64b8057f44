/*
 * Builds the request fields for a new support discussion in a map keyed "email", "message",
 * "title" and "attachment". Each add call replaces the earlier value under its key.
 */
package com.telmezo.data.models;

import com.telmezo.data.http.HttpParamBuilder;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class DiscussionParameters {
    private final Map _changes = new HashMap();

    public DiscussionParameters addAttachment(File file) {
        if(file != null) {
            _changes.put("attachment", HttpParamBuilder.buildFileValue(file));
        }
        else {
            // A null file removes the attachment key, so the request carries no attachment entry.
            _changes.remove("attachment");
        }

        return this;
    }

    public DiscussionParameters addEmail(String email) {
        _changes.put("email", HttpParamBuilder.buildPlainValue(email));
        return this;
    }

    public DiscussionParameters addMessage(String message) {
        _changes.put("message", HttpParamBuilder.buildPlainValue(message));
        return this;
    }

    public DiscussionParameters addTitle(String title) {
        _changes.put("title", HttpParamBuilder.buildPlainValue(title));
        return this;
    }

    /**
     * Returns the live map itself, so later add calls on this object also change what was
     * returned.
     */
    public Map build() {
        return _changes;
    }
}
