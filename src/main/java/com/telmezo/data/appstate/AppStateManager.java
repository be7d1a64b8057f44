/*
 * Derives one app-wide state from registered sources and publishes each change on the
 * APP_STATE_CHANGE event queue. The add methods attach a source to this manager and recompute the
 * state at once. Sources call updateState again when their own activity changes. Any active
 * foreground source gives FOREGROUND; otherwise any active background source gives BACKGROUND;
 * otherwise the state is INACTIVE.
 */
package com.telmezo.data.appstate;

import com.telmezo.data.bus.EventBus;
import com.telmezo.data.events.AppStateChangeEvent;
import com.telmezo.data.events.EventQueues;

import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AppStateManager {

	// Enum
	public static enum State {
		FOREGROUND,
		BACKGROUND,
		INACTIVE
	}
	
	// Instance
	private static final Logger LOGGER = LoggerFactory.getLogger(AppStateManager.class);
	
	// Fields
	private final EventBus _bus;
	private final LinkedList _foregroundSources;
	private final LinkedList _backgroundSources;
	/**
	 * Starts as INACTIVE, so a first update that also yields INACTIVE publishes nothing.
	 */
	private State _state;

	// Constructor		
	public AppStateManager(EventBus bus) {
		_bus = bus;
		_foregroundSources = new LinkedList();
		_backgroundSources = new LinkedList();	
		_state = State.INACTIVE;
	}

	// Helpers
	private boolean _hasActiveSource(List sources) {
		for (AppStateSource source : (List<AppStateSource>) sources) {
			if (source.isSourceActive()) {
				return true;
			}
		}
		
		return false;
	}
	
	private void _setState(State state) {
		// Ensure we have changed state
		if (_state == state) {
			return;
		}
		LOGGER.info("state changed to " + state);
		
		// Set the new state
		State previousState = _state;
		// previousState was read just before this, so the event carries both ends. For example,
		// the last foreground source going inactive while a background source stays active
		// publishes changed(BACKGROUND, FOREGROUND).
		_state = state;
		
		// Notify the bus
		_bus.publish(EventQueues.APP_STATE_CHANGE, AppStateChangeEvent.changed(state, previousState));
	}
	
	// Sources
	public void addBackgroundSource(AppStateSource source) {
		_backgroundSources.add(source);
		// onAttached runs before updateState, so the source is hooked up before it is first
		// polled.
		source.onAttached(this);
		
		updateState();
	}

	public void addForegroundSource(AppStateSource source) {
		_foregroundSources.add(source);
		source.onAttached(this);
		
		updateState();
	}
	
	// State
	public State getState() {
		return _state;
	}
	
	public boolean isAppActive() {
		return getState() != State.INACTIVE; 
	}
	
	// Updates
	public void updateState() {
		// Foreground sources are checked first. For example, one inactive foreground source and
		// one active background source yield BACKGROUND.
		_setState(_hasActiveSource(_foregroundSources) ? State.FOREGROUND :
			(_hasActiveSource(_backgroundSources) ? State.BACKGROUND : State.INACTIVE));
	}
}
