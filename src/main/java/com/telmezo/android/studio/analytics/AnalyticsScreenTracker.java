package com.telmezo.android.studio.analytics;

/**
 * Reports a screen view to the tracker each time the screen becomes resumed and visible.
 */
public class AnalyticsScreenTracker extends ScreenTracker {

  private final AnalyticsTracker _tracker;
  private final String _screenName;

  public AnalyticsScreenTracker(AnalyticsTracker tracker, String screenName, boolean visible) {
    super(visible);
    _tracker = tracker;
    _screenName = screenName;
  }

  @Override
  protected void _onVisibilityChanged(boolean visible) {
    if (visible) {
      _tracker.trackScreenName(_screenName);
    }
  }
}
