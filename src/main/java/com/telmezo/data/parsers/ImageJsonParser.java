/*
 * Converts Image models, an id plus an original URL, to and from org.json objects, with PARSER
 * delegating to DECODER.
 */
package com.telmezo.data.parsers;

import com.telmezo.data.api.ApiResponseJsonParser;
import com.telmezo.data.json.JsonDecoder;
import com.telmezo.data.json.JsonEncoder;
import com.telmezo.data.models.Image;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ImageJsonParser {
    /**
     * JSON ENCODER
     */
    public static final JsonEncoder<Image> ENCODER = new JsonEncoder<Image>() {
        @Override
        public JSONObject encode(Image image) throws JSONException {
            // A null image encodes to null; a null URL is dropped by put, so the object then holds
            // only image_id.
            if(image == null)
                return null;

            JSONObject json = new JSONObject();
            json.put("image_id", image.getImageId());
            json.put("image_original_url", image.getImageOriginalUrl());
            return json;
        }
    };

    /**
     * JSON DECODER
     */
    public static final JsonDecoder<Image> DECODER = new JsonDecoder<Image>() {
        @Override
        public Image decode(JSONObject json) throws JSONException {
            // There is no null guard here. A null json makes getInt throw, and the catch rethrows
            // that as a JSONException, as it does for a missing or non-integer image_id.
            try {
                // setImageOriginalUrl returns the Image, so building it and setting the optional
                // URL fit in one expression; a missing URL gives null.
                return new Image(json.getInt("image_id")).setImageOriginalUrl(json.optString("image_original_url", null));
            }
            catch (Exception e) {
                throw new JSONException("Unable to parse ad config data: " + e.getMessage());
            }
        }
    };

    /**
     * PARSER
     */
    public static final ApiResponseJsonParser<Image> PARSER = new ApiResponseJsonParser<Image>() {
        @Override
        public Image parse(JSONObject json) throws JSONException {
            return DECODER.decode(json);
        }
    };
}
