package com.telmezo.lib.api.resources;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Plain counters read from the API. Any missing key reads as 0.
 */
public class EpisodeStatistics extends Model implements Serializable {
    private static final long serialVersionUID = 1L;

    private int _plays;
    private int _likes;
    private int _messages;

    /**
     * Get the plays total
     */
    public int getPlays() {
        return _plays;
    }

    /**
     * Get the likes total
     */
    public int getLikes() {
        return _likes;
    }

    /**
     * Get the messages total
     */
    public int getMessages() {
        return _messages;
    }

    /**
     * Create a new object and populate it from the specified attributes
     * 
     * @param attributes
     *            JSON object
     */
    public static EpisodeStatistics createFromJson(JSONObject attributes) {
        // Null input gives null rather than an object with all counters at 0.
        if(attributes == null) {
            return null;
        }
        
        EpisodeStatistics object = new EpisodeStatistics();
        object._plays = attributes.optInt("plays", 0);
        object._likes = attributes.optInt("likes", 0);
        object._messages = attributes.optInt("messages", 0);
        
        return object;
    }
}
