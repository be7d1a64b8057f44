package com.telmezo.lib.services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.telmezo.lib.util.ViewUtil;

/**
 * A started service that shows the app's notifications; subclasses post them through
 * _getNotificationManager(), with intents made by the helpers below.
 */
public abstract class SystemNotificationService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	protected NotificationManager _getNotificationManager() {
		return (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * Opens the app's launch activity with the uri as its data.
	 */
	protected PendingIntent _createOpenAppIntent(Uri uri) {
		Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());

		if (intent == null) {
			return null;
		}

		intent.setData(uri);
		return PendingIntent.getActivity(this, ViewUtil.nextRequestCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	/**
	 * Offers to share the text, with the subject as the chooser's title.
	 */
	protected PendingIntent _createShareIntent(String text, String subject) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text);

		return PendingIntent.getActivity(this, ViewUtil.nextRequestCode(), Intent.createChooser(intent, subject), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}
}
