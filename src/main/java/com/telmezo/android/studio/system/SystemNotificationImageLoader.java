package com.telmezo.android.studio.system;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.telmezo.android.studio.Application;
import com.telmezo.android.studio.R;
import com.telmezo.data.util.ObjectUtil;
import com.telmezo.imageloader.ImageLoader;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Async image loader designed to serve one image into a system notification.
 */
public class SystemNotificationImageLoader extends CustomTarget {
	final private static Logger LOGGER = LoggerFactory.getLogger(SystemNotificationImageLoader.class);

	// Data
	private Bitmap _defaultImage;
	private final Context _context;
	private final NotificationManagerCompat _manager;
	private final int _notificationId;

	// Internal state
	private Bitmap _lastImage;
	/**
	 * The url last requested, not necessarily loaded yet. It is compared against to skip duplicate
	 * requests.
	 */
	private String _lastImageUrl;
	/**
	 * True from load() until the first callback. Results that arrive while it is false update
	 * _lastImage but do not repost.
	 */
	private boolean _loading;
	private NotificationCompat.Builder _builder;
	
	// Services
	@Inject
	ImageLoader _imageLoader;
	
	/**
	 * Init the loader.
	 * 
	 * @param context
	 * 				{@link Context}
	 * @param manager
	 * 				{@link NotificationManagerCompat} 
	 * @param notificationId
	 * 				{@link Integer} system notification id 
	 * @param defaultImage
	 * 				{@link Bitmap} image to display when a load is errored
	 */
	public SystemNotificationImageLoader(Context context, NotificationManagerCompat manager, int notificationId, Bitmap defaultImage) { 
		// Set the requested image size
		super(context.getResources().getDimensionPixelSize(R.dimen.notification_image_size), context.getResources().getDimensionPixelSize(R.dimen.notification_image_size));

		// Store data
		_context = context;
		_manager = manager;
		_notificationId = notificationId;
		_defaultImage = defaultImage;
		
		// Set state
		_lastImage = defaultImage;
		_lastImageUrl = null;
		_loading = false;
		
		// Inject services
		Application.injector().inject(this);
	}

	/**
	 * Return the last image successfully loaded.
	 * 
	 * @return {@link Bitmap}
	 * */
	public Bitmap getLastImage() {
		// If the last image has been recycled, fall back to the default image
		if(_lastImage != null && _lastImage.isRecycled()) { 
			_lastImage = _defaultImage;
			_lastImageUrl = null;
		}
		
		return _lastImage;
	}
	
	/**
	 * Start loading the image from the given url. In case the image loading is
	 * successful, it will be used to update the notification builder.
	 * 
	 * @param imageUrl
	 * 					{@link String}
	 * @param builder
	 * 					{@link NotificationCompat.Builder}
	 */
	public void load(String imageUrl, NotificationCompat.Builder builder) { 
		// Skip if the same image is already loaded or loading
		if (ObjectUtil.safeEquals(_lastImageUrl, imageUrl) == true) { 
			// Same url: while still loading, swap in the newer builder so the result is applied to
			// the latest content. Once done, nothing is reposted. Because the url starts as null,
			// a first load with a null url is skipped.
			if(_loading) _builder = builder;
			
			return;
		}
		
		// Clear the current load, if any
		_imageLoader.clear(_context, this);
		_loading = true;
		
		// Start loading the image
		_lastImageUrl = imageUrl;
		_builder = builder;
		_imageLoader.loadThumbnailBitmap(_context, imageUrl, this);
	}

	// =============================================================================
	// Listeners
	// =============================================================================

	@Override
	public void onLoadCleared(@Nullable Drawable placeholder) {
		_lastImage = null;
	}

	@Override
	public void onLoadFailed(Drawable errorDrawable) {
		// Fallback to default image
		_lastImage = _defaultImage;
		
		if(!_loading)
			return;
		
		_loading = false;
		_builder.setLargeIcon(_lastImage);
		
		// Checked again because the callback runs asynchronously, after show() made its own check.
		if(ContextCompat.checkSelfPermission(_context, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
			LOGGER.error("Failed to get POST_NOTIFICATIONS permission");
			return;
		}
		
		_manager.notify(_notificationId, _builder.build());
	}
	
	@Override
	public void onResourceReady(Object resource, Transition transition) {
		// The target is untyped, so the resource is cast to Bitmap. Any other resource type throws
		// ClassCastException.
		onResourceReady((Bitmap)resource, transition);
	}

	public void onResourceReady(Bitmap resource, Transition transition) {
		_lastImage = resource;
		
		if(!_loading)
			return;
		
		_loading = false;
		_builder.setLargeIcon(_lastImage);
		
		if(ContextCompat.checkSelfPermission(_context, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
			LOGGER.error("Failed to get POST_NOTIFICATIONS permission");
			return;
		}
		
		_manager.notify(_notificationId, _builder.build());
	}
}
