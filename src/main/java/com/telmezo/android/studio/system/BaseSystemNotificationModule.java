package com.telmezo.android.studio.system;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.telmezo.lib.util.ViewUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Represents an application specific system notification which has a static
 * pre-defined id.
 *
 */
public abstract class BaseSystemNotificationModule implements SystemNotificationModule {
	final static Logger LOGGER = LoggerFactory.getLogger(BaseSystemNotificationModule.class);
	
	/**
	 * Built once and attached to every notification this module posts, so a swipe-away always
	 * comes back to the service tagged with this module's id.
	 */
	private final PendingIntent _dismissIntent;		// Cached dismiss intent
	private final String _notificationChannel;		// Notification channel
	private final int _notificationId;				// System notification id 
	private final NotificationManagerCompat _notificationManager;
	private final SystemNotificationService _service;
	
	/**
	 * Set by show and enterForeground, cleared by hide and by exitForeground(true) only;
	 * exitForeground(false) leaves the notification posted, so it stays true.
	 */
	private boolean _visible;						// If the notification is visible 
	
	/**
	 * Create a system notification for the passed notification id. Infer required
	 * services from the passed context.
	 * 
	 * @param service
	 * 					{@link SystemNotificationService} in which domain the notification is running
	 * @param notificationChannel
	 * 					{@link String} id of the notification channel to create the notification on
	 * @param notificationId
	 * 					{@link Integer} notification id to show and to keep as reference
	 */
	public BaseSystemNotificationModule(SystemNotificationService service, String notificationChannel, int notificationId) { 
		_service = service;
		_notificationChannel = notificationChannel;
		_notificationId = notificationId;
		
		_notificationManager = NotificationManagerCompat.from(service);
		
		// Cache the dismiss intent
		_dismissIntent = SystemNotificationHelper.createDismissIntent(service, notificationId);
		_visible = false;
	}
	
	/**
	 * Create an intent which will open the application passing an optional uri. 
	 * 
	 * @param uri
	 * 				{@link Uri} data to pass to the opened application
	 * @return		{@link Intent}
	 */
	protected Intent _createOpenAppIntent(Uri uri) {
		// Null when the package has no launch activity, and callers must handle that. The uri,
		// when given, becomes the intent data.
		Intent intent = getService().getPackageManager().getLaunchIntentForPackage(getService().getPackageName());
		
		if(intent == null) { 
			return null;
		}
		else if(uri != null) { 
			intent.setData(uri);
		}
		
		return intent;
	}
	
	/**
	 * Create a share intent for the given text.
	 * 
	 * @param text
	 * 					{@link String}
	 * @param subject
	 * 					{@link String}
	 * @return
	 * 					{@link PendingIntent}
	 */
	protected PendingIntent _createShareIntent(final String text, final String subject) { 
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
		
		// The chooser wraps the send intent so the user picks a target each time, with the subject
		// as its title. FLAG_UPDATE_CURRENT replaces the extras of an existing matching
		// PendingIntent, and FLAG_IMMUTABLE keeps the receiver from changing it.
		return PendingIntent.getActivity(getService(), ViewUtil.nextRequestCode(), Intent.createChooser(intent, subject), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}
	
	/**
	 * Configure notification channel.
	 */
	protected abstract void configureChannel();
	
	// =============================================================================
	// Getters and Setters
	// =============================================================================
	
	/**
	 * Show the notification while putting the service in foreground.
	 * 
	 */
	public void enterForeground(NotificationCompat.Builder notification) { 
		// Same delete intent and channel as show(), so a foreground notification is dismissed
		// through the same path. No POST_NOTIFICATIONS check is made here.
		notification.setDeleteIntent(_dismissIntent);
		notification.setChannelId(_notificationChannel);

		getService().startForeground(_notificationId, notification.build());
		
		_visible = true;
	}
	
	/**
	 * Take the service out of foreground, optionally removing the notification.
	 * 
	 */
	public void exitForeground(boolean remove) { 
		if(remove) { 
			getService().stopForeground(true);
			
			_visible = false; 
		}
		else { 
			getService().stopForeground(false);
		}
	}
	
	/**
	 * Return the notification channel id to use.
	 * 
	 * @return
	 * 					{@link String}
	 */
	protected String getNotificationChannelId() { 
		return _notificationChannel;
	}
	
	/**
	 * Return the resources of the owning service.
	 * 
	 */
	public Resources getResources() {
		return _service.getResources();
	}

	/**
	 * Return the owning service.
	 * 
	 */
	public SystemNotificationService getService() {
		return _service;
	}
	
	/**
	 * Hide an active notification.
	 * 
	 */
	public void hide() { 
		_notificationManager.cancel(_notificationId);
		_visible = false;
	}
	
	/**
	 * {@inheritDoc}
	 * 
	 */
	@Override
	public void onCreate() { 
		configureChannel();
	}
	
	/**
	 * {@inheritDoc}
	 * 
	 */
	@Override
	public void onDestroy() { 
		// The notification is cancelled when the owning service is destroyed.
		hide();
	}
	
	/**
	 * Callback invoked when a dismiss request is made.
	 * 
	 */
	public void onDismiss() {};
	
	/**
	 * {@inheritDoc}
	 * 
	 */
	@Override
	public void onIntent(Intent intent, int flags, int startId) { 
		// Only dismiss intents carrying this module's own id are handled, so several modules can
		// share the service without reacting to each other's dismissals.
		if(SystemNotificationHelper.hasBeenDismissed(intent, _notificationId)) { 
			hide();			// Hide the notification
			onDismiss();	// Trigger dismiss handler
		}
	}

	/**
	 * Publish a system notification using the given notification id and builder.
	 * 
	 * @param builder
	 * 					{@link NotificationCompat.Builder} notification to show
	 */
	public void show(NotificationCompat.Builder builder) { 
		// Without the permission nothing is posted and _visible is left unchanged.
		if(ContextCompat.checkSelfPermission(getService().getBaseContext(), Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
			LOGGER.error("Failed to get POST_NOTIFICATIONS permission");
			return;
		}
		
		builder.setDeleteIntent(_dismissIntent);
		builder.setChannelId(_notificationChannel);
		_notificationManager.notify(_notificationId, builder.build());
		_visible = true;
	}
}
