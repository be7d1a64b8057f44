/*
 * Carries one push notification: a fixed id and Action, a JSON payload and a creation time. It
 * appears to the sync layer through SyncableModel, with the notification id as its id and no
 * deletion time. The helper methods read the payload: getWhatFromData returns its "what" entry,
 * while getEpisodeFromData and getNewEpisodeMessageFromData flatten it to a string map, check the
 * required keys and build an Episode or a NewEpisodeMessage. Both log and return null on any
 * failure. Equality needs the same id and creation time.
 */
package com.telmezo.data.models;

import com.telmezo.data.sync.SyncableModel;
import com.telmezo.data.util.JsonUtil;
import com.telmezo.data.util.ObjectUtil;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings("serial")
public class PushNotification implements SyncableModel, Serializable {

    /**
     * Constants for values of the payload's "what" entry, whose key is PROPERTY_WHAT_KEY.
     */
    public static final String SYNC_WHAT_BOOKMARKS = "bookmarks";
    public static final String SYNC_WHAT_PLAYS = "plays";
    public static final String SYNC_WHAT_LIKES = "likes";
    public static final String SYNC_WHAT_FAVORITES = "favorites";
    public static final String SYNC_WHAT_NOTIFICATIONS = "notifications";
    public static final String SYNC_WHAT_USER = "user";
    public static final String PROPERTY_WHAT_KEY = "what";

    private final static Logger LOGGER = LoggerFactory.getLogger(PushNotification.class);

    private static final long serialVersionUID = 1L;

    public enum Action {
        NEW_EPISODE_MESSAGE,
        NEW_FAVORITE_EPISODE,
        SYNC,
    }

    /**
     * Id and action are final; the payload and creation time are set later through chained
     * setters.
     */
    private final int _notificationId;
    private final Action _action;
    private JSONObject _data;
    private String _createdAt;

    public PushNotification(int notificationId, Action action) {
        _notificationId = notificationId;
        _action = action;
    }

    /**********************************************************************
     * SyncableModel methods
     **********************************************************************/

    @Override
    public int getId() {
        return getNotificationId();
    }

    @Override
    public String getDeletedAt() {
        // Notifications are never marked as deleted, so the sync contract always gets null here.
        return null;
    }

    /**********************************************************************
     * Getters & Setters
     **********************************************************************/

    public int getNotificationId() {
        return _notificationId;
    }

    public Action getAction() {
        return _action;
    }

    public JSONObject getData() {
        return _data;
    }

    public PushNotification setData(JSONObject data) {
        _data = data;
        return this;
    }

    public String getCreatedAt() {
        return _createdAt;
    }

    public PushNotification setCreatedAt(String createdAt) {
        _createdAt = createdAt;
        return this;
    }

    /**********************************************************************
     * Built-in overridden methods
     **********************************************************************/

    @Override
    public boolean equals(Object o)
    {
        if(!(o instanceof PushNotification)) return false;

        PushNotification notification = (PushNotification)o;
        // Two notifications with the same id but different creation times are unequal, yet
        // hashCode uses only the id, so equal objects still share a hash.
        return _notificationId == notification._notificationId && ObjectUtil.safeEquals(_createdAt, notification._createdAt);
    }

    @Override
    public int hashCode() {
        return getNotificationId();
    }

    @Override
    public String toString() {
        return "{ PushNotification #"+_notificationId+" action: "+_action+" createdAt: "+_createdAt+" }";
    }

    /**********************************************************************
     * Deserialization helpers
     **********************************************************************/

    public String getWhatFromData() {
        // optString returns an empty string instead of throwing when "what" is missing, so null
        // comes back only when there is no payload at all.
        return getData() != null ? getData().optString(PROPERTY_WHAT_KEY) : null;
    }

    /**
     * Builds a partial Episode and its Show from the flattened payload. show_id,
     * show_last_episode_at, episode_id, episode_title and episode_type are required. A missing
     * key, a non-numeric id or duration, or an episode_type matching no Episode.Type constant
     * throws, and the catch turns that into a logged null. Duration defaults to 0 and the non-stop
     * flag to false when absent.
     */
    public Episode getEpisodeFromData() {
        try {
            final Map<String, String> data = JsonUtil.toStringHashMap(_data);

            // Mandatory data
            if(!data.containsKey("show_id") ||
                !data.containsKey("show_last_episode_at")) {
                throw new Exception("Missing required show info");
            }

            if(!data.containsKey("episode_id") ||
                !data.containsKey("episode_title") ||
                !data.containsKey("episode_type")) {
                throw new Exception("Missing required episode info");
            }

            // Deserialize show
            Show show = new Show(Integer.parseInt(data.get("show_id")))
                .setFavoritedLastEpisodeAt(data.get("show_last_episode_at"));

            // Deserialize partial episode
            Episode episode = new Episode(Integer.parseInt(data.get("episode_id")))
                .setType(Episode.Type.valueOf(data.get("episode_type")))
                .setDuration(Integer.parseInt(data.containsKey("episode_duration") ? data.get("episode_duration") : "0"))
                .setNonStopLive(Boolean.parseBoolean(data.containsKey("episode_is_non_stop") ? data.get("episode_is_non_stop") : "false"))
                .setTitle(data.get("episode_title"))
                .setImageOriginalUrl(data.get("episode_original_image_url"))
                .setPublishedAt(show.getFavoriteLastEpisodeAt())
                .setShowId(show.getShowId())
                .setShow(show)
                .setDownloadEnabled(false); // Segment follows

            // If a download url is provided, then attach a segment and mark the episode
            // as downloadable
            String httpUrl = data.get("episode_download_url");

            // Only a present episode_download_url makes the episode downloadable. With the URL,
            // the episode gets one EPISODE segment holding it and download is switched on; without
            // it, no segments are set and download stays false.
            if(httpUrl != null) {
                // Attach a segment to the episode
                List<AudioSegment> segments = Collections.singletonList(new AudioSegment()
                    .setType(AudioSegment.Type.EPISODE)
                    .setHttpUrl(httpUrl));

                episode.setSegments(segments)
                    .setDownloadEnabled(true);
            }

            return episode;
        }
        catch (Exception e) {
            // The whole payload is written to the error log together with the exception.
            LOGGER.error("Unable to deserialize Episode from FCM notification: " + _data, e);
        }

        return null;
    }

    /**
     * Requires episode_id, episode_author_id, episode_title, episode_original_image_url,
     * show_title and message_author_id. The three ids are parsed as ints, so a non-numeric value
     * throws and is caught like a missing key, giving null. message_author_fullname and
     * message_text are optional and are passed on as null when absent.
     */
    public NewEpisodeMessage getNewEpisodeMessageFromData()
    {
        try {
            final Map<String, String> data = JsonUtil.toStringHashMap(_data);

            // Mandatory data
            if(!data.containsKey("episode_id") ||
                !data.containsKey("episode_author_id") ||
                !data.containsKey("episode_title") ||
                !data.containsKey("episode_original_image_url")) {
                throw new Exception("Missing required episode info");
            }

            if(!data.containsKey("show_title")) throw new Exception("Missing required show info");

            if(!data.containsKey("message_author_id")) throw new Exception("Missing required message info");

            // Deserialize new episode message
            NewEpisodeMessage message = new NewEpisodeMessage(
                Integer.parseInt(data.get("episode_id")),         // id
                Integer.parseInt(data.get("episode_author_id")),  // authorId
                data.get("episode_title"),                        // episodeTitle
                data.get("episode_original_image_url"),           // episodeImageUrl
                data.get("show_title"),                           // showTitle
                Integer.parseInt(data.get("message_author_id")),  // messageAuthorId
                data.get("message_author_fullname"),              // messageAuthorFullName
                data.get("message_text")                          // messageText
            );

            return  message;
        }
        catch (Exception e) {
            LOGGER.error("Unable to deserialize New Episode Message from FCM notification: " + _data, e);
        }

        return null;
    }
}
