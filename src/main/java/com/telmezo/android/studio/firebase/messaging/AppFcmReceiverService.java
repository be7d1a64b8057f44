/*
 * Receives push messages through the FcmReceiverService base class, supplying it with the injected
 * FcmManager and the logged user's id. Messages whose action is "sync" become user or notification
 * syncs. onCreate must fill the injected fields and build the main-thread Handler before any
 * message is handled. _handleMessage posts each message as a ProcessReceivedMessage to that
 * Handler, so the sync calls run on the main thread, not on the thread that delivered the message.
 */
package com.telmezo.android.studio.firebase.messaging;

import android.os.Handler;
import android.os.Looper;

import com.telmezo.android.studio.Application;
import com.telmezo.data.fcm.FcmManager;
import com.telmezo.data.fcm.FcmReceiverService;
import com.telmezo.data.managers.UserManager;
import com.telmezo.data.notifications.NotificationsManager;

import java.util.Map;

import javax.inject.Inject;

public class AppFcmReceiverService extends FcmReceiverService {

	@Inject FcmManager _fcmManager;
	@Inject UserManager _userManager;
	@Inject NotificationsManager _notificationsManager;

	private Handler _handler;

	@Override
	public void onCreate() {
		super.onCreate();

		// The @Inject fields stay null until this call fills them.
		Application.injector().inject(this);

		_handler = new Handler(Looper.getMainLooper());
	}

	@Override
	protected FcmManager _getFcmManager() {
		return _fcmManager;
	}

	@Override
	protected int _getLoggedUserId() {
		return _userManager.getLoggedUserId();
	}

	@Override
	protected void _handleMessage(String from, Map<String, String> data) {
		_handler.post(new ProcessReceivedMessage(_userManager, _notificationsManager,  from, data));
	}

	private class ProcessReceivedMessage implements Runnable {

		private final UserManager _userManager;
		private NotificationsManager _notificationsManager;
		private final Map<String, String> _data;

		public ProcessReceivedMessage(UserManager userManager, NotificationsManager notificationsManager, String from, Map<String, String> data) {
			_userManager = userManager;
			_notificationsManager = notificationsManager;
			_data = data;
		}

		@Override
		public void run() {
			// Messages with a missing action, or any action other than "sync", are ignored.
			// Calling equals on the literal tolerates a null value.
			String action = _data.get("action");

			if("sync".equals(action)){
				_processActionSync(_data);
			}
		}

		private void _processActionSync(Map<String, String> data) {
			String what = data.get("what");

			// Only the "user" and "notifications" targets trigger work; any other value of "what"
			// does nothing.
			if("user".equals(what)){
				_userManager.syncUser();
			} else if("notifications".equals(what)){
				_notificationsManager.sync(false);
			}

		}
	}
}
