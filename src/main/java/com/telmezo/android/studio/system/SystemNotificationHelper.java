package com.telmezo.android.studio.system;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Helper for system notifications.
 *
 */
abstract public class SystemNotificationHelper {
	/**
	 * Create the dismiss action.
	 * 
	 * @param context
	 * 					{@link Context}
	 * @param notificationId
	 * 					{@link Integer}
	 * @return
	 * 					{@link PendingIntent}
	 */
	public static PendingIntent createDismissIntent(Context context, int notificationId) { 
		// Explicit intent to the service. The action string must stay identical to the one
		// hasBeenDismissed compares against.
		return createPendingIntent(context, notificationId, new Intent("com.telmezo.android.studio.SystemNotificationsService.ACTION_DISMISS", null, context, SystemNotificationService.class));
	}
	
	/**
	 * Creates an pending intent for a service, including the notification ID in the extras field.
	 * 
	 * @param context
	 * 					{@link Context}
	 * @param notificationId
	 * 					{@link Integer}
	 * @param intent
	 * 					{@link Intent} 
	 * @return
	 * 					{@link PendingIntent}
	 */
	public static PendingIntent createPendingIntent(Context context, int notificationId, Intent intent) {
		// This mutates the passed intent.
		intent.putExtra("notification_id", notificationId);
		 
		// The notification id is also the request code, so each id gets its own PendingIntent.
		// FLAG_UPDATE_CURRENT makes a later call for the same id and intent overwrite the extras.
		return PendingIntent.getService(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	/**
	 * Return the system notification id attached to the given intent.
	 * 
	 * @param intent
	 * 					{@link Intent}
	 * @return
	 * 					{@link Integer}
	 */
	public static int getSystemNotificationId(Intent intent) { 
		// Returns 0 for a null intent or a missing extra.
		return intent != null ? intent.getIntExtra("notification_id", 0) : 0;
	}
	
	/**
	 * Return whether the given intent has been invoked by slide-remove dismissing
	 * of a notification.
	 * 
	 * @param intent
	 * 					{@link Intent}
	 * @return			{@link Boolean}
	 */
	public static boolean hasBeenDismissed(Intent intent) { 
		// A null intent, or one without an action, returns false.
		return "com.telmezo.android.studio.SystemNotificationsService.ACTION_DISMISS".equals(intent != null ? intent.getAction() : null);
	}
	
	/**
	 * Return whether the given intent has been invoked by slide-remove dismissing
	 * of a notification and with system notification id equal to the given notificationId.
	 * 
	 * @param intent
	 * 					{@link Intent}
	 * @param notificationId
	 * 					{@link Integer}
	 * @return			{@link Boolean}
	 */
	public static boolean hasBeenDismissed(Intent intent, int notificationId) { 
		return SystemNotificationHelper.hasBeenDismissed(intent) && SystemNotificationHelper.getSystemNotificationId(intent) == notificationId;
	}

	/**
	 * Register a notification channel.
	 * 
	 * @param context
	 * 						{@link Context}
	 * @param channel
	 * 						{@link NotificationChannel}
	 */
	public static void registerNotificationChannel(Context context, NotificationChannel channel) { 
		// Notification channels exist only from API 26 (O); below that, and for a null channel,
		// nothing is done.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) { 
			return;
		}
		
		final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		if(channel != null) {
			notificationManager.createNotificationChannel(channel);
	     }
	}
}
