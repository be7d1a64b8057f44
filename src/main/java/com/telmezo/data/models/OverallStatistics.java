/*
 * Carries four account-wide totals (followers, likes, plays and downloads), filled in through
 * setters that return this for chaining, and derives a listens total from two of them. Every count
 * is zero until it is set.
 */
package com.telmezo.data.models;

import java.util.Locale;

public class OverallStatistics {
  private int _downloadsCount;
  private int _followersCount;
  private int _likesCount;
  private int _playsCount;

  public OverallStatistics() {
  }

  public int getDownloadsCount() {
    return _downloadsCount;
  }

  public int getFollowersCount() {
    return _followersCount;
  }

  public int getLikesCount() {
    return _likesCount;
  }

  /**
   * Listens add plays and downloads together, e.g. 120 plays and 30 downloads give 150; followers
   * and likes take no part.
   */
  public int getListensCount() {
    return getPlaysCount() + getDownloadsCount();
  }

  public int getPlaysCount() {
    return _playsCount;
  }

  public OverallStatistics setDownloadsCount(int count) {
    _downloadsCount = count;
    return this;
  }

  public OverallStatistics setFollowersCount(int count) {
    _followersCount = count;
    return this;
  }

  public OverallStatistics setLikesCount(int count) {
    _likesCount = count;
    return this;
  }

  public OverallStatistics setPlaysCount(int count) {
    _playsCount = count;
    return this;
  }

  @Override
  public String toString() {
    return String.format(
        Locale.ENGLISH,
        "OverallStatistics (followers: %d, likes: %d, plays: %d, downloads: %d)",
        _followersCount, _likesCount, _playsCount, _downloadsCount);
  }
}
