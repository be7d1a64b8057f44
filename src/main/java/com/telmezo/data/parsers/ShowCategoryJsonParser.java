/*
 * Converts ShowCategory models, an id with a name and a level, to and from org.json objects, with
 * PARSER delegating to DECODER.
 */
package com.telmezo.data.parsers;

import com.telmezo.data.api.ApiResponseJsonParser;
import com.telmezo.data.json.JsonDecoder;
import com.telmezo.data.json.JsonEncoder;
import com.telmezo.data.models.ShowCategory;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ShowCategoryJsonParser {
    /**
     * JSON ENCODER
     */
    public static final JsonEncoder<ShowCategory> ENCODER = new JsonEncoder<ShowCategory>() {
        @Override
        public JSONObject encode(ShowCategory category) throws JSONException {
            if (category == null)
                return null;

            JSONObject json = new JSONObject();
            json.put("category_id", category.getCategoryId());
            json.put("name", category.getName());
            json.put("level", category.getLevel());
            return json;
        }
    };

    /**
     * JSON DECODER
     */
    public static final JsonDecoder<ShowCategory> DECODER = new JsonDecoder<ShowCategory>() {
        @Override
        public ShowCategory decode(JSONObject json) throws JSONException {
            try {
                // category_id is required, and a missing or non-integer value throws. name
                // defaults to null and level to 0 when absent or JSON null, so {"category_id":7}
                // gives a nameless category at level 0.
                ShowCategory category = new ShowCategory(json.getInt("category_id"));
                category.setName(!json.isNull("name") ? json.getString("name") : null);
                category.setLevel(json.isNull("level") ? 0 : json.getInt("level"));
                return category;
            }
            catch (JSONException e) {
                // Only JSONException gets the category prefix; other exceptions, such as the
                // NullPointerException from a null json, propagate as they are.
                throw new JSONException("Unable to parse category JSON: " + e.getMessage());
            }
        }
    };

    /**
     * PARSER
     */
    public static final ApiResponseJsonParser<ShowCategory> PARSER = new ApiResponseJsonParser<ShowCategory>() {
        @Override
        public ShowCategory parse(JSONObject json) throws JSONException {
            return DECODER.decode(json);
        }
    };
}
