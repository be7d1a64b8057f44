package com.telmezo.lib.events;

import android.os.Looper;

import de.greenrobot.event.EventBus;

import java.util.LinkedList;

/**
 * This class can be used to control the dispatching of events on an EventBus
 *
 * USAGE EXAMPLE:
 *  // Create the local event bus
 *  final MyViewObject o = new MyViewObject();
 *  final EventBusInterceptor localBus = new EventBusInterceptor(o);
 *  localBus.register(rootBus);
 *  ...
 *  // Pause local event-bus
 *  localBus.pause();
 *  ...
 *  // Resume local event-bus
 *  localBus.resume();
 *  ...
 *  // Once MyViewObject is no longer used, you need to remove it to avoid memory leak
 *  localBus.unregister(rootBus);
 */
public class EventBusInterceptor {

	private static final IllegalStateException MAIN_THREAD_EXCEPTION = new IllegalStateException("This interceptor should be called only from main thread");

	/**
	 * The subscriber is registered only on a private bus. Events from the outer bus reach it
	 * through this object, which can hold them back while paused.
	 */
	private final Object _subscriber;
	private final LinkedList<Object> _pendingEvents;
	private boolean _paused;
	private final EventBus _subscriberBus;

	/**
	 * Construct the message dispatcher
	 * @param subscriber
	 */
	public EventBusInterceptor(Object subscriber) {
		this._subscriber    = subscriber;
		this._pendingEvents = new LinkedList<Object>();
		this._paused        = false;
		this._subscriberBus = new EventBus();
	}

	/**
	 * Register the dispatcher
	 * @param bus
	 */
	public void register(EventBus bus) {
		this._assertMainThread();

		this._subscriberBus.register(this._subscriber);
		// The subscriber is registered on the private bus first, so it is ready before any
		// forwarded event can arrive.
		bus.register(this);
	}

	/**
	 * Unregister the dispatcher
	 * @param bus
	 */
	public void unregister(EventBus bus) {
		this._assertMainThread();

		// Leaves the outer bus first, so no new event is forwarded while the subscriber is being
		// removed.
		bus.unregister(this);
		this._subscriberBus.unregister(this._subscriber);
	}

	/**
	 * Pause to receive events
	 */
	public void pause() {
		this._assertMainThread();

		this._paused = true;
	}

	/**
	 * Resume receiving events and notify pending ones
	 */
	public void resume() {
		this._assertMainThread();

		// Queued events are delivered in the order they arrived, until the queue is empty.
		this._paused = false;

		while(this._pendingEvents.size() > 0) {
			this._notifySubscriber(this._pendingEvents.removeFirst());
		}
	}

	/*
	 * EVENTS
	 */

	public void onEventMainThread(Object event) {
		// While paused, events are queued, not dropped, and the queue has no size limit.
		if(this._paused) {
			this._pendingEvents.add(event);
		} else {
			this._notifySubscriber(event);
		}
	}

	/**
	 * Notify the subscriber
	 * @param event
	 */
	private void _notifySubscriber(Object event) {
		this._subscriberBus.post(event);
	}

	/**
	 * Assert being in main thread
	 */
	private void _assertMainThread() {
		// The queue and the paused flag are unsynchronized, so every public call must come from
		// the main thread.
		if(Looper.myLooper() != Looper.getMainLooper()) {
			throw MAIN_THREAD_EXCEPTION;
		}
	}

}
