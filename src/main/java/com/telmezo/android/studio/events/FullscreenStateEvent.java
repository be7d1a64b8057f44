/*
 * Event object carrying a single final fullscreen flag set at construction.
 */
package com.telmezo.android.studio.events;

public class FullscreenStateEvent {
	
	public final boolean _isFullscreen; 

	public FullscreenStateEvent(boolean isFullscreen) {
		_isFullscreen = isFullscreen;
	}
}
