package com.telmezo.android.studio.settings;

import com.telmezo.lib.api.resources.User;

/**
 * Banned users adapter listener interface
 */
public interface BannedUsersAdapterListener {

	/**
	 * Unban button clicked listener
	 */
	public void onUnbanClick(User user);
}
