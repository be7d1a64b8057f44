/*
 * Converts PromoCampaign models to and from JSON objects. ENCODER writes nine keys, and DECODER
 * rebuilds the campaign from the same keys. PARSER delegates to DECODER for API responses. The
 * campaign type is written as the enum name unchanged and uppercased on decode, so a name such as
 * "banner" in the JSON still matches the enum constant BANNER.
 */
package com.telmezo.data.parsers;

import com.telmezo.data.api.ApiResponseJsonParser;
import com.telmezo.data.json.JsonDecoder;
import com.telmezo.data.json.JsonEncoder;
import com.telmezo.data.models.PromoCampaign;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class PromoCampaignJsonParser {

    static public final JsonEncoder<PromoCampaign> ENCODER = new JsonEncoder<PromoCampaign>() {
        @Override
        public JSONObject encode(PromoCampaign model) throws JSONException {
            // A null model encodes to null.
            if (model == null) return null;

            final JSONObject result = new JSONObject();
            result.put("campaign_id",               model.getCampaignId());
            // Unlike the other fields, the type is written without changing its case. Decoding
            // works either way because the decoder uppercases the value.
            result.put("campaign_type",             model.getType().name());
            result.put("title",                     model.getTitle());
            result.put("message",                   model.getMessage());
            result.put("open_url",                  model.getOpenUrl());
            result.put("open_url_requires_auth",    model.getOpenUrlRequiresAuth());
            result.put("tracking_id",               model.getTrackingId());
            result.put("image_url",                 model.getImageUrl());
            result.put("ends_at",                   model.getEndsAt());
            return result;
        }
    };

    static public final JsonDecoder<PromoCampaign> DECODER = new JsonDecoder<PromoCampaign>() {
        @Override
        public PromoCampaign decode(JSONObject json) throws JSONException {
            // A null json returns null here, where AudioSegment's decoder would throw instead.
            if (json == null) return null;

            try {
                // The type is parsed first because the constructor needs it. An unknown type
                // throws IllegalArgumentException, which the catch below turns into a
                // JSONException, so unknown campaigns fail rather than being skipped.
                final PromoCampaign.Type type = PromoCampaign.Type.valueOf(json.getString("campaign_type").toUpperCase(Locale.ENGLISH));

                // campaign_id, title, message and open_url are required and throw when missing.
                // open_url_requires_auth defaults to false. isNull is also true for missing keys,
                // so the last three fields become null when they are absent.
                return new PromoCampaign(json.getInt("campaign_id"), type)
                        .setTitle (json.getString("title"))
                        .setMessage(json.getString("message"))
                        .setOpenUrl(json.getString("open_url"))
                        .setOpenUrlRequiresAuth(json.optBoolean("open_url_requires_auth", false))
                        .setTrackingId(!json.isNull("tracking_id") ? json.getString("tracking_id"): null)
                        .setImageUrl(!json.isNull("image_url") ? json.getString("image_url"): null)
                        .setEndsAt(!json.isNull("ends_at") ? json.getString("ends_at"): null);
            } catch (Exception e) {
                // Only the message is kept; the cause is dropped.
                throw new JSONException("Unable to parse promo campaign JSON: "+e.getMessage());
            }
        }
    };

    static public final ApiResponseJsonParser<PromoCampaign> PARSER = new ApiResponseJsonParser<PromoCampaign>() {
        @Override
        public PromoCampaign parse(JSONObject json) throws JSONException {
            return DECODER.decode(json);
        }
    };

}
