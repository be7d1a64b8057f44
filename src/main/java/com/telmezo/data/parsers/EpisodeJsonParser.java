/*
 * Converts Episode models to and from org.json objects. ENCODER writes each field under a
 * snake_case key, DECODER rebuilds an Episode from such an object, and PARSER exposes DECODER
 * through the ApiResponseJsonParser interface. Nested author and show objects are handed to
 * UserJsonParser and ShowJsonParser in both directions. When decoding, absent or JSON-null keys
 * become null, zero, false or a fixed enum default, and any exception raised while reading is
 * rethrown as a JSONException.
 */
package com.telmezo.data.parsers;

import com.telmezo.data.api.ApiResponseJsonParser;
import com.telmezo.data.json.JsonDecoder;
import com.telmezo.data.json.JsonEncoder;
import com.telmezo.data.models.Episode;
import com.telmezo.data.models.Show;
import com.telmezo.data.models.User;
import com.telmezo.data.util.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class EpisodeJsonParser {
    /**
     * JSON ENCODER
     */
    public static final JsonEncoder<Episode> ENCODER = new JsonEncoder<Episode>() {
        @Override
        public JSONObject encode(Episode episode) throws JSONException {
            if (episode == null)
                return null;

            // With org.json, put with a null value removes the key instead of storing JSON null,
            // so null fields below are left out; DECODER's isNull treats a missing key the same as
            // JSON null.
            JSONObject json = new JSONObject();
            json.put("episode_id", episode.getEpisodeId());
            json.put("title", episode.getTitle());
            // Enum fields are written with toString and read back in DECODER with valueOf, so the
            // text written here has to name an enum constant to decode again.
            json.put("type", (episode.getType() != null ? episode.getType().toString() : null));
            json.put("duration", episode.getDuration());
            json.put("site_url", episode.getSiteUrl());
            json.put("image_original_url", episode.getImageOriginalUrl());
            json.put("description", episode.getDescription());
            json.put("description_footer", episode.getDescriptionFooter());
            json.put("published_at", episode.getPublishedAt());
            json.put("likes_count", episode.getLikesCount());
            json.put("messages_count", episode.getMessagesCount());
            json.put("is_non_stop", episode.isNonStopLive());
            json.put("is_on_air", episode.isOnAir());
            json.put("tags", JsonUtil.toJSONArray(episode.getTags()));
            json.put("explicit", episode.getExplicit());
            // The flag is written only when true. DECODER reads it with optBoolean, which defaults
            // to false, so an episode without the key decodes as not supporters-club-only.
            if (episode.getSupportersClubOnly()) {
                json.put("supporters_club_only", episode.getSupportersClubOnly());
            }
            json.put("auto_published_at", episode.getAutoPublishedAt());
            json.put("visibility", (episode.getVisibility() != null ? episode.getVisibility().toString() : null));
            json.put("encoding_status", (episode.getEncodingStatus() != null ? episode.getEncodingStatus().toString() : null));
            json.put("media_url", episode.getMediaUrl());
            json.put("author_id", episode.getAuthorId());
            // Author and show are nested as whole objects next to author_id and show_id, each
            // built by its own parser's ENCODER.
            json.put("author", UserJsonParser.ENCODER.encode(episode.getAuthor()));
            json.put("show_id", episode.getShowId());
            json.put("show", ShowJsonParser.ENCODER.encode(episode.getShow()));
            json.put("bookmarked_at", episode.getBookmarkedAt());
            json.put("liked_at", episode.getLikedAt());
            json.put("played_at", episode.getPlayedAt());
            json.put("played_last_position", episode.getPlayedLastPosition());
            json.put("offline_at", episode.getOfflineAt());
            json.put("offline_file_path", episode.getOfflineFilepath());
            // The enum name is stored to match the valueOf lookup in DECODER, where a missing or
            // JSON-null offline_status falls back to NONE.
            json.put("offline_status", episode.getOfflineStatus().name());
            json.put("autodownloaded_at", episode.getAutoDownloadedAt());
            json.put("released_at", episode.getReleasedAt());

            return json;
        }
    };

    /**
     * JSON DECODER
     */
    public static final JsonDecoder<Episode> DECODER = new JsonDecoder<Episode>() {
        @Override
        public Episode decode(JSONObject json) throws JSONException {
            // A null object returns null before the try block, so PARSER also returns null for
            // null input.
            if (json == null)
                return null;

            try {
                // episode_id is required: a missing or non-integer value makes getInt throw, and
                // the catch below turns that into a JSONException.
                Episode episode = new Episode(json.getInt("episode_id"));
                episode.setTitle(!json.isNull("title") ? json.getString("title") : null);
                // A key that is missing or holds a JSON null leaves the type null. encoding_status
                // below behaves the same way.
                episode.setType(!json.isNull("type") ? Episode.Type.valueOf(json.getString("type")) : null);
                episode.setDuration(!json.isNull("duration") ? json.getLong("duration") : 0);
                episode.setSiteUrl(!json.isNull("site_url") ? json.getString("site_url") : null);
                episode.setImageOriginalUrl(!json.isNull("image_original_url") ? json.getString("image_original_url") : null);
                episode.setDescription(!json.isNull("description") ? json.getString("description") : null);
                episode.setDescriptionFooter(!json.isNull("description_footer") ? json.getString("description_footer") : null);
                episode.setPublishedAt(!json.isNull("published_at") ? json.getString("published_at") : null);
                // These counts and ids use optInt, so a missing, null or non-numeric value gives 0
                // instead of failing; for example, {"likes_count":"x"} leaves likes at 0.
                episode.setLikesCount(json.optInt("likes_count", 0));
                episode.setMessagesCount(json.optInt("messages_count", 0));
                episode.setAuthorId(json.optInt("author_id", 0));
                episode.setShowId(json.optInt("show_id", 0));
                episode.setLive247(json.optBoolean("is_non_stop", false));
                episode.setOnAir(json.optBoolean("is_on_air", false));
                episode.setExplicit(json.optBoolean("explicit", false));
                episode.setSupportersClubOnly(json.optBoolean("supporters_club_only"));
                episode.setAutoPublishedAt(!json.isNull("auto_published_at") ? json.getString("auto_published_at") : null);
                episode.setVisibility(!json.isNull("visibility") ? Episode.Visibility.valueOf(json.getString("visibility")) : null);
                episode.setEncodingStatus(!json.isNull("encoding_status") ? Episode.EncodingStatus.valueOf(json.getString("encoding_status")) : null);
                // The optBoolean check treats a boolean false in media_url like an absent URL and
                // leaves it null. A URL string is not a boolean, so optBoolean returns its default
                // of true and the string is read.
                episode.setMediaUrl(!json.isNull("media_url") && json.optBoolean("media_url", true) ? json.getString("media_url") : null);
                // A missing or JSON-null author or show stays null; otherwise the nested object
                // goes to the matching parser and the result is cast to the model type.
                episode.setAuthor(json.isNull("author") ? null : (User) UserJsonParser.PARSER.parse(json.optJSONObject("author")));
                episode.setShow(json.isNull("show") ? null : (Show) ShowJsonParser.PARSER.parse(json.optJSONObject("show")));
                episode.setTags(JsonUtil.fromJSONArray(json.optJSONArray("tags")));
                episode.setBookmarkedAt(json.isNull("bookmarked_at") ? null : json.getString("bookmarked_at"));
                episode.setLikedAt(json.isNull("liked_at") ? null : json.getString("liked_at"));
                episode.setPlayedAt(json.isNull("played_at") ? null : json.getString("played_at"));
                episode.setPlayedLastPosition(!json.isNull("played_last_position") ? json.getLong("played_last_position") : 0);
                episode.setOfflineAt(json.isNull("offline_at") ? null : json.getString("offline_at"));
                episode.setOfflineFilepath(json.isNull("offline_file_path") ? null : json.getString("offline_file_path"));
                // Unlike the other enums, a missing or JSON-null offline_status defaults to NONE
                // rather than null.
                episode.setOfflineStatus(json.isNull("offline_status") ? Episode.OfflineStatus.NONE : Episode.OfflineStatus.valueOf(json.getString("offline_status")));
                episode.setAutoDownloadedAt(json.isNull("autodownloaded_at") ? null : json.getString("autodownloaded_at"));
                episode.setReleasedAt(!json.isNull("released_at") ? json.getString("released_at") : null);

                return episode;
            }
            catch(Exception e) {
                // Because Exception is caught, an unknown enum name (IllegalArgumentException from
                // valueOf) and errors from the nested parsers also reach callers as JSONException,
                // keeping only the original message.
                throw new JSONException("Unable to parse episode JSON: " + e.getMessage());
            }
        }
    };

    /**
     * PARSER
     */
    public static final ApiResponseJsonParser<Episode> PARSER = new ApiResponseJsonParser<Episode>() {
        @Override
        public Episode parse(JSONObject json) throws JSONException {
            return DECODER.decode(json);
        }
    };
}
