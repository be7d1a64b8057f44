/*
 * Describes what a user's account allows: an audio storage limit and the storage used, broadcast
 * switches and a time limit, and submit, talent and share flags for several services, all set
 * through chainable setters. A new instance has no storage limit, zero usage and every flag off.
 * The limit is a nullable Long; when it is null, hasLimitedAudioStorage gives false and
 * getAvailableStorage returns null. Equality and hashing compare every field by value.
 */
package com.telmezo.data.models;

import java.io.Serializable;
import java.util.Objects;

public class UserFeatures implements Serializable {
  static final long serialVersionUID = 1;

  /**
   * Boxed so that it can be null; null is the default, and with it hasLimitedAudioStorage reports
   * no limit.
   */
  private Long _audioStorageLimit;
  private long _audioStorageUsed;
  private boolean _broadcastEnabled;
  private boolean _broadcastNonstopEnabled;
  private long _broadcastTimeLimit;
  private boolean _ihrSubmitEnabled;
  private boolean _ihrTalentEnabled;
  private boolean _shareFBEnabled;
  private boolean _shareIHREnabled;
  private boolean _shareTWEnabled;
  private boolean _shareYTEnabled;

  public Long getAudioStorageLimit() {
    return _audioStorageLimit;
  }

  public long getAudioStorageUsed() {
    return _audioStorageUsed;
  }

  /**
   * Returns the limit minus the storage used, e.g. a limit of 1000 with 250 used gives 750. Usage
   * above the limit yields a negative number, e.g. 100 and 150 give -50. With no limit set, the
   * result is null rather than a number.
   */
  public Long getAvailableStorage() {
    if (getAudioStorageLimit() == null) {
      return null;
    }
    return getAudioStorageLimit() - getAudioStorageUsed();
  }

  public boolean getBroadcastEnabled() {
    return _broadcastEnabled;
  }

  public long getBroadcastTimeLimit() {
    return _broadcastTimeLimit;
  }

  public boolean hasLimitedAudioStorage() {
    return _audioStorageLimit != null;
  }

  public boolean isBroadcastNonstopEnabled() {
    return _broadcastNonstopEnabled;
  }

  public boolean isFacebookShareEnabled() {
    return _shareFBEnabled;
  }

  public boolean isIHRShareEnabled() {
    return _shareIHREnabled;
  }

  public boolean isIHRSubmitEnabled() {
    return _ihrSubmitEnabled;
  }

  public boolean isIHRTalentEnabled() {
    return _ihrTalentEnabled;
  }

  public boolean isTwitterShareEnabled() {
    return _shareTWEnabled;
  }

  public boolean isYoutubeShareEnabled() {
    return _shareYTEnabled;
  }

  public UserFeatures setAudioStorageLimit(Long limit) {
    _audioStorageLimit = limit;
    return this;
  }

  /**
   * The value isn't checked against the limit when it is set.
   */
  public UserFeatures setAudioStorageUsed(long used) {
    _audioStorageUsed = used;
    return this;
  }

  public UserFeatures setBroadcastEnabled(boolean enabled) {
    _broadcastEnabled = enabled;
    return this;
  }

  public UserFeatures setBroadcastNonstopEnabled(boolean enabled) {
    _broadcastNonstopEnabled = enabled;
    return this;
  }

  public UserFeatures setBroadcastTimeLimit(long timeLimit) {
    _broadcastTimeLimit = timeLimit;
    return this;
  }

  public UserFeatures setFacebookShareEnabled(boolean enabled) {
    _shareFBEnabled = enabled;
    return this;
  }

  public UserFeatures setIHRShareEnabled(boolean enabled) {
    _shareIHREnabled = enabled;
    return this;
  }

  public UserFeatures setIHRSubmitEnabled(boolean enabled) {
    _ihrSubmitEnabled = enabled;
    return this;
  }

  public UserFeatures setIHRTalentEnabled(boolean enabled) {
    _ihrTalentEnabled = enabled;
    return this;
  }

  public UserFeatures setTwitterShareEnabled(boolean enabled) {
    _shareTWEnabled = enabled;
    return this;
  }

  public UserFeatures setYoutubeShareEnabled(boolean enabled) {
    _shareYTEnabled = enabled;
    return this;
  }

  /**
   * By value over every feature, so user models holding equal features are equal.
   */
  @Override
  public boolean equals(Object o) {
    // A null argument fails instanceof, so the result is false.
    if (!(o instanceof UserFeatures)) {
      return false;
    }

    UserFeatures features = (UserFeatures) o;
    // Objects.equals handles the nullable limit, so two unset limits match and an unset limit
    // never equals a set one; the primitive fields are compared with ==.
    return Objects.equals(_audioStorageLimit, features._audioStorageLimit) && _audioStorageUsed == features._audioStorageUsed
        && _broadcastEnabled == features._broadcastEnabled && _broadcastNonstopEnabled == features._broadcastNonstopEnabled
        && _broadcastTimeLimit == features._broadcastTimeLimit && _ihrSubmitEnabled == features._ihrSubmitEnabled
        && _ihrTalentEnabled == features._ihrTalentEnabled && _shareFBEnabled == features._shareFBEnabled
        && _shareIHREnabled == features._shareIHREnabled && _shareTWEnabled == features._shareTWEnabled
        && _shareYTEnabled == features._shareYTEnabled;
  }

  @Override
  public int hashCode() {
    // Hashes the same eleven fields that equals compares, so equal features give equal hashes;
    // Objects.hash boxes the primitives.
    return Objects.hash(_audioStorageLimit, _audioStorageUsed, _broadcastEnabled, _broadcastNonstopEnabled, _broadcastTimeLimit,
        _ihrSubmitEnabled, _ihrTalentEnabled, _shareFBEnabled, _shareIHREnabled, _shareTWEnabled, _shareYTEnabled);
  }
}
