package com.telmezo.lib.api.resources;

import com.telmezo.lib.api.parser.ApiResponseJsonParser;
import com.telmezo.lib.util.DateUtil;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.LoggerFactory;

/**
 * Class for modeling a show.
 */
public class Show extends Model implements Serializable {

	/**
	 * Parser to deserialize JSON data into Show objects.
	 */
	public static final ApiResponseJsonParser<Show> PARSER = new ApiResponseJsonParser<Show>() {
		// Delegates to createFromJson, so unparsable input yields null.
		@Override
		public Show parse(JSONObject response) {
			return createFromJson(response);
		}
	};

	private static final long serialVersionUID = 1L;

	/**
	 * The list of available ISO 639-1 codes for the language.
	 */
	public static final String[] LANGUAGES = new String[] { "sq", "ar", "be", "bg", "cs", "zh", "hr", "da", "et", "fi", "fr", "ja", "el", "is", "lt", "it",
			"en", "mk", "no", "nl", "pl", "pt", "ro", "ru", "sr", "sk", "sl", "es", "sv", "de", "tr", "uk", "hu" };

	/**
	 * The maximum length of the description, expressed in number of characters.
	 */
	public static final int DESCRIPTION_MAX_LENGTH = 10000;

	/**
	 * The minimum length of the title, expressed in number of characters.
	 */
	public static final int TITLE_MIN_LENGTH = 5;

	/**
	 * The maximum length of the title, expressed in number of characters.
	 */
	public static final int TITLE_MAX_LENGTH = 40;

	/**
	 * The show cover pixel width.
	 */
	public static final int COVER_IMAGE_WIDTH = 982;

	/**
	 * The show cover form factor.
	 */
	public static final float COVER_IMAGE_FORM_FACTOR = 3.57f;

	/**
	 * The IHR show status.
	 */
	public enum IhrStatus {
		/**
		 * Constant names must match the "ihr_status" strings exactly, because parsing uses the
		 * case-sensitive valueOf.
		 */
		PENDING, APPROVED, REJECTED
	};

	/**
	 * Internal variables
	 */
	private int _showId;
	private String _title;
	private String _description;
	private String _language;
	/**
	 * 0 when the response has no cover_offset.
	 */
	private int _coverOffset;
	private String _siteUrl;
	private String _apiUrl;
	/**
	 * Holds only the first entry of the "authors" array.
	 */
	private User _author;
	private Image _image;
	private Image _coverImage;
	private ShowStatistics _stats;
	private Category _category;
	private String _websiteUrl;
	private String _email;
	private String _facebookUrl;
	private String _twitterName;
	private IhrStatus _ihrStatus;
	private String _ihr_reject_reason;
	/**
	 * Kept as a string. The Date accessors convert through DateUtil on every call, and null stays
	 * null both ways.
	 */
	private String _ihr_submitted_at;
	private String _skypeName;
	private String _smsNumber;
	private String _telephoneNumber;

	/**
	 * Constructor
	 */
	public Show(int showId) {
		// Metadata starts empty and is created on first use.
		super();
		_showId = showId;
	}

	/**
	 * @see Object#equals(Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Show))
			return false;

		// The cast selects the Show overload; without it this method would call itself forever.
		return equals((Show) obj);
	}

	/**
	 * @see Object#hashCode()
	 */
	@Override
	public int hashCode() {
		return _showId;
	}

	/**
	 * Checks if this show is equal to another one.
	 * 
	 * @param show The show
	 * @return true if this show is equal to another one
	 */
	public boolean equals(Show show) {
		if (show == null)
			return false;

		// Identity is the id alone: two shows with the same id are equal whatever their other
		// fields.
		return (this.getShowId() == show.getShowId());
	}

	/**
	 * Get the unique ID for this show.
	 */
	public int getShowId() {
		return _showId;
	}

	/**
	 * Get the title of this show.
	 * 
	 * @return String
	 */
	public String getTitle() {
		return _title;
	}

	/**
	 * Set the title of this show.
	 * 
	 * @param title the title
	 */
	public void setTitle(String title) {
		_title = title;
	}

	/**
	 * Get the description of this show.
	 * 
	 * @return String
	 */
	public String getDescription() {
		return _description;
	}

	/**
	 * Set the description of this show.
	 * 
	 * @param description the description
	 */
	public void setDescription(String description) {
		_description = description;
	}

	/**
	 * Set the 2 chars language name
	 */
	public void setLanguage(String language) {
		_language = language;
	}

	/**
	 * Get the 2 chars language name
	 */
	public String getLanguage() {
		return _language;
	}

	/**
	 * Get URL to obtain informations for this show via API.
	 * 
	 * @return String
	 */
	public String getApiUrl() {
		return _apiUrl;
	}

	/**
	 * Set URL to obtain informations for this show via API.
	 * 
	 * @param apiUrl the API URL
	 */
	public void setApiUrl(String apiUrl) {
		_apiUrl = apiUrl;
	}

	/**
	 * Get 'show' page URL.
	 * 
	 * @return String
	 */
	public String getSiteUrl() {
		return _siteUrl;
	}

	/**
	 * Set the 'show' page URL.
	 * 
	 * @param siteUrl the page URL
	 */
	public void setSiteUrl(String siteUrl) {
		_siteUrl = siteUrl;
	}

	/**
	 * Get the show author.
	 * 
	 * @return User
	 */
	public User getAuthor() {
		return _author;
	}

	/**
	 * Set the show author.
	 * 
	 * @param author the author
	 */
	public void setAuthor(User author) {
		_author = author;
	}

	/**
	 * Set the show icon image.
	 * 
	 * @param img Image
	 */
	public void setImage(Image img) {
		_image = img;
	}

	/**
	 * Get the show icon image.
	 * 
	 * @return Image
	 */
	public Image getImage() {
		return _image;
	}

	/**
	 * Set the show cover image.
	 * 
	 * @param img Image
	 */
	public void setCoverImage(Image img) {
		_coverImage = img;
	}

	/**
	 * Get the show cover image.
	 * 
	 * @return Image
	 */
	public Image getCoverImage() {
		return _coverImage;
	}

	/**
	 * Set the show statistics.
	 * 
	 * @param stats ShowStatistics
	 */
	public void setStatistics(ShowStatistics stats) {
		_stats = stats;
	}

	/**
	 * Get the show statistics.
	 * 
	 * @return ShowStatistics
	 */
	public ShowStatistics getStatistics() {
		return _stats;
	}

	/**
	 * Get the category of this show.
	 * 
	 * @return Category
	 */
	public Category getCategory() {
		return _category;
	}

	/**
	 * Set the category of this show.
	 * 
	 * @param category The category
	 */
	public void setCategory(Category category) {
		_category = category;
	}

	/**
	 * Set the vertical offset (in pixel) from which the image has to be drawn.
	 * 
	 * @param offset the vertical offset (in pixel)
	 */
	public void setCoverOffset(int offset) {
		_coverOffset = offset;
	}

	/**
	 * Get the vertical offset (in pixel) from which the image has to be drawn.
	 * 
	 * @return int the vertical offset (in pixel)
	 */
	public int getCoverOffset() {
		return _coverOffset;
	}

	/**
	 * @return the website URL or null
	 */
	public String getWebsiteUrl() {
		return _websiteUrl;
	}

	/**
	 * @param websiteUrl the website URL to set
	 */
	public void setWebsiteUrl(String websiteUrl) {
		_websiteUrl = websiteUrl;
	}

	/**
	 * @return the contact email or null
	 */
	public String getEmail() {
		return _email;
	}

	/**
	 * @param email the contact email to set
	 */
	public void setEmail(String email) {
		_email = email;
	}

	/**
	 * @return the Facebook URL or null
	 */
	public String getFacebookUrl() {
		return _facebookUrl;
	}

	/**
	 * @param facebookUrl the Facebook URL to set
	 */
	public void setFacebookUrl(String facebookUrl) {
		_facebookUrl = facebookUrl;
	}

	/**
	 * @return the Twitter username or null
	 */
	public String getTwitterName() {
		return _twitterName;
	}

	/**
	 * @param twitterName the Twitter username to set
	 */
	public void setTwitterName(String twitterName) {
		_twitterName = twitterName;
	}

	/**
	 * @return the IhrStatus
	 */
	public IhrStatus getIhrStatus() {
		return _ihrStatus;
	}

	/**
	 * @param ihrStatus the IhrStatus to set
	 */
	public void setIhrStatus(IhrStatus ihrStatus) {
		_ihrStatus = ihrStatus;
	}

	/**
	 * @param reason the IHR rejection reason
	 */
	public void setIhrRejectReason(String reason) {
		_ihr_reject_reason = reason;
	}

	/**
	 * @return the IHR rejection reason
	 */
	public String getIhrRejectReason() {
		return _ihr_reject_reason;
	}

	/**
	 * Set the date and time, kept in ISO 8601 format in UTC, as it is read back.
	 * 
	 * @param date The date
	 */
	public void setIhrSubmittedAt(Date date) {
		// A null date clears the stored value.
		_ihr_submitted_at = (date != null ? DateUtil.formatISODateTimeUTC(date) : null);
	}

	/**
	 * @param ihrSubmittedAt the date time
	 */
	public void setIhrSubmittedAt(String ihrSubmittedAt) {
		_ihr_submitted_at = ihrSubmittedAt;
	}

	/**
	 * Get the UTC date submitting to IHR.
	 * 
	 * @return Date
	 */
	public Date getIhrSubmittedAt() {
		// Parsed again on each call, so every call returns a new Date.
		return (_ihr_submitted_at != null ? DateUtil.parseISODateTimeUTC(_ihr_submitted_at) : null);
	}

	public boolean isIhrApproved() {
		// The constant comes first so a null status gives false instead of a NullPointerException.
		return IhrStatus.APPROVED.equals(_ihrStatus);
	}

	public boolean isIhrPending() {
		return IhrStatus.PENDING.equals(_ihrStatus);
	}

	public boolean isIhrRejected() {
		return IhrStatus.REJECTED.equals(_ihrStatus);
	}

	public void setSkypeName(String name) {
		_skypeName = name;
	}

	public String getSkypeName() {
		return _skypeName;
	}

	public void setSmsNumber(String number) {
		_smsNumber = number;
	}

	public String getSmsNumber() {
		return _smsNumber;
	}

	public void setTelephoneNumber(String number) {
		_telephoneNumber = number;
	}

	public String getTelephoneNumber() {
		return _telephoneNumber;
	}

	/**
	 * Text fields become null when missing or JSON null. Nested objects get null when missing or
	 * not an object. JSONException and IllegalArgumentException are caught and turned into a null result.
	 */
	public static Show createFromJson(JSONObject json) {
		if (json == null) {
			return null;
		}

		try {
			// A missing id gives 0, and every such show then equals any other show with id 0.
			Show show = new Show(json.optInt("show_id")); // optInt() to avoid exceptions
			show.setTitle(!json.isNull("title") ? json.getString("title") : null);
			show.setDescription(!json.isNull("description") ? json.getString("description") : null);
			show.setCoverOffset(json.optInt("cover_offset"));
			show.setWebsiteUrl(!json.isNull("website_url") ? json.getString("website_url") : null);
			show.setEmail(!json.isNull("email") ? json.getString("email") : null);
			show.setFacebookUrl(!json.isNull("facebook_url") ? json.getString("facebook_url") : null);
			show.setTwitterName(!json.isNull("twitter_name") ? json.getString("twitter_name") : null);
			show.setSiteUrl(!json.isNull("site_url") ? json.getString("site_url") : null);
			show.setApiUrl(!json.isNull("api_url") ? json.getString("api_url") : null);
			show.setSkypeName(!json.isNull("skype_name") ? json.getString("skype_name") : null);
			show.setTelephoneNumber(!json.isNull("tel_number") ? json.getString("tel_number") : null);
			show.setSmsNumber(!json.isNull("sms_number") ? json.getString("sms_number") : null);
			show.setLanguage(!json.isNull("language") ? json.getString("language") : null);
			// An unknown status makes valueOf throw IllegalArgumentException, which yields a null
			// result.
			show.setIhrStatus(!json.isNull("ihr_status") ? IhrStatus.valueOf(json.getString("ihr_status")) : null);
			show.setIhrRejectReason(!json.isNull("ihr_reject_reason") ? json.getString("ihr_reject_reason") : null);
			show.setIhrSubmittedAt(!json.isNull("ihr_submitted_at") ? json.getString("ihr_submitted_at") : null);
			show.setImage(Image.createFromJson(json.optJSONObject("image"))); // optJSONObject to avoid exceptions
			show.setCoverImage(Image.createFromJson(json.optJSONObject("cover_image")));
			show.setStatistics(ShowStatistics.createFromJson(json.optJSONObject("stats")));
			show.setCategory(Category.createFromJson(json.optJSONObject("category")));

			// An empty "authors" array makes getJSONObject(0) throw, which discards the whole
			// show.
			if (json.isNull("authors") == false) {
				JSONArray authors = json.getJSONArray("authors");
				show.setAuthor(User.createFromJson(authors.getJSONObject(0)));
			}

			return show;
		} catch (JSONException | IllegalArgumentException ex) {
			// Logs at error level; the caller receives null.
			LoggerFactory.getLogger(Episode.class).error("Unable to parse show JSON: " + ex.getMessage(), ex);
		}

		return null;
	}

}
