/*
 * Keeps a name-keyed history of walkthrough states, loaded from user config once and written back
 * on every change, plus the one walkthrough currently running. startWalkthrough builds it through
 * the factory with an internal listener that records Seeing, Completed or Skipped, or Unseen on
 * abort. That listener clears the current walkthrough on end or abort and relays each event to
 * registered listeners.
 */
package com.telmezo.android.studio.coachmark;

import android.app.Activity;

import com.telmezo.android.studio.config.StudioUserConfig;
import com.telmezo.lib.util.SafeCollection;

import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WalkthroughManager {
	
	/**
	 * Unseen is also the answer for any name missing from history; an abort writes it back so the
	 * walkthrough can run again.
	 */
	public enum WalkthroughState {
		Unseen, Seeing, Completed, Skipped
	}
	
	private final Logger _logger = LoggerFactory.getLogger(WalkthroughManager.class);
	private final SafeCollection<WalkthroughListener> _listeners = new SafeCollection<WalkthroughListener>();
	private StudioUserConfig _userConfig;
	private HashMap<String, WalkthroughManager.WalkthroughState> _history;
	private Walkthrough _currentWalkthrough;
	
	public WalkthroughManager(StudioUserConfig userConfig) {
		_userConfig = userConfig;
		_loadHistory();
	}
	
	public WalkthroughManager.WalkthroughState getWalkthroughState(String walkthrough) {
		WalkthroughManager.WalkthroughState state = WalkthroughState.Unseen;
		
		// History reads and writes both lock on the manager.
		synchronized (this) {
			if(_history.containsKey(walkthrough)) {
				state = _history.get(walkthrough);
			}
			return state;
		}
	}
	
	public boolean canWalkthroughStarts(String walkthrough) {
		// A walkthrough starts only while none is current and its record is Unseen; after a skip
		// it is Skipped, so this returns false.
		return _currentWalkthrough == null && getWalkthroughState(walkthrough) == WalkthroughState.Unseen;
	}
	
	public void setWalkthroughState(String walkthrough, WalkthroughManager.WalkthroughState state) {
		synchronized (this) {
			_logger.info("Walkthrough: " + walkthrough + " state:" + state);
			// Every change rewrites the whole map to user config.
			_history.put(walkthrough, state);
			_saveHistory();
		}
	}
	
	public void startWalkthrough(final String walkthrough, final Activity activity) {
		_currentWalkthrough = WalkthroughFactory.buildWalktrough(activity, walkthrough, new WalkthroughListener() {
			@Override
			public void onWalkthroughtStarted() {
				setWalkthroughState(walkthrough, WalkthroughState.Seeing);
				
				// Notify external listeners
				synchronized(_listeners) {
					for(WalkthroughListener oneListener : _listeners) {
						oneListener.onWalkthroughtStarted();
					}
				}
			}
			
			@Override
			public void onWalkthroughtEnded(boolean completed) {
				setWalkthroughState(walkthrough, completed ? WalkthroughState.Completed : WalkthroughState.Skipped);
				// Clearing the current walkthrough lets canWalkthroughStarts pass again for other
				// walkthroughs.
				_clearCurrentWalkthough();
				
				// Notify external listeners
				synchronized(_listeners) {
					for(WalkthroughListener oneListener : _listeners) {
						oneListener.onWalkthroughtEnded(completed);
					}
				}
			}
			
			@Override
			public void onWalkthroughtAborted() {
				setWalkthroughState(walkthrough, WalkthroughState.Unseen);
				_clearCurrentWalkthough();
				
				// Notify external listeners
				synchronized(_listeners) {
					for(WalkthroughListener oneListener : _listeners) {
						oneListener.onWalkthroughtAborted();
					}
				}
			}
		});
		// The factory returns null for unknown walkthrough names
		if(_currentWalkthrough != null) {
			// Showing the first dialog begins the step flow; the Seeing state is recorded only
			// when that dialog reports it is shown.
			_currentWalkthrough.showStepDialog();
		}
	}
	
	public void abortCurrentWalkthrough() {
		if(_currentWalkthrough != null) {
			// The abort goes through the walkthrough so its skip callback resolves as an abort and
			// the state reverts to Unseen.
			_currentWalkthrough.abortStepDialog();
		}
	}
	
	public void addListener(WalkthroughListener listener) {
		synchronized(_listeners) {
			_listeners.add(listener);
		}
	}

	private void _loadHistory() {
		_history = _userConfig.getWalkthroughHistory();
		// With nothing saved yet the history starts empty, so every name reads as Unseen.
		if(_history == null) {
			_history = new HashMap<String, WalkthroughState>();
		}
	}
	
	private void _saveHistory() {
		_userConfig.setWalkthroughHistory(_history);
	}
	
	private void _clearCurrentWalkthough() {
		_currentWalkthrough = null;
	}

	
}
