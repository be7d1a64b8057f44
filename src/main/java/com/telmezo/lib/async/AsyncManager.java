package com.telmezo.lib.async;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Async manager. It holds the executor shared by the background work of the managers.
 */
public class AsyncManager {

	/**
	 * Created on first use and kept for the life of this manager.
	 */
	private ExecutorService _sharedExecutor;

	/**
	 * Returns the shared executor, creating it on first use.
	 */
	public synchronized ExecutorService getSharedExecutor() {

		if(_sharedExecutor == null) {
			_sharedExecutor = Executors.newCachedThreadPool();
		}

		return _sharedExecutor;
	}
}
