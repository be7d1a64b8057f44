package com.telmezo.lib.async;

/**
 * A unit of asynchronous work, started by execute() and observed through the returned future.
 */
public interface AsyncTask<R, E> {
	
	/**
	 * Executes the task and returns an AsyncFuture used to
	 * monitor the task progress. 
	 * 
	 * @return The AsyncFuture object
	 */
	public AsyncFuture<R, E> execute();
	
}
