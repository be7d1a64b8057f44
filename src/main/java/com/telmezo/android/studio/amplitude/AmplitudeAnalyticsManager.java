/*
 * Sends app analytics to Amplitude through a wrapper. When enabled, the constructor sets the API
 * key and tracking options, then subscribes handlers on the main thread to the auth-state,
 * logged-user and distribution-state queues, and records the given user. Handlers turn bus events
 * into user identity updates or named events. logEvent merges each event's params over a default
 * application property. When disabled, the constructor returns before subscribing and both public
 * methods return at once.
 */
package com.telmezo.android.studio.amplitude;

import com.telmezo.android.studio.Application;
import com.telmezo.data.analytics.AnalyticsUtil;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.events.AuthStateChangeEvent;
import com.telmezo.data.events.EventQueues;
import com.telmezo.data.events.LoggedUserUpdatedEvent;
import com.telmezo.data.models.User;
import com.telmezo.data.rx.DefaultConsumer;
import com.telmezo.data.rx.RxSchedulers;
import com.telmezo.data.util.ObjectUtil;
import com.telmezo.recording.events.DistributeShowStateChangeEvent;
import com.telmezo.recording.events.RecordingEventQueues;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AmplitudeAnalyticsManager {

  private static final Logger LOGGER = LoggerFactory.getLogger(AmplitudeAnalyticsManager.class);

  ////////////////////////////////////////////////////
  // Constants
  ////////////////////////////////////////////////////

  private static final HashMap _defaultProperties = new HashMap<String, Object>() {{
    // Default property present on every logged event; caller params with the same key replace it
    // because they are put after it.
    put("application", "Studio");
  }};

  ////////////////////////////////////////////////////
  // Attributes

  private final boolean _enabled;
  private AmplitudeAnalyticsWrapper _amplitude;

  ////////////////////////////////////////////////////////////////
  // Constructors

  public AmplitudeAnalyticsManager(Application application,
                                   EventBus bus,
                                   String amplitudeKey,
                                   boolean enabled,
                                   User user) {
    this(
      amplitudeKey,
      enabled,
      new AmplitudeAnalyticsWrapper(application),
      bus,
      user);
  }

  /**
   * Takes the wrapper directly, so a substitute wrapper can be passed in place of one built from
   * the Application.
   */
  public AmplitudeAnalyticsManager(String amplitudeKey,
                                   boolean enabled,
                                   AmplitudeAnalyticsWrapper amplitudeWrapper,
                                   EventBus bus,
                                   User user) {
    _enabled = enabled;
    _amplitude = amplitudeWrapper;

    // Returning here means no bus subscriptions are made and the initial user is not tracked.
    if (!enabled) {
      return;
    }

    if (amplitudeWrapper != null) {
      _amplitude.initializeApiKey(amplitudeKey);
      _amplitude.configureTrackingOptions();
    }

    // observeOn makes every handler below run on the main thread, whatever thread posted the
    // event.
    bus.queue(EventQueues.AUTH_STATUS_CHANGE)
        .observeOn(RxSchedulers.mainThread())
        .subscribe(new HandleAuthStateChange());

    bus.queue(EventQueues.LOGGED_USER_UPDATE)
        .observeOn(RxSchedulers.mainThread())
        .subscribe(new HandleLoggedUserUpdate());

    bus.queue(RecordingEventQueues.DISTRIBUTION_STATE_CHANGE)
        .observeOn(RxSchedulers.mainThread())
        .subscribe(new HandleSubmissionState());

    // Runs after subscribing; a null user clears the user id and regenerates the device id.
    this.trackUserData(user);
  }

  ////////////////////////////////////////////////////////////////
  // Event listeners

  private class HandleAuthStateChange
    extends DefaultConsumer<AuthStateChangeEvent> {

    @Override
    protected void _accept(final AuthStateChangeEvent event) {
      // Only AUTH_SUCCESS and LOGOUT are handled, and any other state is ignored.
      switch (event.getState()) {
        case AUTH_SUCCESS:

          trackUserData(event.getUser());

          // A signup logs user_account_create and then user_login, so it yields two events.
          if (event.isSignup()) {
            logEvent("user_account_create", ObjectUtil.map(
              "social_platform", socialPlatformFromChannel(event.getChannel())
            ));
          }

          logEvent("user_login", null);
          break;

        case LOGOUT:
          trackUserData(null);
          break;
      }
    }

    /**
     * CREDENTIALS and SIGNUP both map to "Telmezo"; any unlisted channel yields null, which is
     * still put into the params.
     */
    private String socialPlatformFromChannel(AuthStateChangeEvent.Channel channel) {
      switch (channel) {
        case FACEBOOK:
          return "Facebook";

        case TWITTER:
          return "Twitter";

        case GOOGLE:
          return "Google";

        case CREDENTIALS:
        case SIGNUP:
          return "Telmezo";

        default:
          return null;
      }
    }
  }

  private class HandleLoggedUserUpdate
    extends DefaultConsumer<LoggedUserUpdatedEvent> {

    @Override
    protected void _accept(final LoggedUserUpdatedEvent event) {
      trackUserData(event.getUser());
    }
  }

  private class HandleSubmissionState
    extends DefaultConsumer<DistributeShowStateChangeEvent> {

    @Override
    protected void _accept(final DistributeShowStateChangeEvent event) {
      String eventName = null;
      // Lowercasing with Locale.US keeps the value independent of the device language, for example
      // Turkish dotted and dotless i.
      Map params = ObjectUtil.map("distribution_platform", "" + event.getPlatform().apiName().toLowerCase(Locale.US));

      // States not listed leave eventName null, so nothing is logged for them.
      switch(event.getState()) {
        case VALIDATING:
          eventName = "distribution_submit_start";
          break;

        // Validation and submission errors share one reason; INVALID below gets "Missing
        // Requirements" instead.
        case VALIDATION_ERROR:
        case SUBMISSION_ERROR:
          eventName = "distribution_submit_fail";
          params.put("reason", "Server Error");
          break;

        case INVALID:
          eventName = "distribution_submit_fail";
          params.put("reason", "Missing Requirements");
          break;

        case SUBMITTED:
        // MANUAL counts as a successful submission, the same as SUBMITTED.
        case MANUAL:
          eventName = "distribution_submit_succeed";
          break;
      }

      if (eventName != null) {
        logEvent(eventName, params);
      }
    }
  }

  ////////////////////////////////////////////////////////////////
  // Tracking

  private Map _defaultPropertiesWith(Map params) {
    // With null params the shared static map itself is returned, not a copy.
    if (params == null) {
      return _defaultProperties;
    }

    // Copying keeps the static defaults unchanged; for example {"reason":"Server Error"} becomes
    // {"application":"Studio","reason":"Server Error"}.
    HashMap base = new HashMap(_defaultProperties);

    Set<Map.Entry> entries = params.entrySet();
    Map.Entry entry;

    for (Iterator i = entries.iterator(); i.hasNext(); ) {
      entry = (Map.Entry)i.next();

      // Keys are cast to String, so a map with non-String keys throws ClassCastException here.
      base.put(
        (String)entry.getKey(),
        entry.getValue()
      );
    }

    return base;
  }

  public void logEvent(String eventName, Map params) {
    if (!_enabled) {
      return;
    }

    // Logs the caller's params before the defaults are merged in.
    LOGGER.debug("Log event. Name: " + eventName + ". Params: " + params);

    _amplitude.logEvent(eventName, _defaultPropertiesWith(params));
  }

  public void trackUserData(User user) {
    if (!_enabled) {
      return;
    }

    if (user != null) {
      // Identifies the Amplitude user by the id AnalyticsUtil derives from the user.
      _amplitude.setUserId(AnalyticsUtil.createUserId(user));

      HashMap properties = new HashMap();
      properties.put("plan", user.getPlan());
      properties.put("signup_date", AnalyticsUtil.formatAmplitudeTimestamp(user.getCreatedAtDate()));
      properties.put("available_storage", AnalyticsUtil.getAmplitudeAvailableStorage(user));

      _amplitude.setUserProperties(properties);
    }
    else {
      // On logout the user id is cleared and the device id regenerated, so later events carry
      // neither id of the previous user.
      _amplitude.setUserId(null);
      _amplitude.regenerateDeviceId();
    }
  }

}
