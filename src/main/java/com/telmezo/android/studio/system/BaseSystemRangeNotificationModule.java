package com.telmezo.android.studio.system;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.telmezo.android.studio.Application;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Represents an application specific system notification which has a pre-defined
 * range of ids.
 *
 */
public abstract class BaseSystemRangeNotificationModule implements SystemNotificationModule {
	final static Logger LOGGER = LoggerFactory.getLogger(BaseSystemRangeNotificationModule.class);
	
	private final String _notificationChannel;		// Notification channel
	/**
	 * Both bounds are inclusive, both here and in the onIntent range check.
	 */
	private final int _notificationMaxId;			// System notification maximum id, inclusive
	private final int _notificationMinId;			// System notification minimum id, inclusive
	private final NotificationManagerCompat _notificationManager;
	private final SystemNotificationService _service;
	
	// Internals
	private final DynamicSystemNotificationImageLoader _backgroundImageLoader;

	/**
	 * Create a system notification for the passed notification id. Infer required
	 * services from the passed context.
	 * 
	 * @param service
	 * 					{@link SystemNotificationService} in which domain the notification is running
	 * @param notificationChannel
	 * 					{@link String} id of the notification channel to create the notification on
	 * @param notificationMinId
	 * 					{@link Integer} minimum notification id, inclusive
	 * @param notificationMaxId
	 * 					{@link Integer} maximum notification id, inclusive
	 */
	public BaseSystemRangeNotificationModule(SystemNotificationService service, String notificationChannel, int notificationMinId, int notificationMaxId) { 
		this(service, notificationChannel, notificationMinId, notificationMaxId, 0);
	}
	
	/**
	 * Create a system notification for the passed notification id. Infer required
	 * services from the passed context.
	 * 
	 * @param service
	 * 					{@link SystemNotificationService} in which domain the notification is running
	 * @param notificationChannel
	 * 					{@link String} id of the notification channel to create the notification on
	 * @param notificationMinId
	 * 					{@link Integer} minimum notification id, inclusive
	 * @param notificationMaxId
	 * 					{@link Integer} maximum notification id, inclusive
	 * @param notificationImageFallbackId
	 * 					{@link Integer} notification image fallback resource id
	 */
	public BaseSystemRangeNotificationModule(SystemNotificationService service, String notificationChannel, int notificationMinId, int notificationMaxId, int notificationImageFallbackId) { 
		_service = service;
		_notificationChannel = notificationChannel;
		_notificationMinId = notificationMinId;
		_notificationMaxId = notificationMaxId;
		
		_notificationManager = NotificationManagerCompat.from(service);
		
		// Pre-load default notification image
		Bitmap defaultNotificationImage = null; 
		
		// Zero means no fallback resource, so the default image stays null. Otherwise the bitmap
		// is decoded once here and shared by every per-id loader.
		if(notificationImageFallbackId != 0) { 
			defaultNotificationImage = BitmapFactory.decodeResource(service.getResources(), notificationImageFallbackId);
		}
		
		// One loader serves the whole range, keyed by the mapped id.
		_backgroundImageLoader = new DynamicSystemNotificationImageLoader(service, _notificationManager, defaultNotificationImage);
	}
	
	/**
	 * Calculate an actual notification id towards a static notification id range.
	 * 
	 * @param notificationId
	 * 						{@link Integer} non-capped notification id
	 * @return
	 * 						{@link Integer} capped notification id
	 */
	protected int _generateSystemNotificationId(int notificationId) { 
		// Maps any id into the inclusive range by modulo over its size. For example, min 2000 and
		// max 2999 give a size of 1000, so id 4321 maps to 2000 + 321 = 2321. Ids that differ by a
		// multiple of the size share one slot and replace each other's notification.
		return _notificationMinId + (notificationId % (_notificationMaxId - _notificationMinId + 1));
	}
	
	/**
	 * Create an intent which will open the application passing an optional uri. 
	 * 
	 * @param uri
	 * 				{@link Uri} data to pass to the opened application
	 * @return		{@link Intent}
	 */
	protected Intent _createOpenAppIntent(Uri uri) {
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
	 * Handle an intent. Invoked only when the notification id contained into the
	 * intent it a match with the notification range of this module.
	 * 
	 * @param intent
	 * 					{@link Intent} fired intent
	 * @param flags
	 * 					{@link Integer} intent flags
	 * @param startId
	 * 					{@link Integer} intent start id
	 */
	protected abstract void _onIntent(Intent intent, int flags, int startId);
	
	/**
	 * Configure notification channels.
	 */
	protected abstract void configureChannel();
	
	// =============================================================================
	// Getters and Setters
	// =============================================================================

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
	 * Hide the active notification of the given non-capped notification id.
	 * 
	 * @param notificationId
	 * 					{@link Integer} non-capped notification id
	 */
	public void hide(int notificationId) { 
		_notificationManager.cancel(_generateSystemNotificationId(notificationId));
	}
	
	/**
	 * {@inheritDoc}
	 * 
	 */
	@Override
	public void onCreate() {
		// Injection runs before configureChannel so injected members are available while channels
		// are configured.
		Application.injector().inject(this);
		
		configureChannel();
	}
	
	/**
	 * {@inheritDoc}
	 * 
	 */
	@Override
	public void onDestroy() {
	}
	
	/**
	 * {@inheritDoc}
	 * 
	 */
	@Override
	public void onIntent(Intent intent, int flags, int startId) { 
		// An intent without the extra, or a null intent, yields 0, which is skipped unless the
		// range includes 0.
		int notificationId = SystemNotificationHelper.getSystemNotificationId(intent);
		
		// Skip if the notification id is outside the interested range
		if(notificationId < _notificationMinId || notificationId > _notificationMaxId) { 
			return;
		}
		
		// Subclasses only ever see intents whose id falls inside this module's range.
		_onIntent(intent, flags, startId);
	}
	
	/**
	 * Publish a system notification using the given notification id and builder.
	 * 
	 * @param notificationId
	 * 					{@link Integer} non-capped notification id
	 * @param builder
	 * 					{@link NotificationCompat.Builder} notification to show
	 */
	public void show(int notificationId, NotificationCompat.Builder builder) { 
		show(notificationId, builder, null);
	}
	
	/**
	 * Publish a system notification using the given notification id and builder, loading
	 * a background image. 
	 * 
	 * @param notificationId
	 * 					{@link Integer} non-capped notification id
	 * @param builder
	 * 					{@link NotificationCompat.Builder} notification to show
	 * @param imageUrl
	 * 					{@link String}
	 */
	public void show(int notificationId, NotificationCompat.Builder builder, String imageUrl) { 
		if(ContextCompat.checkSelfPermission(getService().getBaseContext(), Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
			LOGGER.error("Failed to get POST_NOTIFICATIONS permission");
			return;
		}
		
		// The mapped id is used for the notify call and for the loader lookup alike, so the async
		// repost replaces the same notification.
		notificationId = _generateSystemNotificationId(notificationId);

		// The notification is posted at once with the slot's last image, or the fallback, so it
		// never waits on the network. The loader then reposts it with the new image once that
		// arrives.
		builder.setLargeIcon(_backgroundImageLoader.getLastImage(notificationId));
		builder.setChannelId(_notificationChannel);
		
		_notificationManager.notify(notificationId, builder.build());
		_backgroundImageLoader.load(notificationId, imageUrl, builder);
	}
}
