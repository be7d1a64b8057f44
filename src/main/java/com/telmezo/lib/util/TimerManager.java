package com.telmezo.lib.util;

import java.util.Timer;

/**
 * Timer manager. It contains the lazily created shared timer instances.
 */
public class TimerManager {
	/**
	 * Each timer is created once, on demand, and kept for the life of this manager. The
	 * synchronized getters keep two threads from creating two instances.
	 */
	private Timer _swissTimer;
	private Timer _turkTimer;
	
	
	/**
	 * Returns the "Swiss timer", creating it on first use.
	 */
	public final synchronized Timer getSwissTimer() {
		
		if(_swissTimer == null) {
			_swissTimer = new Timer("Swiss timer");
		}
		
		return _swissTimer;
	}
	
	/**
	 * Returns the "Turk timer", creating it on first use.
	 */
	public final synchronized Timer getTurkTimer() {
		
		if(_turkTimer == null) {
			_turkTimer = new Timer("Turk timer");
		}
		
		return _turkTimer;
	}
}
