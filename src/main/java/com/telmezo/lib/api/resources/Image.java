package com.telmezo.lib.api.resources;

import com.telmezo.lib.api.parser.ApiResponseJsonParser;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class describe a single image of the API
 */
public class Image extends Model implements Serializable {
    private static final long serialVersionUID = 1L;
    public static final ApiResponseJsonParser<Image> PARSER = new ApiResponseJsonParser<Image>() {
        @Override
        public Image parse(JSONObject json) {
            return Image.createFromJson(json);
        }
    };
    
    private int _imageId;
    private String _smallUrl;
    private String _mediumUrl;
    private String _largeUrl;
    private String _bigUrl;
    private String _coverUrl;

    /**
     * Create an Image object
     * 
     * @param imageId
     */
    public Image(int imageId) {
        // Every size URL starts null and stays absent until a setter fills it.
        _imageId = imageId;
        _smallUrl = null;
        _mediumUrl = null;
        _largeUrl = null;
        _bigUrl = null;
        _coverUrl = null;
    }

    /**
     * Get the image id
     */
    public int getImageId() {
        return _imageId;
    }

    /**
     * Get the small url
     */
    public String getSmallUrl() {
        return _smallUrl;
    }

    /**
     * Set the small-sized image URL
     */
    public void setSmallUrl(String url) {
        _smallUrl = url;
    }

    /**
     * Get the medium url
     */
    public String getMediumUrl() {
        return _mediumUrl;
    }

    /**
     * Set the medium-sized image URL
     */
    public void setMediumUrl(String url) {
        _mediumUrl = url;
    }

    /**
     * Get the large url
     */
    public String getLargeUrl() {
        return _largeUrl;
    }

    /**
     * Set the large-sized image URL
     */
    public void setLargeUrl(String url) {
        _largeUrl = url;
    }

    /**
     * Get the big url
     */
    public String getBigUrl() {
        return _bigUrl;
    }

    /**
     * Set the big-sized image URL
     */
    public void setBigUrl(String url) {
        _bigUrl = url;
    }

    /**
     * Get the cover url
     */
    public String getCoverUrl() {
        return _coverUrl;
    }

    /**
     * Set the image cover URL
     */
    public void setCoverUrl(String url) {
        _coverUrl = url;
    }

    /**
     * Get the best size URL available
     */
    public String getBestUrl() {
        // Prefers large, then medium, then small; the big and cover URLs are never chosen. Returns
        // null when none of the three is set.
        return _largeUrl != null ? _largeUrl : (_mediumUrl != null ? _mediumUrl : _smallUrl);
    }

    /**
     * Create a new object and populate it from the specified attributes
     * 
     * @param json
     *            JSON object
     */
    public static Image createFromJson(JSONObject json) {
        if (json == null)
            return null;

        try {
            // The image id is optional and defaults to 0, so images without an id all share 0.
            Image image = new Image(json.optInt("image_id", 0));
            // isNull covers both a missing key and JSON null, so each URL is null when absent.
            image.setSmallUrl(!json.isNull("small_url") ? json.getString("small_url") : null);
            image.setMediumUrl(!json.isNull("medium_url") ? json.getString("medium_url") : null);
            image.setLargeUrl(!json.isNull("large_url") ? json.getString("large_url") : null);
            image.setBigUrl(!json.isNull("big_url") ? json.getString("big_url") : null);
            image.setCoverUrl(!json.isNull("cover_url") ? json.getString("cover_url") : null);

            return image;
        } catch (JSONException error) {
            Logger logger = LoggerFactory.getLogger(ExploreCategory.class);
            logger.error("Unable to parse image JSON: " + error.getMessage(), error);

            return null;
        }
    }
}
