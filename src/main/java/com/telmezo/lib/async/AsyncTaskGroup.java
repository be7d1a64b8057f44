package com.telmezo.lib.async;

import com.telmezo.lib.progress.ProgressProvider;

import java.util.LinkedList;

/**
 * This class let you build a group of tasks, which will be processed
 * sequentially.
 * 
 * Once you have added all your tasks to the group (using the addTask() method),
 * you can execute the group calling the execute() method
 * 
 *
 * @param <R> Result type
 * @param <E> Error type
 */
public class AsyncTaskGroup<R, E> implements AsyncTask<R, E> {
		
	private final Object _lock = new Object();
	/**
	 * Holds EnqueuedTask items. Each task is removed when it starts, so after execute() only the
	 * tasks not yet started remain.
	 */
	private final LinkedList _tasks = new LinkedList();
	private AsyncFutureImpl<R, E> _future = null;
	
	private int _totTasksCount;
	private int _doneTasksCount;

	private EnqueuedTask _currTask;
	private AsyncFuture<?, E> _currTaskFuture;
	
	/**
	 * Add a task to the group, which will be processed after all the previous added
	 * tasks. The task processing will abort if a failure is returned by any 
	 * previous task within the group.
	 * 
	 * This method can be called to compose the task group, but it doesn't work
	 * once the execute() method has been called.
	 * 
	 * @param task The task to be added. This could be any AsyncTask (even another AsyncTaskGroup). The task
	 * 			   must return a result type compatible with the AsyncTaskGroup
	 * 
	 * @see #addTask(AsyncTask, boolean)
	 */
	public void addTask(AsyncTask<?, E> task) {
		this.addTask(task, true);
	}
	
	/**
	 * Add a task to the group, which will be processed after all the previous added
	 * tasks. The abortOnFailure parameter allows you to set whether the group processing
	 * has to be aborted if this task potentially returns an error.
	 * 
	 * This method can be called to compose the task group, but it doesn't work
	 * once the execute() method has been called.
	 * 
	 * @param task The task to be added. This could be any AsyncTask (even another AsyncTaskGroup). The task
	 * 			   must return a result type compatible with the AsyncTaskGroup
	 * @param abortOnFailure True, if the group processing must be aborted if the current task fails
	 * 					     False, otherwise.
	 */
	public void addTask(AsyncTask<?, E> task, boolean abortOnFailure) {
		if (task != null) {
			synchronized (_lock) {				
				if (_future != null)
					throw new IllegalStateException("Cannot add a task after calling execute()");
								
				_tasks.add(new EnqueuedTask(task, abortOnFailure));
			}
		}
	}
	
	/* (non-Javadoc)
	 * @see com.telmezo.lib.async.AsyncTask#execute()
	 */
	public AsyncFuture<R, E> execute() {
		EnqueuedTask firstTask;
		
		// Create the future for monitoring the tasks status
		synchronized (_lock) {
			if (_future != null)
				throw new IllegalStateException("Cannot add a task more than 1 time");

			// Captured once. The progress formula divides by this count, which stays fixed from
			// here on.
			_totTasksCount = _tasks.size();
			_doneTasksCount = 0;
			
			_future = new AsyncFutureImpl<R, E>(
					new TaskGroupOperation(),
					new GroupProgressProvider());
					
			// The first task is executed after the lock is released. Later tasks are started from
			// the callback while the lock is held.
			firstTask = (EnqueuedTask)_tasks.poll();
		}
		
		// Process the first task (if any)
		if (firstTask != null) {
			_currTask = firstTask;
			_currTaskFuture = firstTask.task.execute();
			((AsyncFuture) _currTaskFuture).notify(new CurrentTaskCallback());
		}
		// There isn't any task
		else {
			// An empty group succeeds at once with a null result.
			_future.handleSuccess(null);
		}
		
		return _future;
	}
	
	/**
	 * One instance is reused for every task in turn. The group's result is the last task's result;
	 * earlier results are dropped.
	 */
	private class CurrentTaskCallback implements AsyncCallback<Object, E> {
		public void onSuccess(Object result) {
			EnqueuedTask nextTask;
			
			synchronized (_lock) {
				
				// Update the current task status
				_currTask = null;
				_currTaskFuture = null;
				_doneTasksCount++;
				
				// Process next task, if any
				nextTask = (EnqueuedTask)_tasks.poll();
				
				if (nextTask != null) {
					_currTask = nextTask;
					_currTaskFuture = nextTask.task.execute();
					((AsyncFuture) _currTaskFuture).notify(this);
					return;
				}
			}
			
			// There isn't a next task, so call the success callback.
			// This action is performed outside the synchronized block
			_future.handleSuccess((R) result);
		}
		
		public void onFailure(E error) {
			boolean handleAsFailure;
			
			synchronized (_lock) {
				// Check if the error has to be handled as a failure
				handleAsFailure = (_currTask == null || _currTask.abortOnFailure) ? true : false;
			}
			
			if (handleAsFailure) {
				_future.handleFailure(error);
			}
			else {
				// A tolerated failure counts as a completed task and the group moves on. If it was
				// the last task, the group result is null.
				onSuccess(null);
			}
		}
		
		public void onAbort() {
			// An abort from any task aborts the whole group, and the remaining tasks never start.
			_future.handleAbort();
		}
		
		public void onDone() { }
	}
	
	private class GroupProgressProvider implements ProgressProvider {

		@Override
		public double getProgress() {
			double currTaskProgress = (_currTaskFuture != null ? _currTaskFuture.getProgress() : 0.0d);
			
			// Example: with 4 tasks, 1 done and the current one at 0.5, progress is 1/4 + 0.5/4 =
			// 0.375. Once all are done, the result is exactly 1.0. An empty group reports 0.0.
			return (_doneTasksCount > 0 ? ((double)_doneTasksCount / _totTasksCount) : 0.0d) + 
				   (_doneTasksCount < _totTasksCount ? (currTaskProgress / _totTasksCount) : 0.0d);
		}
		
	}
	
	private class TaskGroupOperation implements AsyncOperation {

		/**
		 * Abort the current executed task
		 */
		public void abort() {
			synchronized (_lock) {							
				// Only the running task is told to abort. Queued tasks stay in the list.
				if (_currTaskFuture != null)
					_currTaskFuture.abort();
			}
		}
		
	}
	
	private class EnqueuedTask {
	
		public final AsyncTask<?, E> task;
		public final boolean abortOnFailure;
		
		public EnqueuedTask(AsyncTask<?, E> task, boolean abortOnFailure) {
			this.task = task;
			this.abortOnFailure = abortOnFailure;
		}
		
	}

}
