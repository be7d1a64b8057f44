/*
 * Converts PlaysStatistics, a date with download, live-play and on-demand-play counts, to and from
 * org.json objects, with PARSER delegating to DECODER.
 */
package com.telmezo.data.parsers;

import com.telmezo.data.api.ApiResponseJsonParser;
import com.telmezo.data.json.JsonDecoder;
import com.telmezo.data.json.JsonEncoder;
import com.telmezo.data.models.PlaysStatistics;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class PlaysStatisticsJsonParser {
    /**
     * JSON ENCODER
     */
    public static final JsonEncoder<PlaysStatistics> ENCODER = new JsonEncoder<PlaysStatistics>() {
        @Override
        public JSONObject encode(PlaysStatistics statistics) throws JSONException {
            if (statistics == null)
                return null;

            // A null date is dropped by put, so the object then has no date key.
            JSONObject json = new JSONObject();
            json.put("date", statistics.getDate());
            json.put("downloads_count", statistics.getDownloadsCount());
            json.put("plays_live_count", statistics.getPlaysLiveCount());
            json.put("plays_ondemand_count", statistics.getPlaysOnDemandCount());
            return json;
        }
    };

    /**
     * JSON DECODER
     */
    public static final JsonDecoder<PlaysStatistics> DECODER = new JsonDecoder<PlaysStatistics>() {
        @Override
        public PlaysStatistics decode(JSONObject json) throws JSONException {
            try {
                PlaysStatistics stats = new PlaysStatistics();
                // date is the one required field: getString throws when the key is missing, and
                // the catch below rethrows that with the plays-statistics prefix.
                stats.setDate(json.getString("date"));
                // The three counters default to 0 when missing or JSON null, so {"date":"d"}
                // decodes with every count at 0; a value that is not an integer makes getInt
                // throw.
                stats.setDownloadsCount(!json.isNull("downloads_count") ? json.getInt("downloads_count") : 0);
                stats.setPlaysLiveCount(!json.isNull("plays_live_count") ? json.getInt("plays_live_count") : 0);
                stats.setPlaysOnDemandCount(!json.isNull("plays_ondemand_count") ? json.getInt("plays_ondemand_count") : 0);
                return stats;
            }
            catch (JSONException e) {
                // Only JSONException is caught here. Anything else, such as the
                // NullPointerException from a null json, reaches the caller unchanged.
                throw new JSONException("Unable to parse plays statistics JSON: " + e.getMessage());
            }
        }
    };

    /**
     * PARSER
     */
    public static final ApiResponseJsonParser<PlaysStatistics> PARSER = new ApiResponseJsonParser<PlaysStatistics>() {
        @Override
        public PlaysStatistics parse(JSONObject json) throws JSONException {
            return DECODER.decode(json);
        }
    };
}
