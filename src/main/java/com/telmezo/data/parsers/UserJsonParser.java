/*
 * Converts User models to and from org.json objects, and exposes the decoder as an API response
 * parser. ENCODER writes the profile fields, the nested features and EpidemicSound objects through
 * their parsers, the intercom map and the social connection fields. DECODER reads the same keys
 * back with null, 0 or false for absent ones, and PARSER forwards to DECODER. Gender is lowercased
 * when written and uppercased when read. ShowJsonParser uses both codecs for a show's author.
 */
package com.telmezo.data.parsers;

import com.telmezo.data.api.ApiResponseJsonParser;
import com.telmezo.data.json.JsonDecoder;
import com.telmezo.data.json.JsonEncoder;
import com.telmezo.data.models.EpidemicSound;
import com.telmezo.data.models.User;
import com.telmezo.data.models.UserFeatures;
import com.telmezo.data.util.JsonUtil;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON parser utility for
 * {@link com.telmezo.data.models.User} model
 * 
 */
public abstract class UserJsonParser {

    /**
     * Raw-typed encoder that returns null for a null user, so a show without an author is encoded
     * without an author key.
     */
    public static final JsonEncoder ENCODER = new JsonEncoder<User>() {

        @Override
        public JSONObject encode(User user) throws JSONException {
            if (user == null) {
                return null;
            }

            JSONObject json = new JSONObject();
            json.put("user_id", user.getUserId());
            json.put("fullname", user.getFullname());
            json.put("description", user.getDescription());
            json.put("site_url", user.getSiteUrl());
            json.put("accept_latest_tos_url", user.getAcceptLatestTosUrl());
            json.put("email", user.getEmail());
            json.put("image_original_url", user.getImageOriginalUrl());
            json.put("kind", user.getKind());
            json.put("plan", user.getPlan());
            json.put("verified", user.isVerified());
            // Gender is lowercased with Locale.ENGLISH, so the result does not depend on the
            // device locale. For example, "MALE" becomes "male", and the decoder uppercases it
            // back.
            json.put("gender", user.getGender()!= null ? user.getGender().toLowerCase(Locale.ENGLISH) : null);
            json.put("birthday", user.getBirthday());
            json.put("created_at", user.getCreatedAt());
            json.put("last_activity", user.getLastActivityAt());

			// shows_count is written only when positive, and the decoder turns a missing count
			// back into 0.
			if (user.getShowsCount() > 0) {
				json.put("shows_count", user.getShowsCount());
			}

			// The features encoder returns null for null features and leaves the key out. The
			// decoder then sets features to null.
			json.put("features", UserFeaturesJsonParser.ENCODER.encode(user.getFeatures()));
            json.put("epidemicsound", EpidemicSoundJsonParser.ENCODER.encode(user.getEpidemicSound()));
            // The intercom properties map is converted with JsonUtil, the counterpart of
            // toGenericHashMap in the decoder.
            json.put("intercom", JsonUtil.fromGenericHashMap(user.getIntercomProperties()));
            
            // Facebook connection
            json.put("fb_connected", user.isFacebookConnected());
            json.put("fb_user_id", user.getFacebookUserId());
            // Permissions go out as a JSONArray and are read back with optJSONArray and
            // toStringArray.
            json.put("fb_permissions", JsonUtil.toJSONArray(user.getFacebookPermissions()));
            json.put("fb_page_id", user.getFacebookPageId());
            json.put("fb_page_name", user.getFacebookPageName());
            
            // Twitter connection
            json.put("tw_connected", user.isTwitterConnected());

            // YouTube connection
            json.put("yt_connected", user.isYoutubeConnected());

            // Google connection
            json.put("go_connected", user.isGoogleConnected());

            return json;
        }
    };

    /**
     * This field is typed JsonDecoder<User>. Only user_id is required, and all other keys fall
     * back to null, 0 or false when absent or null.
     */
    public static final JsonDecoder<User> DECODER = new JsonDecoder<User>() {

        @Override
        public User decode(JSONObject json) throws JSONException {
            try {
                // A missing or non-integer user_id makes getInt throw, which the catch reports as
                // a user parse error. When this is a show's author, ShowJsonParser then adds its
                // own prefix.
                User user = new User(json.getInt("user_id"));
                user.setFullname(! json.isNull("fullname") ? json.getString("fullname") : null);
                user.setDescription(! json.isNull("description") ? json.getString("description") : null);
                user.setSiteUrl(! json.isNull("site_url") ? json.getString("site_url") : null);
                user.setAcceptLatestTosUrl(! json.isNull("accept_latest_tos_url") ? json.getString("accept_latest_tos_url") : null);
                user.setEmail(! json.isNull("email") ? json.getString("email") : null);
                user.setImageOriginalUrl(! json.isNull("image_original_url") ? json.getString("image_original_url") : null);
                user.setKind(! json.isNull("kind") ? json.getString("kind") : null);
                user.setPlan(! json.isNull("plan") ? json.getString("plan") : null);
                user.setVerified(! json.isNull("verified") ? json.getBoolean("verified") : false);
                user.setBirthday(! json.isNull("birthday") ? json.getString("birthday") : null);
                // Uppercasing with Locale.ENGLISH mirrors the encoder, so "female" is stored as
                // "FEMALE".
                user.setGender(! json.isNull("gender") ? json.getString("gender").toUpperCase(Locale.ENGLISH) : null);
                user.setCreatedAt(! json.isNull("created_at") ? json.getString("created_at") : null);
                user.setLastActivityAt(! json.isNull("last_activity") ? json.getString("last_activity") : null);

				user.setShowsCount(! json.isNull("shows_count") ? json.getInt("shows_count") : 0);

				// The cast is needed because UserFeaturesJsonParser.DECODER is raw-typed. Its
				// JSONException messages arrive here and get the user prefix added in front.
				user.setFeatures(! json.isNull("features") ? (UserFeatures) UserFeaturesJsonParser.DECODER.decode(json.getJSONObject("features")) : null);
				user.setEpidemicSound(! json.isNull("epidemicsound") ? (EpidemicSound) EpidemicSoundJsonParser.DECODER.decode(json.getJSONObject("epidemicsound")) : null);
                // When intercom is absent or null, toGenericHashMap is called with null and its
                // result is stored as is.
                user.setIntercomProperties(JsonUtil.toGenericHashMap(! json.isNull("intercom") ? json.getJSONObject("intercom") : null));

                // Facebook connection
                user.setFacebookConnected(! json.isNull("fb_connected") ? json.getBoolean("fb_connected") : false);
                user.setFacebookUserId(! json.isNull("fb_user_id") ? json.getString("fb_user_id") : null);
                // optJSONArray yields null when fb_permissions is missing or not an array, and
                // that null goes straight to toStringArray.
                user.setFacebookPermissions(JsonUtil.toStringArray(json.optJSONArray("fb_permissions")));
                user.setFacebookPageId(! json.isNull("fb_page_id") ? json.getString("fb_page_id") : null);
                user.setFacebookPageName(! json.isNull("fb_page_name") ? json.getString("fb_page_name") : null);
                
                // Twitter connection
                user.setTwitterConnected(! json.isNull("tw_connected") ? json.getBoolean("tw_connected") : false);

                // YouTube connection
                user.setYoutubeConnected(! json.isNull("yt_connected") ? json.getBoolean("yt_connected") : false);

                // Google connection
                user.setGoogleConnected(! json.isNull("go_connected") ? json.getBoolean("go_connected") : false);

                return user;
            } catch (JSONException e) {
                // Only the message survives the rethrow; the original exception is not attached as
                // the cause.
                throw new JSONException("Unable to parse user JSON: " + e.getMessage());
            }

        }

    };

    /**
     * Adapts DECODER to ApiResponseJsonParser so that a user object in an API response decodes to
     * a User.
     */
    public static final ApiResponseJsonParser PARSER = new ApiResponseJsonParser() {

        @Override
        public User parse(JSONObject json) throws JSONException {
            return (User) DECODER.decode(json);
        }

    };

}
