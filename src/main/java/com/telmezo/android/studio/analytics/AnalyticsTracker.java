package com.telmezo.android.studio.analytics;

import java.util.Map;

/**
 * Receives the events and screen views that the app reports.
 */
public interface AnalyticsTracker {

  /**
   * Log an event with optional parameters (null for none).
   */
  void logEvent(String eventName, Map<String, Object> params);

  /**
   * Report that the named screen is shown.
   */
  void trackScreenName(String screenName);
}
