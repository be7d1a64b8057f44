/*
 * Converts UserFeatures to and from org.json objects, and is used by UserJsonParser for a user's
 * features key. The encoder writes every field unconditionally, while the decoder uses lenient opt
 * lookups, so almost every key may be missing.
 */
package com.telmezo.data.parsers;

import com.telmezo.data.json.JsonDecoder;
import com.telmezo.data.json.JsonEncoder;
import com.telmezo.data.models.UserFeatures;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class UserFeaturesJsonParser {

    /**
     * A null features object encodes to null, so UserJsonParser's put of the result leaves the
     * features key out.
     */
    public static final JsonEncoder ENCODER = new JsonEncoder<UserFeatures>() {
        public JSONObject encode(UserFeatures features) throws JSONException {
            if (features == null) {
                return null;
            }

            JSONObject json = new JSONObject();
            json.put("audio_storage_limit", features.getAudioStorageLimit());
            json.put("audio_storage_used", features.getAudioStorageUsed());
            json.put("broadcast_nonstop_enabled", features.isBroadcastNonstopEnabled());
            json.put("broadcast_time_limit", features.getBroadcastTimeLimit());
            json.put("broadcast_enabled", features.getBroadcastEnabled());
            json.put("ihr_submit_enabled", features.isIHRSubmitEnabled());
            json.put("ihr_talent_enabled", features.isIHRTalentEnabled());
            json.put("share_fb_enabled", features.isFacebookShareEnabled());
            json.put("share_tw_enabled", features.isTwitterShareEnabled());
            json.put("share_yt_enabled", features.isYoutubeShareEnabled());
            json.put("share_ihr_enabled", features.isIHRShareEnabled());

            return json;
        }
    };

    /**
     * Every key is optional: numbers default to 0 and flags to false, except the audio storage
     * limit, which becomes null when absent.
     */
    public static final JsonDecoder DECODER = new JsonDecoder<UserFeatures>() {

        @Override
        public UserFeatures decode(JSONObject json) throws JSONException {
            try {
                UserFeatures features = new UserFeatures();

                // Unlike the other numbers, a missing or null limit is passed as null instead of
                // 0, so an absent limit and a limit of 0 reach the setter as different values.
                features.setAudioStorageLimit(! json.isNull("audio_storage_limit") ? json.getLong("audio_storage_limit") : null);
                // optLong returns the given 0 when the key is missing or its value cannot be read
                // as a number.
                features.setAudioStorageUsed(json.optLong("audio_storage_used", 0));

                // optBoolean falls back to false for a missing or non-boolean value, so these
                // lookups never throw.
                features.setBroadcastNonstopEnabled(json.optBoolean("broadcast_nonstop_enabled", false));
                features.setBroadcastTimeLimit(json.optLong("broadcast_time_limit", 0));
                features.setBroadcastEnabled(json.optBoolean("broadcast_enabled", false));

                features.setIHRSubmitEnabled(json.optBoolean("ihr_submit_enabled", false));
                features.setIHRTalentEnabled(json.optBoolean("ihr_talent_enabled", false));

                features.setFacebookShareEnabled(json.optBoolean("share_fb_enabled", false));
                features.setTwitterShareEnabled(json.optBoolean("share_tw_enabled", false));
                features.setYoutubeShareEnabled(json.optBoolean("share_yt_enabled", false));
                features.setIHRShareEnabled(json.optBoolean("share_ihr_enabled", false));

                return features;
            } catch (JSONException e) {
                // getLong for the storage limit is the only lookup above that can throw, so this
                // catch mainly sees a present limit that is not numeric.
                throw new JSONException("Unable to parse user features JSON: " + e.getMessage());
            }

        }

    };

}
