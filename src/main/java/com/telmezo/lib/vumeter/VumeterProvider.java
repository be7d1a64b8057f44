package com.telmezo.lib.vumeter;

import com.telmezo.lib.util.SafeCollection;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The Vumeter Provider notifies a set of listeners with the most updated
 * vumeter levels of an input source.
 * 
 * A provider requires a Timer object to be passed in the contructor,
 * which runs the polling of the source.
 */
public class VumeterProvider {
	private final Timer _pollingTimer;
	/**
	 * SafeCollection lets listeners be added or removed from other threads, or from inside a
	 * callback, while run() is iterating.
	 */
	private SafeCollection _listeners;
	private PollingTask _pollingTask;
	
	/**
	 * @param timer The timer object which will execute the provider polling declared as private class below.
	 */
	public VumeterProvider(Timer timer) {
		_pollingTimer = timer;
		_listeners = new SafeCollection();
	}
	
	/**
	 * Register a new listener
	 */
	public void addListener(VumeterProviderListener listener) {
		this._listeners.add(listener);
	}
	
	/**
	 * Remove a listener
	 */
	public void removeListener(VumeterProviderListener listener) {
		this._listeners.remove(listener);
	}
	
	/**
	 * Start polling the given source.
	 * Note: if you already started the provider before,
	 * the provider will be stopped and started again using
	 * the new source.
	 */
	public void start(VumeterSource source) {
		
		// Stop current polling (if any)
		this.stop();
		
		if(source==null) {
			return;
		}
		
		// Start the polling on the timer thread
		this._pollingTask = new PollingTask(source);
		// The first poll runs at once, then every 41 ms, about 24 times a second, on the timer's
		// thread.
		this._pollingTimer.schedule(_pollingTask, 0, 41);
	}
	
	/**
	 * Stop the provider polling.
	 */
	public void stop() {
		
		// Stop polling (if running)
		if(this._pollingTask==null) {
			return;
		}
		
		// Only the task is cancelled; the Timer stays alive so a later start can schedule a new
		// task on it.
		this._pollingTask.cancel();
		this._pollingTask = null;
	}
	
	/**
	 * Timer task used to poll levels and then notify
	 * each listener with changes
	 */
	private class PollingTask extends TimerTask {
		private final VumeterSource _source;
		/**
		 * Both start at 0, so a first reading of silence on both channels sends no notification.
		 */
		private int _lastLeftLevel;
		private int _lastRightLevel;
		
		public PollingTask(VumeterSource source) {
			this._source = source;
			this._lastLeftLevel = 0;
			this._lastRightLevel = 0;
		}
		
		@Override
		@SuppressWarnings("unchecked")
		public void run() {
			
			// Do nothing if there are no listeners
			if(_listeners.size() == 0) {
				return;
			}
			
			// Read last vumeter levels
			int[] levels = _source.getVumeterLevels();
			
			// Skip if the levels didn't changed
			if(levels[0] == this._lastLeftLevel && levels[1] == this._lastRightLevel) {
				return;
			}
			
			this._lastLeftLevel = levels[0];
			this._lastRightLevel = levels[1];
			
			// Notify listeners
			for(VumeterProviderListener listener : (Iterable<VumeterProviderListener>) _listeners) {
				listener.onVumeterLevelsChange(levels[0], levels[1]);
			}
		}
	}
}
