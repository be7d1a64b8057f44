package com.telmezo.android.studio.tutorial;

import com.telmezo.android.studio.common.BaseActivity;
import com.telmezo.android.studio.config.StudioUserConfig;
import com.telmezo.lib.util.SafeCollection;

import java.util.HashMap;
import java.util.Iterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class manages the states and execution of a set of {@link Walkthrough}, in
 * order to guide the user during his first experience with the application.
 * 
 * @see Walkthrough
 */
public class WalkthroughManager {
	/**
	 * The state of a tutorial.
	 */
	public static enum WalkthroughState { Unseen, Seeing, Completed, Skipped };
	
	/**
	 * Config that persists the history map; every state change is written back through it.
	 */
	private StudioUserConfig _userConfig;
	/**
	 * Maps walkthrough id to WalkthroughState. An id with no entry counts as Unseen.
	 */
	private HashMap _history;
	private Walkthrough _currentWalkthrough;
	/**
	 * Listeners are added, removed and iterated only while holding this collection's lock.
	 */
	private final SafeCollection _listeners;
	private final Logger _logger = LoggerFactory.getLogger(WalkthroughManager.class);
	
	/**
	 * Constructor.
	 * 
	 * @param userConfig The tutorial history configuration.
	 */
	public WalkthroughManager(StudioUserConfig userConfig) {
		_listeners = new SafeCollection();
		_userConfig = userConfig;
		// Runs after _userConfig is set, because loading reads from it.
		_loadHistory();
	}
	
	/**
	 * Clear the current running walkthrough;
	 */
	private void _clearCurrentWalkthough() {
		_currentWalkthrough = null;
	}
	
	/**
	 * Load the walkthrough history from the config.
	 */
	private void _loadHistory() {
		_history = _userConfig.getWalkthroughHistory();
		// No stored history yet means every walkthrough starts as Unseen.
		if (_history == null)
			_history = new HashMap();
	}
	
	/**
	 * Save the walkthrough history to the config.
	 */
	private void _saveHistory() {
		// The whole map is written on each change, not only the changed entry.
		_userConfig.setWalkthroughHistory(_history);
	}
	
	/**
	 * Abort the current running walkthrough (if walkthrough is running).
	 */
	public void abortCurrentWalkthrough() {
		if (_currentWalkthrough == null)
			return;
		
		// The walkthrough reports the result through the callbacks set up in startWalkthrough.
		_currentWalkthrough.abortStepDialog();
	}
	
	/**
	 * Add a listener of this manager.
	 * 
	 * @param listener Listener.
	 */
	public void addListener(WalkthroughListener listener) {
		synchronized (_listeners) {
			_listeners.add(listener);
		}
	}
	
	/**
	 * Check if a given walkthrough can be started.
	 * 
	 * @param id Walkthrough id/name.
	 * @return Boolean.
	 */
	public boolean canWalkthroughStarts(String id) {
		// Only an Unseen walkthrough can start. A stored Seeing, Completed or Skipped state blocks
		// a restart, and so does any walkthrough already running.
		return (_currentWalkthrough == null) && (getWalkthroughState(id) == WalkthroughState.Unseen);
	}
	
	/**
	 * Return the running walkthrough.
	 * 
	 * @return Walkthrough.
	 */
	public Walkthrough getRunningWalkthrough() {
		return _currentWalkthrough;
	}
	
	/**
	 * Return the state of a given walkthrough.
	 * 
	 * @param id Walkthrough id/name.
	 * @return Walkthrough state.
	 */
	public WalkthroughState getWalkthroughState(String id) {
		WalkthroughState state = WalkthroughState.Unseen;
		// Locks on this, the same lock as setWalkthroughState, so reads never overlap a put and
		// save.
		synchronized (this) {
			if (_history.containsKey(id))
				state = (WalkthroughState) _history.get(id);
		}
		return state;
	}
	
	/**
	 * Check if a walkthrough is running.
	 * 
	 * @return Boolean.
	 */
	public boolean isRunningWalkthrough() {
		return getRunningWalkthrough() != null;
	}
	
	/**
	 * Remove a listener of this manager.
	 * 
	 * @param listener Listener.
	 */
	public void removeListener(WalkthroughListener listener) {
		synchronized (_listeners) {
			_listeners.remove(listener);
		}
	}
	
	/**
	 * Set the state of a given walkthrough.
	 * 
	 * @param id Walkthrough id/name.
	 * @param state State.
	 */
	public void setWalkthroughState(String id, WalkthroughState state) {
		synchronized (this) {
			_logger.info("Walkthrough: " + id + " state:" + state);
			// The state is persisted right away, so a Seeing state survives until an end or abort
			// callback overwrites it.
			_history.put(id, state);
			_saveHistory();
		}
	}
	
	/**
	 * Starts a walkthrough.
	 * 
	 * @param id Walkthrough id/name.
	 * @param activity Parent activity.
	 */
	public void startWalkthrough(String id, BaseActivity activity) {
		// startWalkthrough does not check canWalkthroughStarts itself; callers decide, and any
		// running walkthrough reference is replaced.
		final String walkthroughId = id;		
		_currentWalkthrough = WalkthroughFactory.buildWalktrough(activity, id, new WalkthroughListener() {
			@Override
			public void onWalkthroughtAborted(Walkthrough walkthrough) {
				// An abort resets the id to Unseen, so the walkthrough can be offered again later.
				setWalkthroughState(walkthroughId, WalkthroughState.Unseen);
				// The state is set and the running walkthrough cleared before listeners run, so
				// they see the final state and isRunningWalkthrough() returns false.
				_clearCurrentWalkthough();
				
				synchronized (_listeners) {
					Iterator iter = _listeners.iterator();
					while (iter.hasNext()) {
						((WalkthroughListener) iter.next()).onWalkthroughtAborted(walkthrough);
					}
				}
			}

			@Override
			public void onWalkthroughtEnded(Walkthrough walkthrough, boolean isCompleted) {
				// Ending through the last step stores Completed; ending early through a skip
				// stores Skipped.
				setWalkthroughState(walkthroughId, isCompleted ? WalkthroughState.Completed : WalkthroughState.Skipped);
				_clearCurrentWalkthough();
				
				synchronized (_listeners) {
					Iterator iter = _listeners.iterator();
					while (iter.hasNext()) {
						((WalkthroughListener) iter.next()).onWalkthroughtEnded(walkthrough, isCompleted);
					}
				}
			}

			@Override
			public void onWalkthroughtStarted(Walkthrough walkthrough) {
				// The running walkthrough stays set here; only an end or an abort clears it.
				setWalkthroughState(walkthroughId, WalkthroughState.Seeing);
				
				synchronized (_listeners) {
					Iterator iter = _listeners.iterator();
					while (iter.hasNext()) {
						((WalkthroughListener) iter.next()).onWalkthroughtStarted(walkthrough);
					}
				}
			}
		});
		// _currentWalkthrough is assigned before the first step is shown, so callbacks fired while
		// showing see it as running.
		_currentWalkthrough.showStepDialog();
	}
}
