package com.telmezo.data.events;

/**
 * Event published at application start. All fields are fixed in the constructor.
 */
public class ApplicationStartedEvent {

	private final boolean _newInstall;
	private final long _installTimestamp;
	@SuppressWarnings("unused")
	private final long _startupDuration;

	public ApplicationStartedEvent(final boolean newInstall, final long installTimestamp, final long startupDuration) {
		_newInstall = newInstall;
		_installTimestamp = installTimestamp;
		_startupDuration = startupDuration;
	}

	/**
	 * Create an application started event.
	 * 
	 * @param newInstall
	 *            whether this is a new install
	 * @param installTimestamp
	 *            the installation timestamp
	 * @param startupDuration
	 *            the startup duration
	 * @return the application started event
	 */
	public static ApplicationStartedEvent started(final boolean newInstall, final long installTimestamp, final long startupDuration) {
		// Thin factory with the same argument order as the constructor.
		return new ApplicationStartedEvent(newInstall, installTimestamp, startupDuration);
	}

	/**
	 * Returned exactly as passed to the constructor; the unit is set by the caller.
	 */
	public long getInstallTimestamp() {
		return _installTimestamp;
	}

	public boolean isNewInstall() {
		return _newInstall;
	}

}
