/*
 * Connects the HockeyApp SDK to an activity. Crash reporting and update checks are each registered
 * only when the matching constructor flag is set, and both use the app id from AppConfig. Each
 * crash report carries the current user id and a description made of SupportManager's device
 * details followed by the tail of the merged logs.
 */
package com.telmezo.lib.support;

import android.app.Activity;

import com.telmezo.lib.api.resources.User;
import com.telmezo.lib.config.AppConfig;
import com.telmezo.lib.managers.Managers;
import com.telmezo.lib.user.UserManager;
import com.telmezo.lib.util.FileUtil;

import java.io.File;

import net.hockeyapp.android.CrashManager;
import net.hockeyapp.android.CrashManagerListener;
import net.hockeyapp.android.UpdateManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HockeyAppService {
	private final Logger _logger = LoggerFactory.getLogger(HockeyAppService.class);
	private final Activity _activity;
	private final AppConfig _config;
	private final boolean _crashEnabled;
	private final boolean _updateEnabled;
	
	public HockeyAppService(Activity activity, AppConfig config, boolean crashEnabled, boolean updateEnabled) {
		_activity = activity;
		_config = config;
		_crashEnabled = crashEnabled;
		_updateEnabled = updateEnabled;
	}
	
	public void checkForCrashes() {
		if(_crashEnabled) {
			CrashManager.register(_activity, _config.getHockeyAppId(), new CrashManagerListener() {
				@Override
				public boolean shouldAutoUploadCrashes() {
					// Returning true lets CrashManager send stored crash reports without asking
					// the user.
					return true;
				}
				
				@Override
				public String getUserID() {
					UserManager userManager = Managers.getManager(UserManager.class);
					User user = userManager.getUser();
					// Null when no user is signed in, so the report then carries no user id.
					return user != null ? "" + user.getUserId() : null;
				}
				
				@Override
				public String getDescription() {
					String description = "";
					File logsFile = null;
					try {
						// Add support details
						SupportManager supportManager = Managers.getManager(SupportManager.class);
						description += supportManager.getSupportDetails() + "\n\n\n\n";
						
						// Add the tail of the logs
						logsFile = supportManager.getUncompressedLogs();
						if(logsFile != null) {
							// getUncompressedLogs writes a fresh merged file on each call; only
							// its tail, limited by the value passed to tailFile, goes into the
							// report, and the finally block deletes the merged file whether
							// reading succeeded or not.
							String content = FileUtil.tailFile(logsFile, 1000);
							description += content != null ? content : "";
						}
						
					} catch(Exception ex) {
						// On any failure the description built so far is still returned, so
						// sending the crash report never depends on preparing the logs.
						_logger.warn("Unexpected expection while preparing details/logs for hockeyapp: " + ex.getMessage(), ex);
					} finally {
						if(logsFile != null) {
							logsFile.delete();
						}
					}
					
					return description;
				}
			});
		}
	}
	
	public void checkForUpdates() {
		if(_updateEnabled) {
			UpdateManager.register(_activity, _config.getHockeyAppId());
		}
	}
}
