/*
 * Converts the model holding a single enabled flag to and from JSON under the key enabled.
 */
package com.telmezo.data.parsers;

import com.telmezo.data.json.JsonDecoder;
import com.telmezo.data.json.JsonEncoder;
import com.telmezo.data.models.EpidemicSound;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class EpidemicSoundJsonParser {
    public static final JsonEncoder ENCODER = new JsonEncoder() {
        public JSONObject encode(EpidemicSound data) throws JSONException {
            // A null model encodes to null rather than to an empty object.
            if (data == null) {
                return null;
            }

            JSONObject json = new JSONObject();
            json.put("enabled", data.isEnabled());

            return json;
        }

        @Override
        public JSONObject encode(Object data) throws JSONException {
            return encode((EpidemicSound) data);
        }
    };

    public static final JsonDecoder DECODER = new JsonDecoder() {
        @Override
        public EpidemicSound decode(JSONObject json) throws JSONException {
            try {
                EpidemicSound data = new EpidemicSound();
                // An absent or JSON-null enabled key reads as false. A value that is not a boolean
                // makes getBoolean throw, and the exception is rethrown with this parser's own
                // message.
                data.setEnabled(json.isNull("enabled") ? false : json.getBoolean("enabled"));
                return data;
            } catch (JSONException e) {
                throw new JSONException("Unable to parse EpidemicSound JSON: " + e.getMessage());
            }
        }
    };
}
