package com.telmezo.lib.api.resources;

import com.telmezo.lib.api.parser.ApiResponseJsonParser;
import com.telmezo.lib.util.DateUtil;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Identity is the episode id alone: equals and hashCode ignore every other field, so two instances
 * with different titles or stats still compare equal.
 */
public class Episode extends Model implements Serializable {
    public static final int TITLE_MIN_LENGTH = 1;
    public static final int TITLE_MAX_LENGTH = 40;
    public static final int DESCRIPTION_MAX_LENGTH = 10000;

    private static final long serialVersionUID = 1L;

    /**
     * Episode type
     */
    public static enum Type {
        /** Recorded on the past */
        RECORDED,
        /** Being recorded now */
        LIVE
    }

    public static final ApiResponseJsonParser<Episode> PARSER = new ApiResponseJsonParser<Episode>() {
        @Override
        public Episode parse(JSONObject json) {
            return Episode.createFromJson(json);
        }
    };

    /**
     * This is the only final field, set once in the constructor, and the sole input to equals and
     * hashCode.
     */
    private final int _episodeId;
    /**
     * Boxed so that a missing "user_id" can be told apart from 0. existUserId reports whether it
     * is present, and getUserId falls back to 0.
     */
    private Integer _userId = null;
    private int _showId;
    private String _title;
    private Type _type;
    /**
     * Null means the length is unknown and getLength then returns 0. Callers that must tell 0 from
     * unknown check existLength first.
     */
    private Integer _length;
    /**
     * Kept as the raw ISO string from the API and parsed into a Date on every getPublishedAt call.
     */
    private String _publishedAt;
    private String _autoPublishedAt;
    private Image _image;
    private Show _show;
    private User _author;
    private Boolean _like;
    private Boolean _downloadEnabled;
    private String _siteUrl;
    private boolean _hidden;
    private String _description;
    private boolean _explicit;
    private EpisodeStatistics _stats;
    private Tag[] _tags;
    private Boolean _onAir;

    /**
     * Public constructor
     * 
     * @param episodeId
     */
    public Episode(int episodeId) {
        _episodeId = episodeId;
    }

    /**
     * Get the episode id
     */
    public int getEpisodeId() {
        return _episodeId;
    }

    /**
     * Get the show ID
     */
    public int getShowId() {
        return _showId;
    }

    /**
     * Set the show ID
     */
    public void setShowId(int showId) {
        _showId = showId;
    }

    /**
     * Whether contains the user ID
     */
    public boolean existUserId() {
        return _userId != null;
    }

    /**
     * Get the user ID
     */
    public int getUserId() {
        return _userId != null ? _userId.intValue() : 0;
    }

    /**
     * Set the user ID the episode belongs to
     */
    public void setUserId(int userId) {
        _userId = userId;
    }

    /**
     * Get the episode title
     */
    public String getTitle() {
        return _title;
    }

    /**
     * Set the episode title
     */
    public void setTitle(String title) {
        _title = title;
    }

    /**
     * Get the episode type
     */
    public Type getType() {
        return _type;
    }

    /**
     * Set the episode type
     */
    public void setType(Type type) {
        _type = type;
    }

    /**
     * Whether the episode is a live episode
     * 
     * @return false either if the episode is not live or if we don't know it
     */
    public boolean isLive() {
        return _type == Type.LIVE;
    }

    /**
     * Whether the episode is live and currently on air
     * 
     * @return false either if the episode is not live or if we don't know it
     */
    public boolean isOnAir() {
        // Both conditions are required: the type must be LIVE and on_air must be true. A missing
        // on_air flag (null) counts as off air.
        return isLive() && (_onAir != null && _onAir == true);
    }

    /**
     * Get the publish time
     */
    public Date getPublishedAt() {
        return _publishedAt != null ? DateUtil.parseISODateTimeUTC(_publishedAt) : null;
    }

    /**
     * Set the publish time as string
     */
    public void setPublishedAt(String publishedAt) {
        _publishedAt = publishedAt;
    }

    /**
     * Set the publish time as Date object
     */
    public void setPublishedAt(Date publishedAt) {
        _publishedAt = publishedAt != null ? DateUtil.formatISODateTimeUTC(publishedAt) : null;
    }

    /**
     * Get the scheduled auto-publish time
     */
    public Date getAutoPublishedAt() {
        return _autoPublishedAt != null ? DateUtil.parseISODateTimeUTC(_autoPublishedAt) : null;
    }

    /**
     * Whether the episode is scheduled for publishing
     */
    public boolean isScheduled() {
        // Scheduled means not yet published but carrying an auto-publish time. Once published_at
        // is set this turns false, even if auto_published_at is still present.
        return _publishedAt == null && _autoPublishedAt != null;
    }

    /**
     * Get the image
     */
    public Image getImage() {
        return _image;
    }

    /**
     * Set the image
     */
    public void setImage(Image image) {
        _image = image;
    }

    /**
     * Get the show
     */
    public Show getShow() {
        return _show;
    }

    /**
     * Set the show
     */
    public void setShow(Show show) {
        _show = show;
    }

    /**
     * Get the author
     */
    public User getAuthor() {
        return _author;
    }

    /**
     * Set the author
     */
    public void setAuthor(User user) {
        _author = user;
    }

    /**
     * Whether contains the length
     */
    public boolean existLength() {
        return _length != null;
    }

    /**
     * Get the length in seconds
     */
    public int getLength() {
        return _length != null ? _length.intValue() : 0;
    }

    /**
     * Set the length in seconds
     */
    public void setLength(int length) {
        _length = length;
    }

    /**
     * Whether contains the user like
     */
    public boolean existLike() {
        return _like != null;
    }

    /**
     * Whether the logged user has liked it
     */
    public boolean getLike() {
        return _like != null ? _like : false;
    }

    /**
     * Set whether the logged user has liked or not it
     */
    public void setLike(boolean like) {
        _like = like;
    }

    /**
     * Set the episode site url
     * 
     * @param url
     */
    public void setSiteUrl(String url) {
        _siteUrl = url;
    }

    /**
     * Get the episode site url
     * 
     * @return url
     */
    public String getSiteUrl() {
        return _siteUrl;
    }

    /**
     * Set the description
     */
    public void setDescription(String description) {
        _description = description;
    }

    /**
     * Get the description
     */
    public String getDescription() {
        return _description;
    }

    /**
     * Whether contains the download enabled flag
     */
    public boolean existDownloadEnabled() {
        return _downloadEnabled != null;
    }

    /**
     * Get whether the download of the episode is enabled or not
     */
    public boolean getDownloadEnabled() {
        // Unlike the other boxed flags, an absent value defaults to true, so download is allowed
        // unless the API says otherwise.
        return _downloadEnabled != null ? _downloadEnabled : true;
    }

    /**
     * Get whether the episode is hidden from the show's main list or not
     */
    public boolean isHidden() {
        return _hidden;
    }

    /**
     * Set whether the episode is explicit or not
     * 
     * @param isExplicit
     */
    public void setExplicit(boolean isExplicit) {
        _explicit = isExplicit;
    }

    /**
     * Get whether the episode is explicit or not
     * 
     * @return isExplicit
     */
    public boolean isExplicit() {
        return _explicit;
    }

    /**
     * Set the episode stats
     * 
     * @param stats
     */
    public void setStatistics(EpisodeStatistics stats) {
        _stats = stats;
    }

    /**
     * Get the episode stats
     */
    public EpisodeStatistics getStatistics() {
        return _stats;
    }

    /**
     * Set the episode tags
     */
    public void setTags(Tag[] tags) {
        _tags = tags;
    }

    /**
     * Get the episode tags
     */
    public Tag[] getTags() {
        return _tags;
    }

    /**
     * Get the episode tags as tags name
     */
    public String[] getTagNames() {
        // Never returns null. No tags gives an empty array; n tags give n names in the same order.
        String[] names;
        if (_tags == null) {
            names = new String[0];
        } else {
            names = new String[_tags.length];
            for (int i = 0; i < _tags.length; i++) {
                names[i] = _tags[i].getName();
            }
        }

        return names;
    }

    /**
     * Get the best available image, either the episode one or the author one
     */
    public Image getImageWithFallback() {
        // Tries the episode image, then the author image, then null. It also returns null when an
        // author is present but has no image.
        return _image != null ? _image : _author != null && _author.getImage() != null ? _author.getImage() : null;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Episode))
            return false;

        // A null argument already fails instanceof above, so only non-null episodes reach the
        // typed overload.
        return equals((Episode) object);
    }

    /**
     * Whether the object equals to the specified one
     * 
     * @param object
     */
    public boolean equals(Episode object) {
        if (object == null)
            return false;

        return getEpisodeId() == object.getEpisodeId();
    }

    @Override
    public int hashCode() {
        // Kept in line with equals, which compares only the episode id.
        return getEpisodeId();
    }

    /**
     * Create a new object and populate it from the specified json
     * 
     * @param json
     */
    public static Episode createFromJson(JSONObject json) {
        if (json == null)
            return null;

        try {
            // "episode_id" is mandatory. getInt throws JSONException when it is missing or not
            // numeric, and the whole parse then returns null.
            Episode episode = new Episode(json.getInt("episode_id"));
            // A key that is missing or holds a JSON null leaves the user id null.
            episode._userId = !json.isNull("user_id") ? json.getInt("user_id") : null;
            // A missing show id becomes 0.
            episode._showId = json.optInt("show_id", 0);
            episode._title = !json.isNull("title") ? json.getString("title") : null;
            // The string must match an enum name exactly ("RECORDED" or "LIVE"). Any other value
            // makes valueOf throw IllegalArgumentException, which yields a null result.
            episode._type = !json.isNull("type") ? Type.valueOf(json.getString("type")) : null;
            episode._length = !json.isNull("length") ? json.getInt("length") : null;
            episode._publishedAt = !json.isNull("published_at") ? json.getString("published_at") : null;
            episode._like = !json.isNull("like") ? json.getBoolean("like") : null;
            episode._downloadEnabled = !json.isNull("download_enabled") ? json.getBoolean("download_enabled") : null;
            episode._siteUrl = !json.isNull("site_url") ? json.getString("site_url") : null;
            episode._hidden = json.optBoolean("hidden", false);
            episode._description = !json.isNull("description") ? json.getString("description") : null;
            episode._explicit = json.optBoolean("explicit", false);
            episode._autoPublishedAt = !json.isNull("auto_published_at") ? json.getString("auto_published_at") : null;
            episode._onAir = !json.isNull("on_air") ? json.getBoolean("on_air") : null;

            // Sub objects
            episode._author = User.createFromJson(json.optJSONObject("author"));
            // optJSONObject yields null for an absent or non-object value, and
            // Image.createFromJson returns null for null input, so a missing image leaves _image
            // null.
            episode._image = Image.createFromJson(json.optJSONObject("image"));
            episode._show = Show.createFromJson(json.optJSONObject("show"));
            episode._stats = EpisodeStatistics.createFromJson(json.optJSONObject("stats"));
            episode._tags = Tag.createFromJson(json.optJSONArray("tags"));

            return episode;
        } catch (JSONException | IllegalArgumentException error) {
            // Any JSON error or unknown type aborts the whole episode, and callers get null rather
            // than a partially filled object.
            Logger logger = LoggerFactory.getLogger(Episode.class);
            logger.error("Unable to parse episode JSON: " + error.getMessage(), error);

            return null;
        }
    }

    /**
     * Parses from the a news feed episode object.
     *
     * @param newsFeedEpisode A news feed object.
     */
    public static Episode parseFromNewsFeedEpisode(NewsFeedEpisode newsFeedEpisode) {
        if (newsFeedEpisode == null) {
            return null;
        }

        // Only the id, title, image and type are copied. Every other field keeps its default, so
        // the result has no length, no user id, and download enabled.
        Episode episode = new Episode(newsFeedEpisode.getEpisodeId());
        episode.setTitle(newsFeedEpisode.getTitle());
        episode.setImage(newsFeedEpisode.getImage());
        // The type is always set here, RECORDED unless the news feed item is live. onAir stays
        // null, so isOnAir is false.
        episode.setType(newsFeedEpisode.isLive() ? Episode.Type.LIVE : Episode.Type.RECORDED);

        return episode;
    }
}
