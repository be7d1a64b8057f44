/*
 * Base for background storage tasks run as a Runnable: a subclass does its work in run() and
 * reports through one optional listener, set before running, by calling _notifySuccess or
 * _notifyFailure.
 */
package com.telmezo.lib.storage;

import org.slf4j.LoggerFactory;

public abstract class StorageOperation<R> implements Runnable {
	private StorageOperationListener<R> _listener;
	
	public void setListener(StorageOperationListener<R> listener) {
		_listener = listener;
	}
	
	protected final void _notifySuccess(R ret) {
		if(_listener != null) {
			// Listener exceptions are logged and swallowed, so a throwing onSuccess never reaches
			// the subclass's catch block and never triggers a second, failure notification.
			try {
				_listener.onSuccess(ret);
			} catch (Exception ex) {
				LoggerFactory.getLogger(getClass()).error("Unexpected exception while notifying storage operation success listener: " + ex.getMessage(), ex);
			}
		}
	}
	
	protected final void _notifyFailure() {
		if(_listener != null) {
			try {
				_listener.onFailure();
			} catch (Exception ex) {
				LoggerFactory.getLogger(getClass()).error("Unexpected exception while notifying storage operation failure listener: " + ex.getMessage(), ex);
			}
		}
	}
}
