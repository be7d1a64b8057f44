/*
 * Holds a user account: a user id fixed at construction, plus profile text, social connection
 * flags, FB permissions and page, plan, kind and a UserFeatures object. These are set through
 * setters that mostly return this for chaining. Derived checks such as isPro, isProducer,
 * canBroadcast and the FB permission tests read these fields and treat missing values as false.
 * Equality and hashing use only the user id. toNewModel turns the account into a UserModel by
 * encoding it to JSON and decoding that JSON with a second parser.
 */
package com.telmezo.data.models;

import com.telmezo.data.parsers.UserJsonParser;
import com.telmezo.data.parsers.UserModelJsonParser;
import com.telmezo.data.util.ArrayUtil;
import com.telmezo.data.util.FormatUtil;
import com.telmezo.data.util.JsonUtil;

import java.io.Serializable;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class User extends Model implements Serializable {
  static final long serialVersionUID = 1;

  public static final int DESCRIPTION_MAX_LENGTH = 180;
  public static final String FB_PERMISSION_EMAIL = "email";
  public static final String FB_PERMISSION_PUBLIC_PROFILE = "public_profile";
  public static final String FB_PERMISSION_PAGES_MANAGE_POSTS = "pages_manage_posts";
  public static final String FB_PERMISSION_PAGES_SHOW_LIST = "pages_show_list";
  /**
   * Holds the same two permissions that hasFacebookPublishOnPagesRequiredPermissions tests; that
   * method checks the constants directly, not this array.
   */
  public static final String[] FB_PUBLISH_ON_PAGES_PERMISSIONS = {
      FB_PERMISSION_PAGES_SHOW_LIST, FB_PERMISSION_PAGES_MANAGE_POSTS};
  public static final int FULLNAME_MAX_LENGTH = 30;
  public static final String KIND_LISTENER = "listener";
  public static final String KIND_PRODUCER = "producer";
  public static final String METADATA_UNBLOCKING = "UNBLOCKING";
  /**
   * Only this plan, compared without regard to letter case, makes isPro false once a plan is set.
   */
  public static final String PLAN_BASIC = "basic";

  private String _acceptLatestTosUrl;
  private String _birthday;
  private String _createdAt;
  private String _description;
  private String _email;
  private EpidemicSound _epidemicsound;
  private boolean _facebookConnected;
  private String _facebookPageId;
  private String _facebookPageName;
  /**
   * Names of the granted permissions, read by the hasFacebook methods; the field stays null until
   * it is set.
   */
  private String[] _facebookPermissions;
  private String _facebookUserId;
  /**
   * Null until setFeatures is called, and canBroadcast and isIhrTalent return false in that case.
   */
  private UserFeatures _features;
  private String _fullname;
  private String _gender;
  private boolean _googleConnected;
  private String _imageOriginalUrl;
  private Map<String, Object> _intercom;
  private String _kind;
  private String _lastActivityAt;
  private String _plan;
  private int _showsCount;
  private String _siteUrl;
  private boolean _twitterConnected;
  /**
   * Holds the same id that goes to the Model base; equality, hashing, getUserId and toString all
   * read this field.
   */
  private final int _user_id;
  private boolean _verified;
  private boolean _youtubeConnected;

  public User(int userId) {
    super(userId);
    _user_id = userId;
  }

  /**
   * Gives false when no features are set; otherwise the broadcast flag of the features decides.
   */
  public boolean canBroadcast() {
    if (_features == null) {
      return false;
    }
    return _features.getBroadcastEnabled();
  }

  /**
   * Users are equal when their ids match, whatever their other fields hold; a null argument gives
   * false.
   */
  public boolean equals(User model) {
    if (model == null) {
      return false;
    }

    return getUserId() == model.getUserId();
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof User)) {
      return false;
    }

    return equals((User) o);
  }

  /**
   * Returns the id itself, so users that are equal by id share a hash.
   */
  @Override
  public int hashCode() {
    return _user_id;
  }

  /**
   * Where the user accepts the latest terms of service; null when they accepted them already.
   */
  public String getAcceptLatestTosUrl() {
    return _acceptLatestTosUrl;
  }

  /**
   * True exactly when a terms URL is set, so setting the URL to null clears the requirement.
   */
  public boolean shouldAcceptLatestTos() {
    return _acceptLatestTosUrl != null;
  }

  public String getBirthday() {
    return _birthday;
  }

  public String getCreatedAt() {
    return _createdAt;
  }

  /**
   * Parses the stored creation string with FormatUtil.parseISODateTimeUTC on each call; the result
   * isn't cached.
   */
  public Date getCreatedAtDate() {
    return FormatUtil.parseISODateTimeUTC(_createdAt);
  }

  public String getDescription() {
    return _description;
  }

  public String getEmail() {
    return _email;
  }

  public EpidemicSound getEpidemicSound() {
    return _epidemicsound;
  }

  public String getFacebookPageId() {
    return _facebookPageId;
  }

  public String getFacebookPageName() {
    return _facebookPageName;
  }

  public String[] getFacebookPermissions() {
    return _facebookPermissions;
  }

  public String getFacebookUserId() {
    return _facebookUserId;
  }

  public UserFeatures getFeatures() {
    return _features;
  }

  public String getFullname() {
    return _fullname;
  }

  public String getGender() {
    return _gender;
  }

  public String getImageOriginalUrl() {
    return _imageOriginalUrl;
  }

  public Map<String, Object> getIntercomProperties() {
    return _intercom;
  }

  public String getKind() {
    return _kind;
  }

  public String getLastActivityAt() {
    return _lastActivityAt;
  }

  /**
   * Parsed from the stored string on each call, like getCreatedAtDate.
   */
  public Date getLastActivityAtDate() {
    return FormatUtil.parseISODateTimeUTC(_lastActivityAt);
  }

  public String getPlan() {
    return _plan;
  }

  public int getShowsCount() {
    return _showsCount;
  }

  public String getSiteUrl() {
    return _siteUrl;
  }

  public int getUserId() {
    return _user_id;
  }

  public boolean hasFacebookPermission(String permission) {
    return ArrayUtil.contains(_facebookPermissions, permission);
  }

  /**
   * Both page permissions must be held, e.g. holding only pages_show_list gives false.
   */
  public boolean hasFacebookPublishOnPagesRequiredPermissions() {
    return ArrayUtil.contains(_facebookPermissions, FB_PERMISSION_PAGES_SHOW_LIST)
        && ArrayUtil.contains(_facebookPermissions, FB_PERMISSION_PAGES_MANAGE_POSTS);
  }

  public boolean isFacebookConnected() {
    return _facebookConnected;
  }

  public boolean isGoogleConnected() {
    return _googleConnected;
  }

  /**
   * Follows the same null rule as canBroadcast: with no features set, the result is false.
   */
  public boolean isIhrTalent() {
    if (_features == null) {
      return false;
    }
    return _features.isIHRTalentEnabled();
  }

  /**
   * A null plan is not pro, and any other plan except "basic" in any letter case is, e.g. "BASIC"
   * gives false while "premium" gives true.
   */
  public boolean isPro() {
    if (getPlan() == null) {
      return false;
    }
    return !PLAN_BASIC.equalsIgnoreCase(getPlan());
  }

  /**
   * Matches KIND_PRODUCER without regard to letter case, e.g. "Producer" counts; a null kind or
   * "listener" gives false.
   */
  public boolean isProducer() {
    return getKind() != null && getKind().equalsIgnoreCase(KIND_PRODUCER);
  }

  /**
   * Counts only the Facebook, Twitter and YouTube flags, so a Google connection alone gives false.
   */
  public boolean isSocialConnected() {
    return isFacebookConnected() || isTwitterConnected() || isYoutubeConnected();
  }

  public boolean isTwitterConnected() {
    return _twitterConnected;
  }

  public boolean isVerified() {
    return _verified;
  }

  public boolean isYoutubeConnected() {
    return _youtubeConnected;
  }

  public User setAcceptLatestTosUrl(String url) {
    _acceptLatestTosUrl = url;
    return this;
  }

  public User setBirthday(String birthday) {
    _birthday = birthday;
    return this;
  }

  public User setCreatedAt(String createdAt) {
    _createdAt = createdAt;
    return this;
  }

  /**
   * Returns nothing, unlike most setters here, so a setter chain must end with this call.
   */
  public void setDescription(String text) {
    _description = text;
  }

  public User setEmail(String email) {
    _email = email;
    return this;
  }

  public User setEpidemicSound(EpidemicSound epidemicsound) {
    _epidemicsound = epidemicsound;
    return this;
  }

  public User setFacebookConnected(boolean connected) {
    _facebookConnected = connected;
    return this;
  }

  public User setFacebookPageId(String pageId) {
    _facebookPageId = pageId;
    return this;
  }

  public User setFacebookPageName(String name) {
    _facebookPageName = name;
    return this;
  }

  public User setFacebookPermissions(String[] permissions) {
    _facebookPermissions = permissions;
    return this;
  }

  public User setFacebookUserId(String userId) {
    _facebookUserId = userId;
    return this;
  }

  public User setFeatures(UserFeatures features) {
    _features = features;
    return this;
  }

  public User setFullname(String fullname) {
    _fullname = fullname;
    return this;
  }

  public User setGender(String gender) {
    _gender = gender;
    return this;
  }

  public User setGoogleConnected(boolean connected) {
    _googleConnected = connected;
    return this;
  }

  public User setImageOriginalUrl(String originalUrl) {
    _imageOriginalUrl = originalUrl;
    return this;
  }

  public User setIntercomProperties(Map<String, Object> intercom) {
    _intercom = intercom;
    return this;
  }

  public User setKind(String kind) {
    _kind = kind;
    return this;
  }

  public User setLastActivityAt(String lastActivityAtStr) {
    _lastActivityAt = lastActivityAtStr;
    return this;
  }

  public User setPlan(String plan) {
    _plan = plan;
    return this;
  }

  /**
   * Like setDescription, this returns nothing and can't be chained.
   */
  public void setShowsCount(int showsCount) {
    _showsCount = showsCount;
  }

  public User setSiteUrl(String siteUrl) {
    _siteUrl = siteUrl;
    return this;
  }

  public User setTwitterConnected(boolean connected) {
    _twitterConnected = connected;
    return this;
  }

  public User setVerified(boolean verified) {
    _verified = verified;
    return this;
  }

  public User setYoutubeConnected(boolean connected) {
    _youtubeConnected = connected;
    return this;
  }

  /**
   * Converts by a round trip: it encodes this user to JSON with the UserJsonParser encoder, then
   * decodes that text with the UserModelJsonParser decoder. Only fields that the encoder writes
   * and the decoder reads reach the new model.
   */
  public UserModel toNewModel() {
    String encodedUser = JsonUtil.safeJsonEncode(this, UserJsonParser.ENCODER);
    return JsonUtil.safeJsonDecode(encodedUser, UserModelJsonParser.DECODER);
  }

  @Override
  public String toString() {
    return String.format(Locale.US, "User (id: %d, fullname: %s)", _user_id, _fullname);
  }
}
