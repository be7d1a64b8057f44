/*
 * Turns app events into system notifications: an ongoing notice while the console recorder runs,
 * one shared progress notice while drafts upload, a published notice when an upload with an
 * episode finishes, and a recall notice on an alarm. Handlers are registered on the default
 * EventBus in onCreate and unregistered in onDestroy. Upload add and remove events keep a set of
 * active uploads. A repeating timer task averages their progress into one reused notification
 * builder. The add and remove handlers and the timer task all lock on that set while reading or
 * changing it.
 */
package com.telmezo.android.studio.notification;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Build;
import androidx.core.app.NotificationCompat;

import com.telmezo.android.studio.R;
import com.telmezo.android.studio.alarms.AlarmEvent;
import com.telmezo.lib.api.resources.Episode;
import com.telmezo.lib.audio.console.recorder.ConsoleRecorder;
import com.telmezo.lib.drafts.DraftUpload;
import com.telmezo.lib.events.ConsoleRecorderStateEvent;
import com.telmezo.lib.events.DraftUploadAddEvent;
import com.telmezo.lib.events.DraftUploadRemoveEvent;
import com.telmezo.lib.managers.Managers;
import com.telmezo.lib.services.SystemNotificationService;
import com.telmezo.lib.util.IntentUtil;
import com.telmezo.lib.util.MathUtil;
import com.telmezo.lib.util.TimerManager;

import de.greenrobot.event.EventBus;

import java.util.HashSet;
import java.util.Set;
import java.util.TimerTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Extend SystemNotificationService class from
 * telmezo.lib to handle notifications of the Studio app. 
 */
public class StudioAppSystemNotificationService extends SystemNotificationService {
	private final Logger _logger = LoggerFactory.getLogger(StudioAppSystemNotificationService.class);
	
	// Dependencies
	private final EventBus _bus = EventBus.getDefault();
	/**
	 * Fetched once at construction; its timer is what schedules the upload progress task.
	 */
	private final TimerManager _timerManager = Managers.getManager(TimerManager.class);
	
	// Internal state
	private final Set<DraftUpload> _uploads;
	/**
	 * Built once in onCreate and reused for every progress refresh; afterwards only its count and
	 * progress change, and each refresh posts it under the same id.
	 */
	private NotificationCompat.Builder _uploadNotificationBuilder;
	/**
	 * Null when no progress refresh is scheduled; the start and stop helpers check it so at most
	 * one task sits on the timer.
	 */
	private TimerTask _uploadProgressTask;
	
	/**
	 * Constructor
	 */
	public StudioAppSystemNotificationService() {
		super();
		
		// Initialize properties
		_uploads = new HashSet<DraftUpload>();
	}
	
	
    /**
     * Service has been created.
     */
    @Override
    public void onCreate() {
    	_logger.info(getClass().getName() + " creating");
    	super.onCreate();
    	
    	// Created before registering on the bus, because an upload add event starts the timer
    	// task, which reads this builder on every run.
    	_uploadNotificationBuilder = _createUploadingNotificationBuilder();
    	
    	// Register for App events happening anywhere
    	_bus.register(this);
    	
    	_logger.info(getClass().getName() + " created");
    }
    
	
	/**
	 * Service is being destroyed.
	 */
	@Override
	public void onDestroy() {
		_logger.info(getClass().getName() + " destroying");
		// The bus is dropped before the task is stopped, so no add event can schedule a new task
		// afterwards; the set is then emptied.
		super.onDestroy();
		
		// Unregister from App events
		_bus.unregister(this);
		
		// Stop progress task
		_stopUploadProgressTask();
		
		// Clear uploads
		_uploads.clear();
		
		_logger.info(getClass().getName() + " destroyed");
	}
	
	
	// ========================================================================
	// Handlers
	// ========================================================================	
	
	/**
	 * Handles the console recorder events.
	 * 
	 * @param	ConsoleRecorderStateEvent	event		Event aruments
	 */
	public void onEvent(ConsoleRecorderStateEvent event) {    	
		// Id 1 is shared by the notify and cancel below, so a later start replaces an existing
		// recording notice; states other than the three listed leave it as it is.
		switch (event.getState()) {
			case STARTED:
				_getNotificationManager().notify(1, _createRecorderNotification(event.getRecorder().getType()));			
				break;
				
			case STOPPING:
			case ERROR:
				// Remove the notification
				_getNotificationManager().cancel(1);
				break;
		}
    }
    
    
    /**
     * Handle event that is fired when an upload has been added to the upload
     * queue.
     * 
     * @param	DraftUploadAddEvent		event		Event
     */
    public void onEvent(DraftUploadAddEvent event) {
    	// An upload equal to one already in the set leaves it unchanged, and starting the task
    	// does nothing when one is already scheduled.
    	synchronized (_uploads) {
    		_uploads.add(event.getDraftUpload());
    		_startUploadProgressTask();
		}
    }
    
    
    /**
     * Handle event that is fired when an upload has been removed from the upload
     * queue.
     * 
     * @param	DraftUploadRemoveEvent		event		Event
     */
    public void onEvent(DraftUploadRemoveEvent event) {
    	synchronized (_uploads) {
    		// Removing an upload not in the set changes nothing, but the checks below still run,
    		// so an empty set still stops the task and clears the progress notice.
    		_uploads.remove(event.getDraftUpload());
    		
    		// No uploads left
    		if (_uploads.isEmpty()) {
    			// A run already waiting on this lock will find the set empty and post nothing,
    			// because of its size check, so the cancel of id 2 below is not undone.
    			_stopUploadProgressTask();
    		
    			_getNotificationManager().cancel(2);
    		}
    		
    		// Advertise the completed upload
    		if (event.getDraftUpload().getEpisode() != null) {
    			// Every completion with an episode posts under id 3, so a newer published notice
    			// replaces the previous one rather than stacking.
    			_getNotificationManager().notify(3, _createUploadCompletedNotification(event.getDraftUpload().getEpisode()));
    		}
		}
    }
    
    
    /**
     * Handles alarm events.
     * 
     * @param	AlarmEvent		event		Event
     */
    public void onEvent(AlarmEvent event) {
    	// Only alarm type 1 posts the recall notice, under id 4; other types are ignored.
    	switch (event.getType()) {
			case 1:
				// Recall alarm
				_getNotificationManager().notify(4, _createRecallNotification());
				break;
    	}
    }
    
    
    // ========================================================================
	// Notifications
	// ========================================================================	
    
    /**
     * Creates a recall notification, to remember user the app exists!
     * 
     * @return	Notification
     */
    @SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	private Notification _createRecallNotification() {
    	Resources res = getResources();    	    	    	
    	String message = _getRecallNotificationMessage();
    	
    	// Build notification
    	NotificationCompat.Builder builder = new NotificationCompat.Builder(this).
	        setSmallIcon(R.drawable.ic_stat_icon).
    		setContentTitle(res.getString(R.string.telmezo_notification_yourConsoleIsReady)).
	        setContentText(message).
	        setStyle(new NotificationCompat.BigTextStyle().bigText(message)).    		
    		setAutoCancel(true);
    	
    	// On API level 21 and above the light large-icon variant is used; the same split recurs in
    	// each builder below.
    	if (Build.VERSION.SDK_INT >= 21) {
        	builder.setLargeIcon(BitmapFactory.decodeResource(res, R.drawable.notification_large_icon_light));
        } else {
        	builder.setLargeIcon(BitmapFactory.decodeResource(res, R.drawable.notification_large_icon));
        }
    	
    	// Tapping opens the app at the broadcast path built by the URI helper, and auto-cancel
    	// removes the notice on tap.
    	builder.setContentIntent(_createOpenAppIntent(IntentUtil.createAppUri("spreakerstudio", "/broadcast")));
        
    	// Build notification and return
        return builder.build();
    }
    
    
    /**
     * Gets the message to be shown in the recall notification.
     * 
     * @return	String
     */
    private String _getRecallNotificationMessage() {
    	// Picks one of three messages; the default label shares the last branch, so any value
    	// outside 0 to 2 still returns a message.
    	switch (MathUtil.random(0, 2)) {
			case 0:
				return getResources().getString(R.string.telmezo_notification_messages_1);
				
			case 1:
				return getResources().getString(R.string.telmezo_notification_messages_2);
				
			default:
			case 2:
				return getResources().getString(R.string.telmezo_notification_messages_3);
		}
    }
	
    
    /**
     * Creates an uploading notification builder object.
     * 
     * @return	NotificationCompat.Builder
     */
    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    private NotificationCompat.Builder _createUploadingNotificationBuilder() {
    	// The progress bar has a maximum of 1000, the scale the timer task computes against; the
    	// count starts at the set size, which is empty when this runs from onCreate. Being
    	// ongoing, the notice cannot be swiped away and is removed only by the cancel of id 2.
    	Resources res = getResources();
    	
    	// Build notification
    	NotificationCompat.Builder builder = new NotificationCompat.Builder(this).
	        setSmallIcon(R.drawable.ic_stat_icon).
	        setContentTitle(res.getString(R.string.telmezo_notification_yourTrackIsUploading)).
	        setContentText(res.getString(R.string.telmezo_notification_tapToViewYourQueue)).
	        setNumber(_uploads.size()).
	        setProgress(1000, 0, false).
	        setOngoing(true).
	        setWhen(0);
    	
    	if (Build.VERSION.SDK_INT >= 21) {
        	builder.setLargeIcon(BitmapFactory.decodeResource(res, R.drawable.notification_uploading_large_icon_light));
        } else {
        	builder.setLargeIcon(BitmapFactory.decodeResource(res, R.drawable.notification_uploading_large_icon));
        }
    	
    	builder.setContentIntent(_createOpenAppIntent(IntentUtil.createAppUri("spreakerstudio", "/tracks")));
        
        return builder;
    }
    
    
    /**
     * Creates a uploading completed notification object.
     * 
     * @param	Episode		episode		The episode
     * @return	Notification
     */
    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    private Notification _createUploadCompletedNotification(Episode episode) {
    	// The share action passes the episode's site URL and title to the share intent, while
    	// tapping the body opens the track list.
    	Resources res = getResources();
    	
    	// Build notification
    	NotificationCompat.Builder builder = new NotificationCompat.Builder(this).
	        setSmallIcon(R.drawable.ic_stat_icon).
	        setContentTitle(episode.getTitle()).
	        setContentText(res.getString(R.string.telmezo_notification_hasBeenPublished)).
	        setAutoCancel(true).
	        addAction(R.drawable.notification_share_action_light, res.getString(R.string.telmezo_common_actions_share), _createShareIntent(episode.getSiteUrl(), episode.getTitle()));
    	
    	if (Build.VERSION.SDK_INT >= 21) {
        	builder.setLargeIcon(BitmapFactory.decodeResource(res, R.drawable.notification_uploaded_large_icon_light));
        } else {
        	builder.setLargeIcon(BitmapFactory.decodeResource(res, R.drawable.notification_uploaded_large_icon));
        }
    	
    	builder.setContentIntent(_createOpenAppIntent(IntentUtil.createAppUri("spreakerstudio", "/tracks")));
        
        return builder.build();
    }
    
    
    /**
     * Create a recorder notification.
     * 
     * @param	RecorderType	type		The type of broadcast being recorder
     * @return	Notification
     */
    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    private Notification _createRecorderNotification(ConsoleRecorder.RecorderType type) {
    	// A LIVE recorder gets the on-air title and text, any other type the recording ones; the
    	// chronometer shows elapsed time while the ongoing notice stays up.
    	Resources res = getResources();
    	
    	// Build notification
    	NotificationCompat.Builder builder = new NotificationCompat.Builder(this).
            setSmallIcon(R.drawable.ic_stat_icon).
            setContentTitle(res.getString(type == ConsoleRecorder.RecorderType.LIVE ? R.string.telmezo_notification_youAreOnTheAirNow : R.string.telmezo_notification_yourAudioIsRecording)).
            setContentText(res.getString(type == ConsoleRecorder.RecorderType.LIVE ? R.string.telmezo_notification_goToTheApp : R.string.telmezo_notification_goToTheAppToStop)).
            setOngoing(true).
            setUsesChronometer(true);
    	
    	if (Build.VERSION.SDK_INT >= 21) {
        	builder.setLargeIcon(BitmapFactory.decodeResource(res, R.drawable.notification_large_icon_light));
        } else {
        	builder.setLargeIcon(BitmapFactory.decodeResource(res, R.drawable.notification_large_icon));
        }
    	
    	builder.setContentIntent(_createOpenAppIntent(IntentUtil.createAppUri("spreakerstudio", "/broadcast")));
        
        return builder.build();
    }
    
    
    /**
     * Start the upload progress timer task. This task will refresh the notification with
     * the current upload status.
     */
    private void _startUploadProgressTask() {
    	// Schedules only when no task exists, so repeated add events do not stack timers.
    	if (_uploadProgressTask == null) {
    		_uploadProgressTask = new UploadProgressTask();
    		
    		// Runs at once, then every 2500 milliseconds at a fixed rate until cancelled.
    		_timerManager.getTurkTimer().scheduleAtFixedRate(_uploadProgressTask, 0, 2500);
    	}
    }
    
    
    /**
     * Stop the upload progress timer task.
     */
    private void _stopUploadProgressTask() {
    	if (_uploadProgressTask != null) {
    		// A cancelled TimerTask cannot be scheduled again, so the reference is cleared and the
    		// next start creates a new task.
    		_uploadProgressTask.cancel();
    		_uploadProgressTask = null;
    	}
    }
    
    

    // ========================================================================
	// Inner classes
	// ========================================================================
    
    /**
     * Upload progress task.
     */
    private class UploadProgressTask extends TimerTask {

    	/**
    	 * Constructor.
    	 */
    	public UploadProgressTask() {
    		super();
    	}
    	
    	
    	/**
    	 * Run the task
    	 */
    	@Override
    	public void run() {
    		// Same lock as the add and remove handlers, so the set cannot change while the timer
    		// thread iterates over it.
    		synchronized (_uploads) {
    			double totalProgress = 0;
        		int totalUploads = _uploads.size();
        		
        		for (DraftUpload upload : _uploads) {
        			totalProgress += upload.getProgress();
        		}
        		
        		// With no uploads nothing is posted, which avoids dividing by zero and re-showing
        		// a notice that was just cancelled.
        		if (totalUploads > 0) {
        			_uploadNotificationBuilder.setNumber(totalUploads);
        			// The mean progress is scaled to the 1000-step bar: two uploads at 0.2 and 0.6
        			// sum to 0.8, average 0.4, and post 400.
        			_uploadNotificationBuilder.setProgress(1000, (int) ((totalProgress / (double) totalUploads) * 1000), false);
        			// Reposting under id 2 updates the single progress notice in place.
        			_getNotificationManager().notify(2, _uploadNotificationBuilder.build());
        		}
			}
    	}
    }
}
