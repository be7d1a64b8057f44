/*
 * Converts Tag models to and from JSON with the keys tag_id and name. ENCODER builds the object,
 * DECODER reads both keys into the Tag constructor, and PARSER passes API responses to DECODER.
 * TagRepository uses PARSER to read search results.
 */
package com.telmezo.recording.parsers;

import com.telmezo.data.api.ApiResponseJsonParser;
import com.telmezo.data.json.JsonDecoder;
import com.telmezo.data.json.JsonEncoder;
import com.telmezo.recording.models.Tag;

import org.json.JSONException;
import org.json.JSONObject;

public class TagJsonParser {


    static public final JsonEncoder<Tag> ENCODER = new JsonEncoder<Tag>() {
        @Override
        public JSONObject encode(Tag model) throws JSONException {
            // A null model encodes to null.
            if (model == null) return null;

            final JSONObject result = new JSONObject();
            result.put("tag_id",    model.getTagId());
            result.put("name",      model.getName());
            return result;
        }
    };

    static public final JsonDecoder<Tag> DECODER = new JsonDecoder<Tag>() {
        @Override
        public Tag decode(JSONObject json) throws JSONException {
            // Both keys are required, and a missing one throws. A null json is not checked here,
            // so it throws a NullPointerException, which this catch does not wrap, because it
            // catches only JSONException.
            try {
                return new Tag(
                        json.getInt("tag_id"),
                        json.getString("name")
                );
            } catch (JSONException e) {
                // Adds context to the message but drops the original cause.
                throw new JSONException("Unable to parse tag JSON: "+e.getMessage());
            }
        }
    };

    static public final ApiResponseJsonParser<Tag> PARSER = new ApiResponseJsonParser<Tag>() {
        @Override
        public Tag parse(JSONObject json) throws JSONException {
            // Same behaviour as DECODER, including how it handles null input.
            return DECODER.decode(json);
        }
    };

}
