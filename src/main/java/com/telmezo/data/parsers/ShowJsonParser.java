/*
 * Converts Show models to and from org.json objects, and exposes the decoder as an API response
 * parser. ENCODER writes each field under a snake_case key and hands author, category and
 * distributions to the user, category and distribution encoders. DECODER reads the same keys back
 * and hands nested objects to the matching decoders; PARSER just forwards to DECODER. Several
 * flags and counts are written only when true or positive, and the decoder gives false or 0 for
 * those absent keys, so an encode-then-decode pass restores them. Decoding failures surface as a
 * JSONException whose message starts with the show context.
 */
package com.telmezo.data.parsers;

import com.telmezo.data.api.ApiResponseJsonParser;
import com.telmezo.data.json.JsonDecoder;
import com.telmezo.data.json.JsonEncoder;
import com.telmezo.data.models.Show;
import com.telmezo.data.models.ShowCategory;
import com.telmezo.data.models.User;
import com.telmezo.data.util.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves only as a holder for the static ENCODER, DECODER and PARSER instances.
 */
public abstract class ShowJsonParser {

    /**
     * The field has the raw JsonEncoder type. A null show encodes to null, and org.json's put with
     * a null value leaves that key out of an enclosing object.
     */
    public static final JsonEncoder ENCODER = new JsonEncoder<Show>() {

        @Override
        public JSONObject encode(Show show) throws JSONException {
            if (show == null) {
                return null;
            }

            // With org.json, put with a null object value removes or omits the key, so any getter
            // that returns null leaves its key out rather than writing JSON null.
            JSONObject json = new JSONObject();
            json.put("show_id", show.getShowId());
            json.put("title", show.getTitle());
            json.put("description", show.getDescription());
            json.put("site_url", show.getSiteUrl());
            json.put("website_url", show.getWebsiteUrl());
            json.put("email", show.getEmail());
            json.put("facebook_url", show.getFacebookUrl());
            json.put("twitter_name", show.getTwitterName());
            json.put("skype_name", show.getSkypeName());
            json.put("tel_number", show.getTelephoneNumber());
            json.put("sms_number", show.getSmsNumber());
            json.put("image_original_url", show.getImageOriginalUrl());
            json.put("author_id", show.getAuthorId());
            json.put("episodes_sorting", show.getEpisodesSorting());
            json.put("language", show.getLanguage());

            // Written only when true. The decoder's optBoolean yields false for the missing key,
            // so the false case round-trips without the key.
            if (show.getSupportersClubEnabled()) {
                json.put("supporters_club_enabled", show.getSupportersClubEnabled());
            }

            if (show.getSupportersClubOnly()) {
                json.put("supporters_club_only", show.getSupportersClubOnly());
            }

            // Counts are emitted only when positive. The decoder turns a missing count back into
            // 0, so a show with 0 listenable episodes decodes with 0.
            if (show.getListenableEpisodesCount() > 0) {
                json.put("listenable_episodes_count", show.getListenableEpisodesCount());
            }

            if (show.getEditableEpisodesCount() > 0) {
                json.put("editable_episodes_count", show.getEditableEpisodesCount());
            }

            json.put("ihr_status", show.getIhrStatus());
            json.put("fb_page_id", show.getFacebookPageId());
            json.put("fb_page_name", show.getFacebookPageName());
            json.put("next_episode_suggested_title", show.getNextEpisodeSuggestedTitle());
            json.put("rss_feed_url", show.getRssFeedUrl());

            // Same write-only-when-true rule. The decoder falls back to false when this key is
            // absent.
            if (show.getDistributionsDuplicationWarning()) {
                json.put("distributions_duplication_warning", show.getDistributionsDuplicationWarning());
            }
            
            // Visibility is stored as the enum's toString text and is omitted when null. The
            // decoder turns it back with Visibility.valueOf.
            json.put("visibility", show.getVisibility() != null ? show.getVisibility().toString() : null);
            // UserJsonParser's encoder returns null for a null author, so a show without an author
            // is written without an author key.
            json.put("author", UserJsonParser.ENCODER.encode(show.getAuthor()));
            json.put("category", ShowCategoryJsonParser.ENCODER.encode(show.getCategory()));
            // The distribution list becomes a JSONArray through JsonUtil, with each element
            // encoded by the distribution encoder.
            json.put("distributions", JsonUtil.toJSONArray(show.getDistributions(), ShowDistributionJsonParser.ENCODER));
            
            // Favorite fields are always written under the favorited_ prefixed names. The decoder
            // checks these before the unprefixed alternatives.
            json.put("favorited_at", show.getFavoritedAt());
            json.put("favorited_last_seen_at", show.getLastSeenAt());
            json.put("favorited_autodownload_enabled", show.getAutoDownloadEnabled());
            json.put("favorited_notifications_enabled", show.getNotificationsEnabled());
            json.put("favorited_last_episode_at", show.getLastEpisodeAt());
            json.put("override_episodes_sorting", show.getOverrideEpisodesSorting());

            return json;
        }
    };

    /**
     * Raw-typed decoder. Only show_id is required; every other key may be absent or JSON null and
     * then becomes null, 0 or false.
     */
    public static final JsonDecoder DECODER = new JsonDecoder<Show>() {

        @Override
        public Show decode(JSONObject json) throws JSONException {
            try {
                // getInt throws when show_id is missing or cannot be read as an int, and the catch
                // below turns that into the prefixed JSONException.
                Show show = new Show(json.getInt("show_id"));
                show.setTitle(! json.isNull("title") ? json.getString("title") : null);
				show.setDescription(! json.isNull("description") ? json.getString("description") : null);
				show.setSiteUrl(! json.isNull("site_url") ? json.getString("site_url") : null);
                show.setWebsiteUrl(! json.isNull("website_url") ? json.getString("website_url") : null);
				show.setEmail(! json.isNull("email") ? json.getString("email") : null);
				show.setFacebookUrl(! json.isNull("facebook_url") ? json.getString("facebook_url") : null);
				show.setTwitterName(! json.isNull("twitter_name") ? json.getString("twitter_name") : null);
				show.setSkypeName(! json.isNull("skype_name") ? json.getString("skype_name") : null);
                show.setTelephoneNumber(! json.isNull("tel_number") ? json.getString("tel_number") : null);
                show.setSmsNumber(! json.isNull("sms_number") ? json.getString("sms_number") : null);
				show.setImageOriginalUrl(! json.isNull("image_original_url") ? json.getString("image_original_url") : null);
				// A missing author id becomes 0 rather than null, because the conditional
				// expression yields a primitive int.
				show.setAuthorId(! json.isNull("author_id") ? json.getInt("author_id") : 0);
				show.setEpisodesSorting(! json.isNull("episodes_sorting") ? json.getString("episodes_sorting") : null);
                show.setListenableEpisodesCount(! json.isNull("listenable_episodes_count") ? json.getInt("listenable_episodes_count") : 0);
                show.setEditableEpisodesCount(! json.isNull("editable_episodes_count") ? json.getInt("editable_episodes_count") : 0);

                show.setIhrStatus(! json.isNull("ihr_status") ? json.getString("ihr_status") : null);
                show.setLanguage(! json.isNull("language") ? json.getString("language") : null);
                // optBoolean returns false when the key is missing or cannot be read as a boolean,
                // matching the encoder, which omits these flags unless they are true.
                show.setSupportersClubEnabled(json.optBoolean("supporters_club_enabled"));
                show.setSupportersClubOnly(json.optBoolean("supporters_club_only"));
                show.setFacebookPageId(! json.isNull("fb_page_id") ? json.getString("fb_page_id") : null);
                show.setFacebookPageName(! json.isNull("fb_page_name") ? json.getString("fb_page_name") : null);
                show.setNextEpisodeSuggestedTitle(! json.isNull("next_episode_suggested_title") ? json.getString("next_episode_suggested_title") : null);
                show.setRssFeedUrl(! json.isNull("rss_feed_url") ? json.getString("rss_feed_url") : null);
                show.setDistributionsDuplicationWarning(! json.isNull("distributions_duplication_warning") ? json.getBoolean("distributions_duplication_warning") : false);
                // valueOf needs the exact constant name. An unknown value throws
                // IllegalArgumentException, which the catch below rethrows as a JSONException.
                show.setVisibility(! json.isNull("visibility") ? Show.Visibility.valueOf(json.getString("visibility")) : null);

                // The nested decoders are raw-typed, hence the casts. Their failures arrive
                // already prefixed, so a bad author gives a message like "Unable to parse show
                // JSON: Unable to parse user JSON: ...".
                show.setAuthor(! json.isNull("author") ? (User) UserJsonParser.DECODER.decode(json.getJSONObject("author")) : null);
				show.setCategory(! json.isNull("category") ? (ShowCategory) ShowCategoryJsonParser.DECODER.decode(json.getJSONObject("category")) : null);
				// Absent or null distributions leave the list null rather than empty.
				show.setDistributions(! json.isNull("distributions") ? JsonUtil.fromJSONArray(json.getJSONArray("distributions"), ShowDistributionJsonParser.DECODER) : null);
                
                // Each favorite field prefers the favorited_ key and falls back to the unprefixed
                // name. For example, {"favorite_at": "x"} alone sets favoritedAt to "x"; if both
                // keys are present, the prefixed one wins.
                show.setFavoritedAt(! json.isNull("favorited_at") ? json.getString("favorited_at") : (! json.isNull("favorite_at") ? json.getString("favorite_at") : null));
                show.setLastSeenAt(! json.isNull("favorited_last_seen_at") ? json.getString("favorited_last_seen_at") : (! json.isNull("last_seen_at") ? json.getString("last_seen_at") : null));
                // Boolean fallbacks end in false when neither key is present. getBoolean still
                // throws if a present key cannot be read as a boolean.
                show.setAutoDownloadEnabled(! json.isNull("favorited_autodownload_enabled") ? json.getBoolean("favorited_autodownload_enabled") : (! json.isNull("autodownload_enabled") ? json.getBoolean("autodownload_enabled") : false));
                show.setNotificationsEnabled(! json.isNull("favorited_notifications_enabled") ? json.getBoolean("favorited_notifications_enabled") : (! json.isNull("notifications_enabled") ? json.getBoolean("notifications_enabled") : false));
                show.setLastEpisodeAt(! json.isNull("favorited_last_episode_at") ? json.getString("favorited_last_episode_at") : (! json.isNull("last_episode_at") ? json.getString("last_episode_at") : null));
                show.setOverrideEpisodesSorting(! json.isNull("override_episodes_sorting") ? json.getString("override_episodes_sorting") : null);
                
                return show;
            } catch (JSONException e) {
                // Only the original message is carried into the new exception, not its cause or
                // stack trace.
                throw new JSONException("Unable to parse show JSON: " + e.getMessage());
            } catch (IllegalArgumentException e) {
                throw new JSONException("Unable to parse show JSON: " + e.getMessage());
            }

        }

    };

    /**
     * Adapts DECODER to ApiResponseJsonParser so that parse returns the decoded Show.
     */
    public static final ApiResponseJsonParser PARSER = new ApiResponseJsonParser() {

        @Override
        public Show parse(JSONObject json) throws JSONException {
            // The cast is needed because DECODER is declared with the raw JsonDecoder type.
            return (Show) DECODER.decode(json);
        }

    };

}
