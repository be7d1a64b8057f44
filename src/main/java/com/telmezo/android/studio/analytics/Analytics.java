/*
 * Builds event and screen names for dialogs, distribution, draft editing, post-recording and
 * trimming, and forwards them to an AnalyticsTracker. Event names are "sp_studio_" followed by
 * parts joined with underscores, and enum names are lowercased in the English locale. Screen names
 * are joined with slashes. The Context constructor fills _manager by injection and uses that
 * Firebase manager as the tracker; the other constructor accepts any tracker.
 */
package com.telmezo.android.studio.analytics;

import android.app.Activity;
import android.content.Context;

import com.telmezo.android.studio.Application;
import com.telmezo.android.studio.dialogs.SimpleDialogFragment;
import com.telmezo.android.studio.firebase.analytics.FirebaseAnalyticsManager;
import com.telmezo.data.models.DistributionPlatform;
import com.telmezo.data.util.ObjectUtil;
import com.telmezo.data.util.StringUtil;

import java.util.Locale;

public class Analytics {

  ////////////////////////////////////////////////////
  // CONSTANTS
  ////////////////////////////////////////////////////

  private static final Locale LOCALE = Locale.ENGLISH;

  ////////////////////////////////////////////////////
  // ENUMS
  ////////////////////////////////////////////////////

  public static enum DistributionScreen {
    STATUS,
    AGREEMENT,
    WARNING,
    FAILED,
    SUBMITTED,
    MANUAL
  }

  public static enum DialogEvent {
    /**
     * Raw values become the last part of the dialog event name, for example "open".
     */
    SCREENVIEW      ("open"),
    PREFERRED_ACTION  ("click"),
    CANCEL_ACTION   ("skip");

    private String _event;

    private DialogEvent(String event) {
      _event = event;
    }

    public String getRawValue() {
      return _event;
    }
  }

  public static enum DistributionEvent {
    SHARE                   ("share"),
    REJECTION_SUPPORT       ("support"),
    DUPLICATE_SUBMISSION    ("duplicate"),
    MANUAL_SUBMISSION       ("manual"),
    MISSING_ACCOUNT         ("missing_account"),
    CREATE_ACCOUNT          ("create_account");

    private String _event;

    private DistributionEvent(String event) {
      _event = event;
    }

    public String getRawValue() {
      return _event;
    }
  }

  public static enum DraftEditingEvent {
    PLAY,
    TRIM,
    PUBLISH,
    DONE
  }

  public static enum PostRecordingEvent {
    PLAY,
    DISCARD,
    SAVE,
    PUBLISH,
    TRIM
  }

  ////////////////////////////////////////////////////
  // ATTRIBUTES
  ////////////////////////////////////////////////////

  private AnalyticsTracker _tracker;
  /**
   * Package-private because injection sets this field; it is null until inject runs.
   */
  FirebaseAnalyticsManager _manager;

  ////////////////////////////////////////////////////
  // CONSTRUCTOR
  ////////////////////////////////////////////////////

  public Analytics(Context context) {
    // Must come before the assignment below, since _manager is only set by this call.
    Application.injector().inject(this);
    _tracker = _manager;
  }

  public Analytics(AnalyticsTracker tracker) {
    _tracker = tracker;
  }

  ////////////////////////////////////////////////////
  // PRIVATE
  ////////////////////////////////////////////////////

  private String buildEventName(String[] parts) {
    // For example, the parts {"draft_editing", "play"} give "sp_studio_draft_editing_play".
    return new StringBuilder()
               .append("sp_studio")
               .append('_')
               .append(StringUtil.implode(parts, "_"))
               .toString();
  }

  ////////////////////////////////////////////////////
  // PUBLIC
  ////////////////////////////////////////////////////

  public void log(DialogEvent event, SimpleDialogFragment dialog) {
    // Dialogs without an analytics identifier are not logged at all.
    if (dialog.getAnalyticsIdentifier() != null) {
      _tracker.logEvent(
        buildEventName(new String[]{
          dialog.getAnalyticsIdentifier(),
          event.getRawValue()
        }),
        null
      );
    }
  }

  /**
   * Produces "sp_studio_distr_<platform>_<raw value>", for example ending in "_missing_account"
   * for MISSING_ACCOUNT.
   */
  public void log(DistributionEvent event, DistributionPlatform platform) {
    _tracker.logEvent(
      buildEventName(new String[]{
        "distr",
        platform.name().toLowerCase(LOCALE),
        event.getRawValue()
      }),
      null
    );
  }

  /**
   * Uses the lowercased enum name, so DONE gives "sp_studio_draft_editing_done".
   */
  public void log(DraftEditingEvent event) {
    _tracker.logEvent(
      buildEventName(new String[]{
        "draft_editing",
        event.name().toLowerCase(LOCALE)
      }),
      null
    );
  }

  /**
   * TRIM gives "sp_studio_post_recording_trim".
   */
  public void log(PostRecordingEvent event) {
    _tracker.logEvent(
      buildEventName(new String[]{
        "post_recording",
        event.name().toLowerCase(LOCALE)
      }),
      null
    );
  }

  /**
   * Screen names use slashes and no prefix, for example "distribution/<platform>/agreement" for
   * AGREEMENT.
   */
  public void track(DistributionScreen screen, DistributionPlatform platform, Activity activity) {
    _tracker.trackScreenName(
      StringUtil.implode(new String[] {
        "distribution",
        platform.name().toLowerCase(LOCALE),
        screen.name().toLowerCase(LOCALE)
      }, "/")
    );
  }

  /**
   * trimmed_length is original minus trimTo; for example 120000 and 90000 log trimmed_length 30000
   * and total_length 120000.
   */
  public void logTrimEvent(long origiginalDuration, long trimTo) {
    _tracker.logEvent(
      buildEventName(new String[]{ "draft_trim" }),
      ObjectUtil.map(
        "trimmed_length", origiginalDuration - trimTo,
        "total_length", origiginalDuration
      )
    );
  }
}
