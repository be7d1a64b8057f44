/*
 * Records one dated entry of counts (downloads, live plays and on-demand plays) set through
 * chainable setters. The date is kept as the given string and never parsed. A total across all
 * three counts is computed on each call rather than stored.
 */
package com.telmezo.data.models;

import java.util.Locale;

public class PlaysStatistics {
  private String _date;
  private int _downloadsCount;
  private int _playsLiveCount;
  private int _playsOnDemandCount;

  public PlaysStatistics() {
  }

  public String getDate() {
    return _date;
  }

  public int getDownloadsCount() {
    return _downloadsCount;
  }

  /**
   * Sums all three counts, e.g. 4 downloads, 10 on-demand plays and 6 live plays give 20.
   */
  public int getOverallCount() {
    return _downloadsCount + _playsOnDemandCount + _playsLiveCount;
  }

  public int getPlaysLiveCount() {
    return _playsLiveCount;
  }

  public int getPlaysOnDemandCount() {
    return _playsOnDemandCount;
  }

  public PlaysStatistics setDate(String date) {
    _date = date;
    return this;
  }

  public PlaysStatistics setDownloadsCount(int count) {
    _downloadsCount = count;
    return this;
  }

  public PlaysStatistics setPlaysLiveCount(int count) {
    _playsLiveCount = count;
    return this;
  }

  public PlaysStatistics setPlaysOnDemandCount(int count) {
    _playsOnDemandCount = count;
    return this;
  }

  @Override
  public String toString() {
    return String.format(
        Locale.ENGLISH,
        "PlaysStatistics (date: %s, downloads: %d, live plays: %d)",
        _date, _downloadsCount, _playsLiveCount);
  }
}
