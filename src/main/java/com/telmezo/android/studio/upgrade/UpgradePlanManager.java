/*
 * Decides when to offer an upgrade to a logged-in user without a Pro plan. It counts live
 * broadcast ends, removed drafts whose upload finished, and successful episode deletions in an
 * UpgradePlanInternalState, and writes that state to StudioUserConfig after every change.
 * Construction loads the stored state and resets it if the logged user or their Pro flag changed.
 * load() subscribes to the event bus and shutdown() disposes those subscriptions. Each counted
 * event runs the gating checks, then a per-reason count rule, and on success calls the display
 * listener one second later through the handler.
 */
package com.telmezo.android.studio.upgrade;

import android.os.Handler;
import android.os.Looper;

import com.telmezo.android.studio.config.StudioUserConfig;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.events.DeleteEpisodeStateChangeEvent;
import com.telmezo.data.events.DeleteState;
import com.telmezo.data.events.EventQueues;
import com.telmezo.data.events.LoggedUserUpdatedEvent;
import com.telmezo.data.managers.UserManager;
import com.telmezo.data.models.Draft;
import com.telmezo.data.models.User;
import com.telmezo.data.rx.DefaultConsumer;
import com.telmezo.data.rx.RxSchedulers;
import com.telmezo.recording.events.DraftStateChangeEvent;
import com.telmezo.recording.events.RecordingEventQueues;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

//-- Upgrade plan proposal manager (business logic)
public class UpgradePlanManager
  {
    /**
     * Passed to the listener as the trigger. BROADCAST and PUBLISH share one combined count
     * threshold, while DELETION has its own.
     */
    public enum Reason { BROADCAST, PUBLISH, DELETION }

    //-- Static properties -------
    private final static Logger LOGGER = LoggerFactory.getLogger(UpgradePlanManager.class);

    //-- Services (immutable) ------------
    private final EventBus _bus;
    private final UserManager _userManager;
    private final StudioUserConfig _userConfig;
    /**
     * The short constructor binds this to the main looper. When null, the listener is called
     * inline without the one-second delay.
     */
    private final Handler _listenerHandler;

    /**
     * Holds the three bus subscriptions made by load(). It is null before load() and after
     * shutdown().
     */
    private Disposable _disposable;

    //-- State -------------------------
    private UpgradePlanInternalState _state;
    private UpgradePlanManagerListener _displayListener;
    /**
     * Blocks prompts while true but leaves counting untouched, so events still advance the
     * counters.
     */
    private boolean _suspended;
    private final boolean _enabled;

    //-- Constructor -------------------
    public UpgradePlanManager(EventBus bus, UserManager userManager, StudioUserConfig userConfig, boolean enabled)
      { this(bus, userManager, userConfig, enabled, new Handler(Looper.getMainLooper())); }

    /**
     * Fields are assigned first because _prepareInitialState reads _userConfig and _resetState
     * reads _userManager. _checkUserProfile runs last because it needs _state to be non-null.
     */
    public UpgradePlanManager(EventBus bus, UserManager userManager, StudioUserConfig userConfig, boolean enabled, Handler listenerHandler)
      {
        _bus = bus;
        _userManager = userManager;
        _userConfig = userConfig;
        _listenerHandler = listenerHandler;
        _enabled = enabled;
        _prepareInitialState();
        _checkUserProfile();
      }

    //-- Lifecycle ---------------------
    public void load()
      {
        // Each queue is observed on the main-thread scheduler, so the handlers below update
        // counters and schedule prompts there.
        _disposable = new CompositeDisposable(
            _bus.queue(RecordingEventQueues.DRAFT_STATE_CHANGE)
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new HandleDraftUpdateEvent()),

            _bus.queue(EventQueues.DELETE_EPISODE_STATE_CHANGE)
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new HandleDeleteEpisodeEvent()),

            _bus.queue(EventQueues.LOGGED_USER_UPDATE)
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new HandleUpdateUserEvent())
        );
      }

    public void shutdown()
      {
        // The null check makes shutdown() harmless before load() or when called twice.
        if(_disposable != null) {
          _disposable.dispose();
          _disposable = null;
        }
      }

    //-- Listener ----------------------
    public void setDisplayListener(UpgradePlanManagerListener value)
      { synchronized(this) { _displayListener = value; } }

    //-- State -------------------------
    private void _prepareInitialState()
      {
        //-- Load state if any from the user config
        if(_userConfig != null)
          _state = _userConfig.getUpgradePlanState();

        //-- Create a default state if none found
        if(_state == null)
          _resetState();
      }

    /**
     * Called after every mutation so the stored copy always matches the in-memory counters and
     * skip time.
     */
    private void _syncState()
      {
        LOGGER.debug("Sync state: " + _state.toString());
        _userConfig.setUpgradePlanState(_state);
      }

    private void _resetState()
      {
        LOGGER.debug("Reset state");

        //-- Get the current logged user
        User user = _userManager.getLoggedUser();

        // A missing user maps to id 0 and not Pro, the same mapping _checkUserProfile uses, so the
        // two compare consistently.
        int userId = user != null ? user.getUserId() : 0;
        boolean hasProPlan = user != null && user.isPro();

        synchronized(this)
          {
            _state = new UpgradePlanInternalState(userId, hasProPlan);
            _syncState();
          }
      }

    //-- User profile ------------------
    private void _checkUserProfile()
      {
        //-- Get user data
        User user = _userManager.getLoggedUser();

        int userId = user != null ? user.getUserId() : 0;
        boolean proPlan = user != null && user.isPro();

        LOGGER.debug("Check user: " + userId + " is pro: " + proPlan);

        //-- If the profile changed, reset the state
        if (_state.getUserId() != userId || _state.hasProPlan() != proPlan) {
          LOGGER.info("Reset upgrade proposal state");
          _resetState();
        }
      }

    //-- State management --------------
    public void setSuspended(boolean value)
      {
        LOGGER.debug("suspended ? " + value);
        synchronized(this) { _suspended = value; }
      }

    /**
     * Every gate must pass before the count rule is consulted. The order only affects which check
     * rejects first.
     */
    private boolean _shouldUpgradeBePrompted(Reason reason)
      {
        synchronized(this)
          {
            //-- Prevent the dialog when disabled
            if(!_enabled)
              return false;

            //-- Prevent upgrade proposal if suspended
            if (_suspended)
              return false;

            //-- Prevent if not logged in
            if(!_userManager.isUserLogged())
              return false;

            //-- Prevent if already having Pro plan
            if (_state.hasProPlan())
              return false;

            //-- Prevent if in skip time window
            Date currentTime = new Date();
            // Example: after setUpgradeSkipped, the skip time is now plus one day, so any event
            // within that day is rejected here.
            if(currentTime.getTime() < _state.getSkipTime())
              return false;
          }

        // Runs after the lock above is released, so it takes the same lock again.
        return _shouldUpgradeForTrigger(reason);
      }

    private boolean _shouldUpgradeForTrigger(Reason trigger)
      {
        synchronized (this)
          {
            switch (trigger)
              {
                case BROADCAST:
                case PUBLISH:
                  {
                    // A broadcast end and a publish both raise this sum by one, so each multiple
                    // of 5 is hit exactly once. Example: 3 lives plus 2 publishes gives 5, which
                    // prompts; 6 does not; 10 prompts again.
                    int count = _state.getLiveCount() + _state.getPublishCount();
                    return count > 0 && (count % 5) == 0;
                  }

                case DELETION:
                  {
                    int count = _state.getDeleteCount();
                    // Prompts on every second successful deletion: 2, 4, 6 and so on.
                    return count > 0 && (count % 2) == 0;
                  }

                default:
                  // Not reachable with the three current Reason values.
                  return false;
              }
          }
      }

    //-- Public Interface ------------
    public void setUpgradeSkipped()
      {
        LOGGER.info("Upgrade proposal skipped!");

        //-- Next time will be fired in 1 day
        synchronized(this)
          {
            long timestamp = new Date().getTime();
            // 24*60*60*1000 is 86,400,000 ms, one day.
            _state.setSkipTime(timestamp + 24 * 60 * 60 * 1000);

            _syncState();
          }
      }

    public void setUpgradeDone()
      {
        LOGGER.info("Upgrade proposal accepted!");

        //-- Next time will be fired in 5 days
        synchronized(this)
          {
            Date currentTime = new Date();
            // 5*24*60*60*1000 is 432,000,000 ms, five days. This int product stays below
            // Integer.MAX_VALUE before it is added to the long.
            _state.setSkipTime(currentTime.getTime() + 5 * 24 * 60 * 60 * 1000);

            _syncState();
          }
      }

    private void _validateUpgradeConditions(final Reason reason)
      {
        //-- Nothing to do if the upgrade should not be prompted or nobody displays it
        if(!_shouldUpgradeBePrompted(reason) || _displayListener == null)
          return;

        LOGGER.info("Reached upgrade proposal with reason " + reason);

        //-- Notify listener with a slight delay
        final UpgradePlanManager lock = this;
        Runnable runnable = new Runnable() {
          public void run()
          {
            synchronized (lock)
            {
              // Re-checked because the listener may be cleared during the one-second delay.
              if (_displayListener == null)
                return;

              _displayListener.displayUpgradePlan(reason);
            }
          }
        };

        // Waits 1000 ms on the handler's thread before calling the listener.
        if(_listenerHandler != null)
          _listenerHandler.postDelayed(runnable, 1000);
        else
          runnable.run();
      }

    //-- Events handling ---------------
    private class HandleUpdateUserEvent extends DefaultConsumer<LoggedUserUpdatedEvent>
      {
        /**
         * Each logged-user update re-runs the profile comparison and may wipe the counters.
         */
        protected void _accept(LoggedUserUpdatedEvent event)
          { _checkUserProfile(); }
      }

    private class HandleDeleteEpisodeEvent extends DefaultConsumer<DeleteEpisodeStateChangeEvent>
      {
        protected void _accept(DeleteEpisodeStateChangeEvent event)
          {
            //-- Do nothing if not a deleteEpisode event
            if (event.getState() != DeleteState.DELETE_SUCCESS)
              return;

            //-- Increment the deleteEpisode count
            synchronized(this)
              {
                int count = _state.getDeleteCount();
                _state.setDeleteCount(count + 1);
                _syncState();
              }

            //-- Validate upgrade
            _validateUpgradeConditions(Reason.DELETION);
          }
      }

    private class HandleDraftUpdateEvent extends DefaultConsumer<DraftStateChangeEvent>
      {
        protected void _accept(DraftStateChangeEvent event)
          {
            //-- Skip draft events other than remove
            if (event.getState() != DraftStateChangeEvent.State.REMOVED)
              return;

            //-- Only count drafts whose upload completed
            if (event.getDraft().getUploadState() != Draft.UploadState.DONE)
              return;

            //-- Increment the publishing success count
            synchronized(this)
              {
                int count = _state.getPublishCount();
                _state.setPublishCount(count + 1);
                _syncState();
              }

            // Shares the combined threshold with live broadcasts.
            _validateUpgradeConditions(Reason.PUBLISH);
          }
      }

    /**
     * Called directly by callers rather than through the bus. The live count it raises counts
     * toward the same multiple-of-5 rule as publishes.
     */
    public void manualLiveBroadcastEnd()
      {
        synchronized(this)
          {
            _state.setLiveCount(_state.getLiveCount() + 1);
            _syncState();
          }

        //-- Test upgrade
        _validateUpgradeConditions(Reason.BROADCAST);
      }
  }
