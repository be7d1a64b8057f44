package com.telmezo.android.studio.usage;

import android.content.SharedPreferences;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Usage manager.
 */
public class UsageTrackingManager {

	/**
	 * Preferences.
	 */
	protected final SharedPreferences _preferences;

	/**
	 * Constructor.
	 * @param preferences The preferences
	 */
	public UsageTrackingManager(SharedPreferences preferences) {
		_preferences = preferences;
	}

	/**
	 * Return the timestamp of the latest sync between listen counts
	 * and the overall statistics.
	 * 
	 * @return The timestamp of the latest sync between listen counts
	 *   and the overall statistics
	 */
	public long getSyncListenCountLastTimestamp() {
		// A value of 0 means no sync has happened yet. UserStatisticsTrackingUpdater relies on
		// this to capture the initial listens count.
		return _preferences.getLong("sp" + "UsageLastSyncListens", 0);
	}

	/**
	 * Set the timestamp of the latest sync between listen counts
	 * and the overall statistics.
	 */
	public void setSyncListenCountLastTimestamp(long value) {
		// commit() writes synchronously on the calling thread.
		_preferences.edit().putLong("sp" + "UsageLastSyncListens", value).commit();
	}

	/**
	 * Return the initial listens count at the first sync between listen
	 * counts and overall statistics.
	 *
	 * @return The initial listens count at the first sync between
	 *  listen counts and overall statistics
	 */
	public int getInitialListensCount() {
		return _preferences.getInt("sp" + "UsageListensInitialCount", 0);
	}

	/**
	 * Set the initial listens count at the first sync between listen
	 * counts and overall statistics.
	 */
	public void setInitialListensCount(int value) {
		_preferences.edit().putInt("sp" + "UsageListensInitialCount", value).commit();
	}

	/**
	 * Return the latest listens count at the last sync between listen
	 * counts and overall statistics.
	 *
	 * @return The latest listens count at the last sync between
	 *  listen counts and overall statistics
	 */
	public int getLatestListensCount() {
		return _preferences.getInt("sp" + "UsageListensLatestCount", 0);
	}

	/**
	 * Set the latest listens count at the last sync between listen
	 * counts and overall statistics.
	 */
	public void setLatestListensCount(int value) {
		_preferences.edit().putInt("sp" + "UsageListensLatestCount", value).commit();
	}

	/**
	 * Get how many offline recording have done.
	 *
	 * @return How many offline recording have done
	 */
	public int getOfflineRecordingCount() {
		return _preferences.getInt("sp" + "UsageOfflineRecordingCount", 0);
	}

	/**
	 * Increment how many offline recording have done.
	 */
	public void incrementOfflineRecordingCount() {
		// Read, add one, then write, with no lock. Increments must stay on one thread, as the
		// updaters keep them on the main thread.
		setOfflineRecordingCount(getOfflineRecordingCount() + 1);
	}

	/**
	 * Set how many offline recording have done.
	 */
	private void setOfflineRecordingCount(int value) {
		_preferences.edit().putInt("sp" + "UsageOfflineRecordingCount", value).commit();
	}

	/**
	 * Get how many episodes have published.
	 *
	 * @return How many episodes have published
	 */
	public int getPublishedEpisodeCount() {
		return _preferences.getInt("sp" + "UsagePublishedEpisodeCount", 0);
	}

	/**
	 * Increment how many episodes have published.
	 */
	public void incrementPublishedEpisodeCount() {
		setPublishedEpisodeCount(getPublishedEpisodeCount() + 1);
	}

	/**
	 * Set how many episodes have published.
	 */
	private void setPublishedEpisodeCount(int value) {
		_preferences.edit().putInt("sp" + "UsagePublishedEpisodeCount", value).commit();
	}

	/**
	 * Get how many loaded effects the user has used.
	 *
	 * @return how many loaded effects the user has used.
	 */
	public int getLoadedEffectsCount() {
		return _preferences.getInt("sp" + "UsageLoadedEffectsCount", 0);
	}

	/**
	 * Increment how many loaded effects the user has used.
	 */
	public void incrementLoadedEffectsCount() {
		setLoadedEffectsCount(getLoadedEffectsCount() + 1);
	}

	/**
	 * Set how many loaded effects the user has used.
	 */
	public void setLoadedEffectsCount(int value) {
		_preferences.edit().putInt("sp" + "UsageLoadedEffectsCount", value).commit();
	}

	/**
	 * Get how many live broadcast the user has streamed.
	 *
	 * @return how many live broadcast the user has streamed.
	 */
	public int getLiveBroadcastCount() {
		return _preferences.getInt("sp" + "UsageLiveBroadcastCount", 0);
	}

	/**
	 * Increment how many live broadcast the user has streamed.
	 */
	public void incrementLiveBroadcastCount() {
		setLiveBroadcastCount(getLiveBroadcastCount() + 1);
	}

	/**
	 * Set how many live broadcast the user has streamed.
	 */
	private void setLiveBroadcastCount(int value) {
		_preferences.edit().putInt("sp" + "UsageLiveBroadcastCount", value).commit();
	}


	/**
	 * Return if the given displayed dialog has already been displayed.
	 *
	 * @param name The dialog name
	 * @return If the given displayed dialog has already been displayed
	 */
	public boolean hasDisplayedDialog(String name) {
		// A name never marked reads as false, because the default is an empty set.
		return _preferences.getStringSet("sp" + "UsageDisplayedDialogs", Collections.<String>emptySet()).contains(name);
	}

	/**
	 * Mark the given dialog as displayed.
	 * @param name The dialog name
	 */
	public void markDialogAsDisplayed(String name) {
		// The set returned by getStringSet must not be modified, so it is copied before adding.
		Set<String> set = new HashSet<>(_preferences.getStringSet("sp" + "UsageDisplayedDialogs", Collections.<String>emptySet()));
		set.add(name);

		// Marking a name twice leaves the stored set unchanged.
		_preferences.edit().putStringSet("sp" + "UsageDisplayedDialogs", set).commit();
	}

}
