/*
 * Converts OverallStatistics to and from org.json objects. ENCODER writes the followers, likes,
 * plays and downloads counters under snake_case keys, DECODER reads them back with a default of 0,
 * and PARSER delegates to DECODER.
 */
package com.telmezo.data.parsers;

import com.telmezo.data.api.ApiResponseJsonParser;
import com.telmezo.data.json.JsonDecoder;
import com.telmezo.data.json.JsonEncoder;
import com.telmezo.data.models.OverallStatistics;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class OverallStatisticsJsonParser {
    /**
     * JSON ENCODER
     */
    public static final JsonEncoder<OverallStatistics> ENCODER = new JsonEncoder<OverallStatistics>() {
        @Override
        public JSONObject encode(OverallStatistics statistics) throws JSONException {
            if (statistics == null)
                return null;

            JSONObject json = new JSONObject();
            json.put("followers_count", statistics.getFollowersCount());
            json.put("likes_count", statistics.getLikesCount());
            json.put("plays_count", statistics.getPlaysCount());
            json.put("downloads_count", statistics.getDownloadsCount());
            return json;
        }
    };

    /**
     * JSON DECODER
     */
    public static final JsonDecoder<OverallStatistics> DECODER = new JsonDecoder<OverallStatistics>() {
        @Override
        public OverallStatistics decode(JSONObject json) throws JSONException {
            // Every counter is optional: a missing or JSON-null key gives 0. So {} decodes to all
            // zeros, and {"likes_count":5} gives likes 5 with the other three at 0.
            try {
                OverallStatistics stats = new OverallStatistics();
                // A value that is present but that getInt cannot convert, such as "abc", still
                // throws.
                stats.setFollowersCount(!json.isNull("followers_count") ? json.getInt("followers_count") : 0);
                stats.setLikesCount(!json.isNull("likes_count") ? json.getInt("likes_count") : 0);
                stats.setPlaysCount(!json.isNull("plays_count") ? json.getInt("plays_count") : 0);
                stats.setDownloadsCount(!json.isNull("downloads_count") ? json.getInt("downloads_count") : 0);
                return stats;
            }
            catch (JSONException e) {
                // Only JSONException is rethrown with this prefix. Other exceptions, such as the
                // NullPointerException from a null json, reach the caller unchanged.
                throw new JSONException("Unable to parse overall statistics JSON: " + e.getMessage());
            }
        }
    };

    /**
     * PARSER
     */
    public static final ApiResponseJsonParser<OverallStatistics> PARSER = new ApiResponseJsonParser<OverallStatistics>() {
        @Override
        public OverallStatistics parse(JSONObject json) throws JSONException {
            return DECODER.decode(json);
        }
    };
}
