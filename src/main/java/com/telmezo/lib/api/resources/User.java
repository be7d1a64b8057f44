package com.telmezo.lib.api.resources;

import android.annotation.SuppressLint;

import com.telmezo.lib.api.parser.ApiResponseJsonParser;
import com.telmezo.lib.auth.AuthKey;
import com.telmezo.data.util.ArrayUtil;
import com.telmezo.lib.util.DateUtil;
import com.telmezo.lib.util.JSONUtil;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.LoggerFactory;

/**
 * 
 * Telmezo user profile.
 *
 */
public class User extends Model implements Serializable {

	public static final ApiResponseJsonParser<User> PARSER = new ApiResponseJsonParser<User>() {
		@Override
		public User parse(JSONObject response) {
			return createFromJson(response);
		}
	};

	/**
	 * Java serialization checks this value. Changing it makes previously serialized User instances
	 * fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * These limits are for callers to check. The setters in this class store a name of any length,
	 * including null.
	 */
	public final static int FULLNAME_MIN_LENGTH = 4;
	public final static int FULLNAME_MAX_LENGTH = 30;
	
	public final static int DESCRIPTION_MAX_LENGTH = 180;
	
	// Facebook permissions
	public final static String FB_PERMISSION_EMAIL    			= "email";
	public final static String FB_PERMISSION_FRIENDS  			= "user_friends";
	public final static String FB_PERMISSION_PUBLISH_ACTIONS	= "publish_actions";

	/**
	 * Fixed at construction. equals compares users by this id alone.
	 */
	private final int _user_id;
	private String _fullname;
	private String _username;
	private String _description;
	private String _createdAt;
	private String _fbUserId;
	private String _fbAuthToken;
	private String _fbAuthTokenExpiresAt;
	private String[] _fbPermissions;
	private String _twAuthToken;
	private String _twAuthTokenSecret;
	private String _twitterUsername;
	private String _siteUrl;
	private Image _image;
	private UserOccupation _occupation;
	private PremiumProfile _premiumProfile;
	private UserActions _userActions;
	private String _ihr_enabled_at;
	private String _ihr_terms_accepted_at;
	private boolean _ihr_talent;
	private AuthKey _authKey;
	private UserStatistics _stats;
	
	private String _contactEmail;
	private String _websiteUrl;
	private String _profileName;
	private String _location;
	private Float _locationLatitude;
	private Float _locationLongitude;
	private String _birthday;
	
	private String _facebookPermalink;
	
	private boolean _fan;
	
	/**
	 * Creates a new user object.
	 * 
	 * @param userId The user id.
	 */
	public User(final int userId) {
		_user_id = userId;
	}
	
	/**
	 * Get user id.
	 * 
	 * @return The user id.
	 */
	public int getUserId(){
		return _user_id;
	}
	
	/**
	 * Set the user fullname.
	 * 
	 * @param fullname The user fullname.
	 */
	public void setFullname(String fullname){
		_fullname = fullname;
	}
	
	/**
	 * Get the user fullname.
	 * 
	 * @return The user fullname.
	 */
	public String getFullname(){
		return _fullname;
	}
	
	/**
	 * Set the user username.
	 * 
	 * @param username The user username.
	 */
	public void setUsername(String username){
		_username = username;
	}
	
	/**
	 * Get the user username.
	 * 
	 * @return The user username.
	 */
	public String getUsername(){
		return _username;
	}
	
	/**
	 * Set the account creation date.
	 * 
	 * @param date The account creation date.
	 */
	public void setCreatedAt(String date){
		_createdAt = date;
	}
	
	/**
	 * Set the account creation date.
	 * 
	 * @param date The account creation date.
	 */
	public void setCreatedAt(Date date){
		// The date is kept as formatted text. A null date clears it.
		_createdAt = (date != null) ? DateUtil.formatISODateTimeUTC(date) : null;
	}

	/**
	 * Get the account creation date.
	 * 
	 * @return The account creation date.
	 */
	public Date getCreatedAt(){
		// Returns null when nothing is stored. Otherwise the stored text is parsed on every call.
		return (_createdAt != null) ? DateUtil.parseISODateTimeUTC(_createdAt) : null;
	}
	
	public String getSiteUrl() {
		return _siteUrl;
	}

	public void setSiteUrl(String siteUrl) {
		this._siteUrl = siteUrl;		
	}

	/**
	 * Set the description. 
	 * 
	 * @param description The description.
	 */
	public void setDescription(String description){
		_description = description;
	}
	
	/**
	 * Get the description.
	 * 
	 * @return The description.
	 */
	public String getDescription(){
		return _description;
	}
	
	/**
	 * Set the image.
	 * 
	 * @param image The image.
	 */
	public void setImage(Image image){
		_image = image;
	}
	
	/**
	 * Get the image.
	 * 
	 * @return The image.
	 */
	public Image getImage(){
		return _image;
	}
	
	/**
	 * Set the user occupation.
	 * 
	 * @param occupation The occupation.
	 */
	public void setOccupation(UserOccupation occupation){
		_occupation = occupation;
	}
	
	/**
	 * Get the user occupation.
	 * 
	 * @return The occupation.
	 */
	public UserOccupation getOccupation(){
		return _occupation;
	}
	
	/**
	 * Set the auth key.
	 * 
	 * @param authKey The auth key.
	 */
	public void setAuthKey(AuthKey authKey){
		_authKey = authKey;
	}

	/**
	 * Get the auth key.
	 * 
	 * @return The auth key.
	 */
	public AuthKey getAuthKey(){
		return _authKey;
	}
	
	public PremiumProfile getPremiumProfile() {
		return _premiumProfile;
	}

	public UserActions getUserActions() {
		return _userActions;
	}

	/**
	 * Set user Facebook user ID.
	 * 
	 * @param fbUserId The Facebook user ID.
	 */
	public void setFbUserId(final String fbUserId){
		_fbUserId = fbUserId;
	}
	
	/**
	 * Get Facebook user ID.
	 * 
	 * @return The Facebook user ID. 
	 */
	public String getFbUserId(){
		return _fbUserId;
	}
	
	/**
	 * Set the FB auth token.
	 * 
	 * @param authToken The token.
	 */
	public void setFbAuthToken(String authToken){
		_fbAuthToken = authToken;
	}

	/**
	 * Get the FB auth token.
	 * 
	 * @return The token.
	 */
	public String getFbAuthToken(){
		return _fbAuthToken;
	}
	
	/**
	 * Set Facebook token expiry date.
	 * 
	 * @param expiresAt The expiry date.
	 */
	public void setFbAuthTokenExpiresAt(final String expiresAt){
		_fbAuthTokenExpiresAt = expiresAt;
	}
	
	/**
	 * Get Facebook token expiry date.
	 * 
	 * @return The expiry date.
	 */
	public String getFbAuthTokenExpiresAt(){
		return _fbAuthTokenExpiresAt;
	}
	
	/**
	 * Check whether the user is connected to FB.
	 * 
	 * @return True if the user is connected to FB, false otherwise.
	 */
	public boolean isFacebookConnected(){
		// A token is required. The expiry is checked only when one is stored, so a token without
		// an expiry date counts as connected.
		boolean connected = true;
		
		if(_fbAuthToken == null){
			connected = false;
		}else{
			Date expirationDate = (_fbAuthTokenExpiresAt != null) ? DateUtil.parseISODateTimeUTC(_fbAuthTokenExpiresAt) : null;

			// An expiry exactly equal to the current time already counts as expired.
			if (expirationDate != null && expirationDate.getTime() <= System.currentTimeMillis()) {
				connected = false;
			}
		}
		
		return connected;
	}
	
	/**
	 * Check whether the user has the given Facebook permission.
	 * 
	 * @param permission The permission to check.
	 * 
	 * @return True if the permission has been granted, otherwise false.
	 */
	public boolean hasFbPermission(final String permission) {
		return ArrayUtil.contains(_fbPermissions, permission);
	}
	
	/**
	 * Check whether the user has all the given Facebook permissions.
	 * 
	 * @param permissions The permissions to check.
	 * 
	 * @return True if the permissions have been granted, otherwise false.
	 */
	public boolean hasFbPermissions(final String[] permissions) {
		// A null or empty list returns true because there is nothing to check. Otherwise the first
		// missing permission ends the loop and the result is false.
		boolean errorFound = false;
		
		/* If permissions list is empty or not set, permissions check is meaningless */
		if (permissions != null && permissions.length != 0) {
			for (String permission : permissions) {
				if (!ArrayUtil.contains(_fbPermissions, permission)) {
					errorFound = true;
					break;
				}
			}
		}
		
		/* No error found, return true */
		return !errorFound;
	}

	/**
	 * Set Twitter auth token.
	 * 
	 * @param authToken The Twitter auth token.
	 */
	public void setTwAuthToken(String authToken){
		_twAuthToken = authToken;
	}
	
	/**
	 * Get Twitter auth token.
	 * 
	 * @return The Twitter auth token.
	 */
	public String getTwAuthToken(){
		return _twAuthToken;
	}
	
	/**
	 * Set Twitter auth secret.
	 * 
	 * @param secret The secret.
	 */
	public void setTwAuthTokenSecret(String secret){
		_twAuthTokenSecret = secret;
	}
	
	/**
	 * Get the Twitter auth secret.
	 * 
	 * @return The secret
	 */
	public String getTwAuthTokenSecret(){
		return _twAuthTokenSecret;
	}
	
	/**
	 * Check whether the user is connected to Twitter.
	 * 
	 * @return True if the user is connected to Twitter, false otherwise.
	 */
	public boolean isTwitterConnected(){
		// Both token and secret must be set. Either one alone counts as not connected.
		return (_twAuthToken != null && _twAuthTokenSecret != null) ? true : false;
	}
	
	/**
	 * Set the Twitter username.
	 * 
	 * @param twitterUsername The Twitter username.
	 */
	public void setTwitterUsername(String twitterUsername){
		_twitterUsername = twitterUsername;
	}
	
	/**
	 * Get the Twitter username.
	 * 
	 * @return The Twitter username.
	 */
	public String getTwitterUsername(){
		return _twitterUsername;
	}
	
	/**
	 * Set when the user has enabled iHR.
	 * 
	 * @param enableAt The date.
	 */
	public void setIhrEnabledAt(String enableAt){
		_ihr_enabled_at = enableAt;
	}
	
	/**
	 * Set when the user has enabled iHR.
	 * 
	 * @param date The date.
	 */
	public void setIhrEnabledAt(Date date){
		_ihr_enabled_at = (date != null) ? DateUtil.formatISODateTimeUTC(date) : null;
	}
	
	/**
	 * Get when the user has enabled iHR.
	 * 
	 * @return The date or null.
	 */
	public Date getIhrEnabledAt(){
		return (_ihr_enabled_at != null) ? DateUtil.parseISODateTimeUTC(_ihr_enabled_at) : null;
	}
	
	/**
	 * Check whether the user has enabled iHR.
	 * 
	 * @return True if the user has enabled iHR, false otherwise.
	 */
	public boolean isIhrEnabled(){
		// Only the presence of the stored text matters. The text is not parsed here.
		return (_ihr_enabled_at != null) ? true : false;
	}
	
	/**
	 * Set when the user has accepted iHR terms.
	 * 
	 * @param accepted The date.
	 */
	public void setIhrTermsAcceptedAt(String accepted){
		_ihr_terms_accepted_at = accepted;
	}
	
	/**
	 * Set when the user has accepted iHR terms.
	 * 
	 * @param date The date.
	 */
	public void setIhrTermsAcceptedAt(Date date){
		_ihr_terms_accepted_at = (date != null) ? DateUtil.formatISODateTimeUTC(date) : null;
	}
	
	/**
	 * Get when the user has accepted iHR terms.
	 * 
	 * @return The date or null if not accepted yet.
	 */
	public Date getIhrTermsAcceptedAt(){
		return (_ihr_terms_accepted_at != null) ? DateUtil.parseISODateTimeUTC(_ihr_terms_accepted_at) : null;
	}

	/**
	 * Check whether the user has accepted the iHR terms.
	 * 
	 * @return True if the user has accepted iHR terms.
	 */
	public boolean hasAcceptedIhrTerms(){
		return (_ihr_terms_accepted_at != null) ? true : false;
	}
	
	/**
	 * Check whether the user is a iHR talent.
	 * 
	 * @return True if the user is a iHR talent, false otherwise.
	 */
	public boolean isIhrTalent() {
		return _ihr_talent;
	}

	/**
	 * Set if the user is a iHR talent.
	 * 
	 * @param ihr_talent The value.
	 */
	public void setIhrTalent(boolean ihr_talent) {
		this._ihr_talent = ihr_talent;
	}

	/**
	 * Set the user statistics.
	 * 
	 * @param stats The user statistics.
	 */
	public void setStatistics(UserStatistics stats){
		_stats = stats;
	}

	/**
	 * Get the user statistics.
	 * 
	 * @return The user statistics.
	 */
	public UserStatistics getStatistics(){
		return _stats;
	}
	
	public String getContactEmail() {
		return _contactEmail;
	}
	
	public void setContactEmail(String email) {
		_contactEmail = email;
	}
	
	public String getWebsiteUrl() {
		return _websiteUrl;
	}
	
	public void setWebsiteUrl(String websiteUrl) {
		_websiteUrl = websiteUrl;
	}
	
	public String getProfileName() {
		return _profileName;
	}

	public void setProfileName(String profileName) {
		_profileName = profileName;
	}
	
	/**
	 * All three values are replaced together. A null coordinate clears the old one rather than
	 * keeping it.
	 */
	public void setLocation(
			final String location,
			final Float latitude,
			final Float longitude
	) {
		_location = location;
		_locationLatitude = latitude;
		_locationLongitude = longitude;
	}

	public String getLocation() {
	    return _location;
	}

	public Float getLocationLatitude() {
	    return _locationLatitude;
	}
	
	public Float getLocationLongitude() {
	    return _locationLongitude;
	}
	
	/**
	 * Set the birthday.
	 * 
	 * @param birthday The birthday.
	 */
	public void setBirthday(final String birthday){
		_birthday = birthday;
	}
	
	/**
	 * Set the birthday.
	 * 
	 * @param birthday The birthday.
	 */
	public void setBirthday(final Date birthday){
		// Only the date part is formatted, and getBirthday reads it back with the matching
		// date-only helper.
		_birthday = (birthday != null) ? DateUtil.formatISODateLocal(birthday) : null;
	}
	
	/**
	 * Get the birthday.
	 * 
	 * @return The birthday.
	 */
	public Date getBirthday(){
		return (_birthday != null) ? DateUtil.parseISODateLocal(_birthday) : null;
	}
	
	
	/**
	 * Set the Facebook permalink.
	 * 
	 * @param permalink The Facebook permalink.
	 */
	public void setFacebookPermarlink(final String permalink){
		_facebookPermalink = permalink;
	}
	
	/**
	 * Get the Facebook permalink.
	 * 
	 * @return The Facebook permalink.
	 */
	public String getFacebookPermalink(){
		return _facebookPermalink;
	}
	
	/**
	 * Check whether the current user is a fan.
	 * 
	 * @return True if the user is a fan, false otherwise.
	 */
	public boolean getFan(){
		return _fan;
	}
	
	/**
	 * Set if the user is a fan.
	 * 
	 * @param fan The flag.
	 */
	public void setFan(boolean fan) {
		_fan = fan;
	}
	
	/**
	 * Check whether the user is a PRO.
	 * 
	 * @return True if the user is a PRO, false otherwise.
	 */
	public boolean isPro() {
		// A missing premium profile means the user is not PRO.
		return getPremiumProfile() != null && !getPremiumProfile().isFree();
	}
	
	@Override
	public boolean equals(final Object object) {
		boolean equals = false;
		
		// Null and non-User objects fail the instanceof check and compare unequal.
		if (object instanceof User) {
			equals = this.equals((User)object);
		}
		
		return equals;
	}
	
	/**
	 * Check whether this user is equals to another user.
	 * 
	 * @param object The user to check.
	 * @return Whether the objects are the same
	 */
	public boolean equals(final User object) {
		// Only the user id is compared. Two instances with the same id but different names or
		// tokens are equal.
		return ((object != null) && (this.getUserId() == object.getUserId()));
	}
	
	@Override
	public int hashCode() {
		return _user_id;
	}
	
	/**
	 * Formats with the default locale. The annotation silences the lint warning about that.
	 */
	@SuppressLint("DefaultLocale")
	@Override
	public String toString() {
		return String.format("User (id: %d,  username: %s, fullname: %s)", _user_id, _username, _fullname);
	}
	
	/**
	 * Returns null for a null object, or when any JSONException occurs, so a partly read user is
	 * never returned. user_id is required: a missing value, or one not readable as a number,
	 * throws and yields null.
	 */
	public static User createFromJson(JSONObject jsonObject) {
		User user = null;
		
		if (jsonObject != null) {
			try {
				user = new User(jsonObject.getInt("user_id"));
				
				// isNull is true both for an absent key and for JSON null, so either case leaves
				// the field null. getString runs only on a present value.
				user._fullname = !jsonObject.isNull("fullname") ? jsonObject.getString("fullname") : null;
				user._username = !jsonObject.isNull("username") ? jsonObject.getString("username") : null;
				user._description = !jsonObject.isNull("description") ? jsonObject.getString("description") : null;
				user._createdAt = !jsonObject.isNull("created_at") ? jsonObject.getString("created_at") : null;
				user._fbUserId = !jsonObject.isNull("fb_user_id") ? jsonObject.getString("fb_user_id") : null;
				user._fbAuthToken = !jsonObject.isNull("fb_auth_token") ? jsonObject.getString("fb_auth_token") : null;
				user._fbAuthTokenExpiresAt = !jsonObject.isNull("fb_auth_token_expires_at") ? jsonObject.getString("fb_auth_token_expires_at") : null;
				user._twAuthToken = !jsonObject.isNull("tw_auth_token") ? jsonObject.getString("tw_auth_token") : null;
				user._twAuthTokenSecret = !jsonObject.isNull("tw_auth_token_secret") ? jsonObject.getString("tw_auth_token_secret") : null;
				user._siteUrl = !jsonObject.isNull("site_url") ? jsonObject.getString("site_url") : null;
				
				user._contactEmail = !jsonObject.isNull("contact_email") ? jsonObject.getString("contact_email") : null;
                user._websiteUrl = !jsonObject.isNull("website_url") ? jsonObject.getString("website_url") : null;
                user._profileName = !jsonObject.isNull("profile_name") ? jsonObject.getString("profile_name") : null;
                user._location = !jsonObject.isNull("location") ? jsonObject.getString("location") : null;
                // The value is read as text and converted with Float.valueOf. A JSON number and a
                // numeric string both work: for example "45.46" gives 45.46f.
                user._locationLatitude = !jsonObject.isNull("location_latitude") ? Float.valueOf(jsonObject.getString("location_latitude")) : null;
                user._locationLongitude = !jsonObject.isNull("location_longitude") ? Float.valueOf(jsonObject.getString("location_longitude")) : null;
                user._birthday = !jsonObject.isNull("birthday") ? jsonObject.getString("birthday") : null;
                user._twitterUsername = !jsonObject.isNull("twitter_username") ? jsonObject.getString("twitter_username") : null;
                user._facebookPermalink = !jsonObject.isNull("facebook_permalink") ? jsonObject.getString("facebook_permalink") : null;
				
				// An absent or null value means false.
				user._fan = !jsonObject.isNull("fan") ? jsonObject.getBoolean("fan") : false;
				// An absent or null value gives OTHER. A present value that is not an integer
				// becomes 0 through optInt, which matches no id and also gives OTHER.
				user._occupation = !jsonObject.isNull("occupation") ? UserOccupation.valueOf(Integer.valueOf(jsonObject.optInt("occupation", 0))) : UserOccupation.OTHER;
				// An absent or null value becomes an empty array, so after parsing the permission
				// list is never null.
				user._fbPermissions = !jsonObject.isNull("fb_permissions") ? JSONUtil.getStringArrayFromJSONArray(jsonObject.getJSONArray("fb_permissions")) : new String[0];
				
				// Goes through the String setter, so the server text is stored unchanged.
				user.setIhrEnabledAt(jsonObject.isNull("ihr_enabled_at") ? null : jsonObject.getString("ihr_enabled_at"));
				user.setIhrTermsAcceptedAt(jsonObject.isNull("ihr_terms_accepted_at") ? null : jsonObject.getString("ihr_terms_accepted_at"));
				// optBoolean also yields false for a value that cannot be read as a boolean.
				user.setIhrTalent(!jsonObject.isNull("ihr_talent") ? jsonObject.optBoolean("ihr_talent") : false);
				
				// Parse child models
				user._authKey = AuthKey.createFromJson(jsonObject.optJSONObject("api_key"));
				user._image = Image.createFromJson(jsonObject.optJSONObject("image"));
                user._premiumProfile = PremiumProfile.createFromJson(jsonObject.optJSONObject("profile"));
                user._userActions = UserActions.createFromJson(jsonObject.optJSONObject("actions"));
                user._stats = UserStatistics.createFromJson(jsonObject.optJSONObject("stats"));	
				
			} catch (JSONException error) {
				LoggerFactory.getLogger(User.class).error("Unable to deserialize JSON user data: " + error.getMessage(), error);
				user = null;
			}
		}
		
		return user;
	}
}
