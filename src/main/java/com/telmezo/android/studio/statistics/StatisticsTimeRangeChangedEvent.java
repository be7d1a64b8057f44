/*
 * An immutable event that carries the newly selected statistics time range, read through
 * getRange().
 */
package com.telmezo.android.studio.statistics;

public class StatisticsTimeRangeChangedEvent {
  private final StatisticsTimeRange _range;
  
  public StatisticsTimeRangeChangedEvent(StatisticsTimeRange range) {
    _range = range;
  }
  
  public StatisticsTimeRange getRange() {
    return _range;
  }
}
