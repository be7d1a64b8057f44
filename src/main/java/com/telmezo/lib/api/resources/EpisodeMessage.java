package com.telmezo.lib.api.resources;

import com.telmezo.lib.api.parser.ApiResponseJsonParser;
import com.telmezo.lib.util.DateUtil;
import com.telmezo.lib.util.StringUtil;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Identity is either the server message id or the client-side local id; see equals.
 */
public class EpisodeMessage extends Model implements PaginatedItem, Serializable {
    public static final ApiResponseJsonParser<EpisodeMessage> PARSER = new ApiResponseJsonParser<EpisodeMessage>() {
        @Override
        public EpisodeMessage parse(JSONObject json) {
            return EpisodeMessage.createFromJson(json);
        }
    };

    private static final long serialVersionUID = 1L;
    /**
     * Metadata key under which the message's Status value is stored.
     */
    public static final String METADATA_STATUS = "status";

    private int _messageId;
    private String _localId;
    private int _episodeId;
    private Date _createdAt;
    private String _text;
    private int _authorId;
    private String _authorFullname;
    private String _authorSiteUrl;
    private String _authorImageUrl;
    private boolean _authorIsOwner;
    private String _appName;
    private String _appUrl;

    /**
     * Enumerate the possible status of an episode message
     */
    public static enum Status {
        /**
         * The flag marks a server operation still in flight. Only SENDING, DELETING and BANNING
         * are pending; every success and failure state is final.
         */
        SENDING(true),
        SEND_SUCCESS(false),
        SEND_FAILURE(false),
        DELETING(true),
        DELETE_SUCCESS(false),
        DELETE_FAILURE(false),
        BANNING(true),
        BAN_SUCCESS(false),
        BAN_FAILURE(false);

        private final boolean _isPending;

        Status(boolean isPending) {
            _isPending = isPending;
        }

        /**
         * Whether this status is pending, meaning the server operation is still in progress.
         * @return Flag indicating if task is pending.
         */
        public boolean isPending() {
            return _isPending;
        }
    }

    /**
     * Create a new object
     * 
     * @param messageId
     */
    public EpisodeMessage(int messageId) {
        _messageId = messageId;
    }

    /**
     * Create a new object and populate it from the specified JSON object
     * 
     * @param json
     *            JSON object
     * @return The new instance or null on any error
     */
    public static EpisodeMessage createFromJson(JSONObject json) {
        if (json == null) {
            return null;
        }

        try {
            // "message_id" is mandatory. A missing or non-numeric value makes the whole parse
            // return null.
            EpisodeMessage episode = new EpisodeMessage(json.getInt("message_id"));
            episode._localId = !json.isNull("local_id") ? json.getString("local_id") : null;
            // A missing episode id becomes 0.
            episode._episodeId = json.optInt("episode_id");
            episode._text = !json.isNull("text") ? json.getString("text") : null;
            // created_at is parsed into a Date once here, unlike Episode, which keeps the raw
            // string.
            episode._createdAt = !json.isNull("created_at") ? DateUtil.parseISODateTimeUTC(json.getString("created_at")) : null;
            episode._authorId = json.optInt("author_id", 0);
            episode._authorFullname = !json.isNull("author_fullname") ? json.getString("author_fullname") : null;
            episode._authorSiteUrl = !json.isNull("author_site_url") ? json.getString("author_site_url") : null;
            episode._authorImageUrl = !json.isNull("author_image_url") ? json.getString("author_image_url") : null;
            episode._authorIsOwner = json.optBoolean("author_is_owner", false);
            episode._appName = !json.isNull("app_name") ? json.getString("app_name") : null;
            episode._appUrl = !json.isNull("app_url") ? json.getString("app_url") : null;

            // by default set as SEND_SUCCESS since just populated from an API response
            episode.setMetadata(METADATA_STATUS, Status.SEND_SUCCESS);

            return episode;
        } catch (JSONException error) {
            Logger logger = LoggerFactory.getLogger(Episode.class);
            logger.error("Unable to parse episode message JSON: " + error.getMessage(), error);

            return null;
        }
    }

    @Override
    public String getPaginatedId() {
        // String form of the numeric id: message 42 gives "42". Messages without a server id all
        // give "0".
        return getMessageId() + "";
    }

    /**
     * @return the messageId
     */
    public int getMessageId() {
        return _messageId;
    }

    /**
     * @param id
     */
    public void setMessageId(int id) {
        _messageId = id;
    }

    /**
     * @return the local id, used to identify the message before it's been sent and get an id from backend
     */
    public String getLocalId() {
        return _localId;
    }

    /**
     * @param localId
     */
    public void setLocalId(String localId) {
        _localId = localId;
    }

    /**
     * @return the episodeId
     */
    public int getEpisodeId() {
        return _episodeId;
    }

    /**
     * @param episodeId
     *            the episodeId to set
     */
    public void setEpisodeId(int episodeId) {
        _episodeId = episodeId;
    }

    /**
     * @return the createdAt
     */
    public Date getCreatedAt() {
        return _createdAt;
    }

    /**
     * @param createdAt
     *            the createdAt to set
     */
    public void setCreatedAt(Date createdAt) {
        _createdAt = createdAt;
    }

    /**
     * @return the text
     */
    public String getText() {
        return _text;
    }

    /**
     * @param text
     */
    public void setText(String text) {
        _text = text;
    }

    /**
     * @return the authorId
     */
    public int getAuthorId() {
        return _authorId;
    }

    /**
     * @param authorId
     *            the authorId to set
     */
    public void setAuthorId(int authorId) {
        _authorId = authorId;
    }

    /**
     * @return the authorFullname
     */
    public String getAuthorFullname() {
        return _authorFullname;
    }

    /**
     * @param authorFullname
     *            the authorFullname to set
     */
    public void setAuthorFullname(String authorFullname) {
        _authorFullname = authorFullname;
    }

    /**
     * @return the authorSiteUrl
     */
    public String getAuthorSiteUrl() {
        return _authorSiteUrl;
    }

    /**
     * @param authorSiteUrl
     *            the authorSiteUrl to set
     */
    public void setAuthorSiteUrl(String authorSiteUrl) {
        _authorSiteUrl = authorSiteUrl;
    }

    /**
     * @return the authorImageUrl
     */
    public String getAuthorImageUrl() {
        return _authorImageUrl;
    }

    /**
     * @param authorImageUrl
     *            the authorImageUrl to set
     */
    public void setAuthorImageUrl(String authorImageUrl) {
        _authorImageUrl = authorImageUrl;
    }

    /**
     * @return the authorIsOwner
     */
    public boolean isAuthorOwner() {
        return _authorIsOwner;
    }

    /**
     * @param isOwner
     */
    public void setAuthorOwner(boolean isOwner) {
        _authorIsOwner = isOwner;
    }
    
    /**
     * @return app name
     */
    public String getAppName() {
        return _appName;
    }
    
    /**
     * @param appName
     *            the appName to set
     */
    public void setAppName(String appName) {
        _appName = appName;
    }

    /**
     * @return app url
     */
    public String getAppUrl() {
        return _appUrl;
    }

    /**
     * @param appUrl
     *            the appUrl to set
     */
    public void setAppUrl(String appUrl) {
        _appUrl = appUrl;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object object) {
        if (!(object instanceof EpisodeMessage))
            return false;

        return equals((EpisodeMessage) object);
    }

    /**
     * Whether the object equals to the specified one
     * 
     * @param object
     */
    public boolean equals(EpisodeMessage object) {
        if (object == null)
            return false;

        // Zero means no server id yet. Two unsent messages must not match just because both ids
        // are 0.
        if (_messageId != 0 && object._messageId != 0 && _messageId == object._messageId) {
            return true;
        }

        // Falls back to the local id, which identifies a message before the server assigns an id.
        // A null or empty local id on either side never matches.
        if (!StringUtil.isEmpty(_localId) && !StringUtil.isEmpty(object._localId) && _localId.equals(object._localId)) {
            return true;
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Prefers the local id, which an unsent message and its sent copy share, then the message
        // id, then the constant 1 when neither is set.
        if (!StringUtil.isEmpty(_localId)) {
            return _localId.hashCode();
        } else if (_messageId != 0) {
            return getMessageId();
        } else {
            return 1;
        }
    }
}
