package com.telmezo.lib.recording;

import com.telmezo.lib.util.StringUtil;

import java.io.File;
import java.io.Serializable;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

/**
 * Settings for one recording session. Because it is Serializable, every field type must stay
 * serializable too.
 */
public class RecordingConfig implements Serializable {
	/**
	 * Deserializing an instance written with a different value fails with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
    /**
     * Shared by all instances; SecureRandom is thread-safe.
     */
    private static final SecureRandom random = new SecureRandom();

    /**
     * Service names meant for addShare.
     */
    public static final String SHARE_YOUTUBE = "YOUTUBE";
    public static final String SHARE_FACEBOOK = "FACEBOOK";
    public static final String SHARE_TWITTER = "TWITTER";
    
    /**
     * Constructor.
     * 
     * @param showId
     * 			Show ID
     */
    public RecordingConfig(int userId, int showId, String applicationId, String oauthAccessToken) {
        super();
        _userId = userId;
        _showId = showId;
        _oauthAccessToken = oauthAccessToken;
        // 130 random bits in base 32 (5 bits per digit) give at most 26 characters. Leading zero
        // bits give a shorter id. Each instance gets its own id.
        _sessionId = new BigInteger(130, random).toString(32);
        // Starts empty and mutable so addShare works without setShares.
        _shares = new ArrayList<String>();
        _hidden = false;
        _ihrHidden = false;
        _applicationId = applicationId;
        // Title, description, tags and image id start unset, and toString prints them as "null".
        _title = null;
        _description = null;
        _tags = null;
        _explicitContent = false;
        _imageId = null;
        _isSuggestedTitle = false;
    }
    
    /**
     * Add a share.
     * 
     * @param service
     */
    public void addShare(String service) {
    	// Duplicates are kept and the name is not checked. After setShares, entries go into the
    	// caller's list.
    	_shares.add(service);
    }

    /**
     * Get the application id.
     * 
     * @return
     *     Application id
     */
    public String getApplicationId() {
        return _applicationId;
    }

    /**
     * Get the auto published at date.
     * 
     * @return
     *     Auto Published at 
     */
    public String getAutoPublishedAt() {
        return _autoPublishedAt;
    }

    /**
     * Get description.
     * 
     * @return
     * 		Description
     */
    public String getDescription() {
    	return _description;
    }

    /**
     * Get explicit content.
     * 
     * @return
     * 		Explicit content
     */
    public boolean getExplicitContent() {
    	return _explicitContent;
    }

    /**
     * Get hidden status.
     * 
     * @return
     *     Hidden
     */
    public boolean getHidden() {
        return _hidden;
    }

    /**
     * Get IHR at hidden status.
     * 
     * @return
     *     IHR Hidden
     */
    public boolean getIhrHidden() {
        return _ihrHidden;
    }

    /**
     * Get image file.
     * 
     * @return
     * 		Image file (PNG or JPEG)
     */
    public File getImageFile() {
    	return _imageFile;
    }

    /**
     * Get image id.
     * 
     * @return
     * 		Image id
     */
    public Integer getImageId() {
    	return _imageId;
    }

    /**
     * Get OAuth access token.
     * 
     * @return
     * 		OAuth access token
     */
    public String getOAuthAccessToken() {
    	return _oauthAccessToken;
    }

    /**
     * Get the published at date.
     * 
     * @return
     *     Published at 
     */
    public String getPublishedAt() {
        return _publishedAt;
    }

    /**
     * Get session ID.
     * 
     * @return
     * 		Session ID
     */
    public String getSessionId() {
    	return _sessionId;
    }
    
    /**
     * Get shares.
     * 
     * @return
     * 		Shares
     */
    public List<String> getShares() {
    	// Returns the held list itself, so caller changes affect this config.
    	return _shares;
    }
    
    /**
     * Get show ID.
     * 
     * @return
     * 		Show ID
     */
    public int getShowId() {
    	return _showId;
    }

    /**
     * Get tags.
     * 
     * @return
     * 		Tags
     */
    public String[] getTags() {
    	// Returns the held array itself, so changes to its elements affect this config.
    	return _tags;
    }

    /**
     * Get title.
     * 
     * @return
     * 		Title
     */
    public String getTitle() {
    	return _title;
    }

    /**
     * Get user ID.
     * 
     * @return
     * 		User ID
     */
    public int getUserId() {
    	return _userId;
    }

    /**
     * Check if title is suggested title.
     * 
     * @return
     * 		Suggested title
     */
    public boolean isSuggestedTitle() {
    	return _isSuggestedTitle;
    }

    /**
     * Set the auto published date.
     * 
     * @param autoPublishedAt
     * 		Auto Published date
     */
    public void setAutoPublishedAt(String autoPublishedAt) {
        _autoPublishedAt = autoPublishedAt;
    }

    /**
     * Set description.
     * 
     * @param description
     * 		Description
     */
    public void setDescription(String description) {
    	_description = description;
    }

    /**
     * Set explicit content.
     * 
     * @param explicitContent
     * 		Explicit content
     */
    public void setExplicitContent(boolean explicitContent) {
    	_explicitContent = explicitContent;
    }
    
    /**
     * Set hidden status.
     * 
     * @param hidden
     *     Hidden
     */
    public void setHidden(boolean hidden) {
        _hidden = hidden;
    }

    /**
     *     Set IHR hidden status.
     * 
     * @param ihrHidden
     *     Hidden
     */
    public void setIhrHidden(boolean ihrHidden) {
        _ihrHidden = ihrHidden;
    }

    /**
     * Set image file.
     * 
     * @param imageFile
     * 		Image file (PNG or JPEG)
     */
    public void setImageFile(File imageFile) {
    	_imageFile = imageFile;
    }

    /**
     * Set image id.
     * 
     * @param imageId
     * 		Image id
     */
    public void setImageId(Integer imageId) {
    	_imageId = imageId;
    }

    /**
     * Set published date.
     * 
     * @param publishedAt
     * 		Published date
     */
    public void setPublishedAt(String publishedAt) {
        _publishedAt = publishedAt;
    }
    
    /**
     * Set shares.
     * 
     * @param shares
     * 		Shares
     */
    public void setShares(List<String> shares) {
    	_shares = shares;
    }

    /**
     * Set tags
     * 
     * @param tags
     * 		Tags
     */
    public void setTags(String[] tags) {
    	_tags = tags;
    }

    /**
     * Set title
     * 
     * @param title
     * 		Title
     */
    public void setTitle(String title, boolean isSuggestedTitle) {
    	_title = title;
    	// The suggested-title flag is always replaced together with the title.
    	_isSuggestedTitle = isSuggestedTitle;
    }
    
    /**
     * To string.
     */
    @Override
    public String toString() {
    	// The OAuth token, image file and publish dates are not part of this text.
    	return "{"
    		+ "user_id: " + getUserId()
    		+ ", show_id: " + getShowId() 
    		+ ", session_id: " + getSessionId()
    		+ ", application_id: " + getApplicationId()
    		+ ", shares: " + getShares().toString()
    		+ ", hidden: " + getHidden()
    		+ ", ihr_hidden: " + getIhrHidden()
    		+ ", explicit: " + getExplicitContent()
    		+ ", title: " + getTitle()
    		+ ", tags: " + (getTags() != null ? "[" + StringUtil.implode(getTags(), ",") + "]" : null)
    		+ ", image_id: " + getImageId()
    		+ ", description: " + getDescription()
    		+ "}";
    }

    private String _applicationId;
    private String _autoPublishedAt;
    private boolean _hidden;
    private boolean _ihrHidden;
    private String _oauthAccessToken;
    private String _publishedAt;
    private String _sessionId;
    private List<String> _shares;
    private int _showId;
    
    private String _title;
    private String _description;
    private String[] _tags;
    private boolean _explicitContent;
    private File _imageFile;
    private Integer _imageId;

    private boolean _isSuggestedTitle;
    
    private int _userId;
}
