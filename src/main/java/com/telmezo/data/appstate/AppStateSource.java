/*
 * Base for state sources. The manager is stored on attach, and notifySourceStateChanged asks it to
 * recompute the state; before attachment that call does nothing.
 */
package com.telmezo.data.appstate;

public abstract class AppStateSource {	
	
	// Fields
	private AppStateManager _manager;
	
	// Abstracts
	protected abstract void _onAttached();
	
	public abstract boolean isSourceActive();
	
	// Events
	protected void notifySourceStateChanged() {
		if (_manager == null) {
			return;
		}
		
		_manager.updateState();
	}
	
	public void onAttached(AppStateManager manager) {
		_manager = manager;		
		_onAttached();
	}
}
