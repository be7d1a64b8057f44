package com.telmezo.android.studio.analytics;

/**
 * Reports true once when the screen becomes both resumed and visible, and false once when either
 * condition ends. Each visible period is therefore reported exactly once.
 */
public abstract class ScreenTracker {

  private boolean _tracked;
  private boolean _visible;
  private boolean _resumed = false;

  public ScreenTracker(boolean visible) {
    _visible = visible;
    _tracked = false;
  }

  /**
   * _onVisibilityChanged is called only when a fragment flag changes,
   * i.e. when it's made visible when it was hidden or vice-versa.
   */
  protected abstract void _onVisibilityChanged(boolean visible);

  private void _trackIfNeeded() {
    boolean visible;

    // Already reported as visible, so repeated resume or visibility calls do nothing.
    if (_resumed && _visible) {
      if (_tracked) {
        return;
      }

      visible = true;
    }
    else if (_tracked) {
      visible = false;
    }
    else {
      // Never reported as visible, so pausing or hiding has nothing to report.
      return;
    }

    _onVisibilityChanged(visible);
    // _tracked always holds the last state that was reported.
    _tracked = visible;
  }

  /**
   * To be called by the fragment's onPause().
   */
  public void onPause() {
    _resumed = false;
    _trackIfNeeded();
  }

  /**
   * To be called by the fragment's onResume().
   */
  public void onResume() {
    _resumed = true;
    _trackIfNeeded();
  }

  /**
   * To be called by the fragment's setUserVisibleHint().
   */
  public void setUserVisibleHint(boolean visible) {
    _visible = visible;
    _trackIfNeeded();
  }

}
