package com.telmezo.android.studio.system;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.telmezo.android.studio.system.console.ConsoleSystemNotificationModule;
import com.telmezo.android.studio.system.draft.ImportedSystemNotificationModule;
import com.telmezo.android.studio.system.draft.PublishedSystemNotificationModule;
import com.telmezo.android.studio.system.draft.UploadingSystemNotificationModule;
import com.telmezo.android.studio.system.local.LocalSystemNotificationModule;
import com.telmezo.android.studio.system.playback.DraftPlaybackSystemNotificationModule;
import com.telmezo.android.studio.system.promo.PromoSystemNotificationModule;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * This service takes care of all the tasks that have a notification
 * associated to it, to keep them alive.
 *
 */
public class SystemNotificationService extends Service {
	public class ServiceBinder extends Binder { }
	private final IBinder _binder = new ServiceBinder();
	/**
	 * Modules in registration order. Every lifecycle call and every start intent is forwarded to
	 * all of them.
	 */
	private LinkedList _modules;

	@Override
	public IBinder onBind(Intent intent) {
		// The binder exposes no methods, so clients can only bind.
		return _binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		
		// Create system notifications modules
		_modules = new LinkedList();
		// Fixed ids must not collide with each other or with the 2000 to 2999 range. Each module
		// filters intents by its id, and the id is also the PendingIntent request code. Three
		// modules share the "publish" channel.
		_modules.add(new ConsoleSystemNotificationModule(this, "console", 1));
		_modules.add(new UploadingSystemNotificationModule(this, "publish", 2));
		_modules.add(new ImportedSystemNotificationModule(this, "publish", 7));
		_modules.add(new PublishedSystemNotificationModule(this, "publish", 3));
		_modules.add(new LocalSystemNotificationModule(this, "howto", 2000, 2999));
		_modules.add(new DraftPlaybackSystemNotificationModule(this, "console", 6));
		_modules.add(new PromoSystemNotificationModule(this, "promo", 3000, 3999));

		// Trigger on create for all modules
		Iterator iterator = _modules.iterator();
		while(iterator.hasNext()) { 
			((SystemNotificationModule)iterator.next()).onCreate();
		}
	}

	@Override
	public void onDestroy() {
		// Trigger on destroy for all modules
		Iterator iterator = _modules.iterator();
		// Modules cancel their notifications before the service's own teardown runs.
		while(iterator.hasNext()) {
			((SystemNotificationModule)iterator.next()).onDestroy();
		}

		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Forward intent to all modules
		Iterator iterator = _modules.iterator();
		// Each module decides for itself, by notification id, whether an intent concerns it.
		while(iterator.hasNext()) {
			((SystemNotificationModule)iterator.next()).onIntent(intent, flags, startId);
		}

		// Not sticky: the system won't restart the service once it's killed
		return START_NOT_STICKY;
	}

	@Override
	public void onTaskRemoved(Intent intent) {
		super.onTaskRemoved(intent);
	}
}
