/*
 * Converts AudioSegment models to and from JSON objects. ENCODER writes five keys, and DECODER
 * reads the same keys back into a new AudioSegment. PARSER hands API responses straight to
 * DECODER. The segment type is stored as the lowercased enum name and is uppercased again on
 * decode, so a round trip gives back the same constant.
 */
package com.telmezo.data.parsers;

import com.telmezo.data.api.ApiResponseJsonParser;
import com.telmezo.data.json.JsonDecoder;
import com.telmezo.data.json.JsonEncoder;
import com.telmezo.data.models.AudioSegment;
import com.telmezo.data.util.JsonUtil;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class AudioSegmentJsonParser {

    static public final JsonEncoder<AudioSegment> ENCODER = new JsonEncoder<AudioSegment>() {
        @Override
        public JSONObject encode(AudioSegment model) throws JSONException {
            // A null model encodes to null rather than to an empty object.
            if (model == null) return null;

            final JSONObject result = new JSONObject();
            // Locale.ENGLISH keeps the case mapping the same on every device; under a Turkish
            // locale, for example, an "I" would lowercase to a dotless i.
            result.put("type",                  model.getType().name().toLowerCase(Locale.ENGLISH));
            result.put("http_url",              model.getHttpUrl());
            result.put("http_url_expires_at",   model.getHttpUrlExpiresAt());
            result.put("target",                JsonUtil.fromStringHashMap(model.getTarget()));
            result.put("duration",              model.getDuration());
            return result;
        }
    };

    static public final JsonDecoder<AudioSegment> DECODER = new JsonDecoder<AudioSegment>() {
        @Override
        public AudioSegment decode(JSONObject json) throws JSONException {
            try {
                // Only "type" is required. http_url, target and http_url_expires_at become null
                // when they are missing or null, and a missing duration becomes 0. An unrecognised
                // type makes valueOf throw IllegalArgumentException, and the decoder then returns
                // null instead of failing, so callers must allow for a null segment. A missing
                // "type" key throws JSONException, which is not an IllegalArgumentException and so
                // falls to the second catch.
                return new AudioSegment()
                        .setType(AudioSegment.Type.valueOf(json.getString("type").toUpperCase(Locale.ENGLISH)))
                        .setHttpUrl(json.isNull("http_url") ? null: json.getString("http_url"))
                        .setTarget(json.isNull("target") ? null: JsonUtil.toStringHashMap(json.getJSONObject("target")))
                        .setHttpUrlExpiresAt(json.isNull("http_url_expires_at") ? null: json.getString("http_url_expires_at"))
                        .setDuration(!json.isNull("duration") ? json.getLong("duration"): 0L);
            } catch (IllegalArgumentException ignored) {
                // Unknown segment type
                return null;
            } catch (Exception e) {
                // Any other failure, including a NullPointerException from a null json, is
                // rethrown as a JSONException that carries only the message and not the original
                // cause.
                throw new JSONException("Unable to parse audio segment JSON: "+e.getMessage());
            }
        }
    };

    static public final ApiResponseJsonParser<AudioSegment> PARSER = new ApiResponseJsonParser<AudioSegment>() {
        @Override
        public AudioSegment parse(JSONObject json) throws JSONException {
            // Can return null for an unknown segment type, as described in DECODER.
            return AudioSegmentJsonParser.DECODER.decode(json);
        }
    };

}
