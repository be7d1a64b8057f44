package com.telmezo.android.studio.system;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

/**
 * Stateful image loader supporting multiple systems notification images at the
 * same time.
 *
 */
public class DynamicSystemNotificationImageLoader {
	private final Bitmap _defaultImage;
	private final Context _context;
	/**
	 * Maps each mapped notification id to its own SystemNotificationImageLoader. Entries are
	 * created on first use and never removed.
	 */
	private final SparseArray _loaders;
	private final NotificationManagerCompat _manager;
	
	/**
	 * Create the image loader instance.
	 * 
	 * @param context
	 * 						{@link Context}
	 * @param manager
	 * 						{@link NotificationManagerCompat} 
	 * @param defaultImage
	 * 						{@link Bitmap} image to display when a load is errored
	 */
	public DynamicSystemNotificationImageLoader(Context context, NotificationManagerCompat manager, Bitmap defaultImage) { 
		_context = context;
		_manager = manager;
		_defaultImage = defaultImage;
		_loaders = new SparseArray();
	}

	/**
	 * Return or instantiate the instance to load and manage the image of a given
	 * system notification.
	 * 
	 * @param notificationId
	 * 						{@link Integer}
	 * @return {@link SystemNotificationImageLoader}
	 */
	private SystemNotificationImageLoader _getLoader(int notificationId) { 
		SystemNotificationImageLoader loader;
		
		// Lookup and insert happen under one lock, so concurrent callers for the same id get the
		// same loader. Only the map access is locked, not the loader's own work.
		synchronized(this) { 
			loader = (SystemNotificationImageLoader)_loaders.get(notificationId);
			
			// Init if first time
			if(loader == null) { 
				loader = new SystemNotificationImageLoader(_context, _manager, notificationId, _defaultImage);
				_loaders.put(notificationId, loader);
			}
		}

		return loader;
	}
	
	/**
	 * Return the last image loaded for the given notification id. If no image has ever
	 * been loaded, return the default one.
	 * 
	 * @param notificationId
	 * 						{@link Integer}
	 * @return 				{@link Bitmap}
	 */
	public Bitmap getLastImage(int notificationId) { 
		// Creates the loader if needed, so for a new id this returns the default image.
		return _getLoader(notificationId).getLastImage();
	}
	
	/**
	 * Start loading an image that, once ready, will be used into the given builder.
	 * 
	 * @param notificationId
	 * 							{@link Integer}
	 * @param imageUrl
	 * 							{@link String}
	 * @param builder
	 * 							{@link NotificationCompat.Builder}
	 */
	public void load(int notificationId, String imageUrl, NotificationCompat.Builder builder) { 
		_getLoader(notificationId).load(imageUrl, builder);
	}
}
