package com.telmezo.lib.api.resources;

import com.telmezo.lib.api.parser.ApiResponseJsonParser;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class provides statistics about likes
 */
public class LikeStatistics extends Model implements Serializable {
    private static final long serialVersionUID = 1L;

    public static final ApiResponseJsonParser<LikeStatistics> PARSER = new ApiResponseJsonParser<LikeStatistics>() {
        @Override
        public LikeStatistics parse(JSONObject json) {
            return LikeStatistics.createFromJson(json);
        }
    };
    
    /**
     * The date is kept as the string the API sent and is never parsed here.
     */
    private String 	_date;
    private int		_likesTotal;

    /**
     * Set the statistics date
     */
    public void setDate(String date) {
        _date = date;
    }

    /**
     * Get the statistics date
     */
    public String getDate() {
        return _date;
    }

    /**
     * Set the total likes
     */
    public void setLikesTotal(int likes) {
        _likesTotal = likes;
    }

    /**
     * Get the total likes
     */
    public int getLikesTotal() {
        return _likesTotal;
    }
    
    /**
     * Create a new object and populate it from the specified JSON data
     * 
     * @param json
     * @return The new instance or null on any error
     */
    public static LikeStatistics createFromJson(JSONObject json) {
        // Null input returns null rather than an empty statistics object.
        if (json == null)
            return null;

        try {
            LikeStatistics stats = new LikeStatistics();
            stats.setDate(!json.isNull("date") ? json.getString("date") : null);
            // A missing total reads as 0; only a non-string "date" can make this parse fail.
            stats.setLikesTotal(json.optInt("likes_total"));
            return stats;
        } catch (JSONException error) {
            Logger logger = LoggerFactory.getLogger(User.class);
            logger.error("Unable to deserialize JSON like statistics data: " + error.getMessage(), error);

            return null;
        }
    }
}
