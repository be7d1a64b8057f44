/*
 * Runs every queue operation as a runnable on one worker backed by a single-thread executor, so
 * database checks and each queue's current job are never touched by two operations at once. Jobs
 * are stored in the QueuedJobs table. A processing pass takes a queue's next job, honours its
 * delay, rebuilds it through the queue's factory and runs it on io threads, with results observed
 * back on the worker. Every outcome clears the current job, keeps or deletes the row, and
 * schedules another pass, so each queue runs one job at a time.
 */
package com.telmezo.data.queues;

import com.telmezo.data.appstate.AppStateManager;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.database.DatabaseManager;
import com.telmezo.data.database.tables.QueuedJobs;
import com.telmezo.data.events.AppStateChangeEvent;
import com.telmezo.data.events.EventQueues;
import com.telmezo.data.events.NetworkStateChangeEvent;
import com.telmezo.data.network.NetworkService;
import com.telmezo.data.queues.jobs.Job;
import com.telmezo.data.rx.DefaultConsumer;
import com.telmezo.data.rx.DefaultObserver;
import com.telmezo.data.rx.DefaultRunnable;
import com.telmezo.data.rx.RxSchedulers;
import com.telmezo.data.util.FormatUtil;
import com.telmezo.data.util.ObjectUtil;
import com.telmezo.data.util.ThreadUtil;

import io.reactivex.Scheduler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The queue manager is responsible to manage queues.
 * 
 */
public class QueuesManager
{
    private static final Logger LOGGER = LoggerFactory.getLogger(QueuesManager.class);
    
    private final NetworkService _network;
    private final AppStateManager _appState;
    private final DatabaseManager _database;
    
    private final Scheduler                 _scheduler;
    private final Scheduler.Worker          _worker;
    /**
     * A synchronized list because addJob reads it on the caller's thread while the worker adds to
     * it; the event handlers lock it explicitly while iterating.
     */
    private final List                      _queues;
    
    public QueuesManager(
            EventBus bus,
            DatabaseManager database,
            NetworkService network, 
            AppStateManager appState
    ) {
        _network        = network;
        _appState       = appState;
        _database       = database;
        // The single-thread executor makes runnables scheduled on _worker run one after another,
        // and scheduled callbacks observed on _scheduler join that same order.
        _scheduler     = RxSchedulers.from(
                Executors.newSingleThreadExecutor(new ThreadUtil.DefaultThreadFactory("queues")));
        _worker         = _scheduler.createWorker();
        _queues         = Collections.synchronizedList(new ArrayList());
        
        // Both handlers run on the main thread and only schedule passes, leaving all queue state
        // to the worker.
        bus.queue(EventQueues.NETWORK_STATE_CHANGE)
            .observeOn(RxSchedulers.mainThread())
            .subscribe(new HandleNetworkStateChange());
        
        bus.queue(EventQueues.APP_STATE_CHANGE)
            .observeOn(RxSchedulers.mainThread())
            .subscribe(new HandleAppStateChange());
    }
    
    public void addJob(Queue queue, Job job)
    {
        addJob(queue, job, 0);
    }
    
    public void addJob(Queue queue, Job job, long delay)
    {
        // If the queue is not registered yet, we'll just do it
        if ( !_queues.contains(queue) ) {
            registerQueue(queue);
        }
        
        // Add the job to the worker
        _worker.schedule(new AddJobOperation(queue, job, delay));
    }
    
    public boolean isQueueRunning(Queue queue)
    {
        // Set when a job starts and cleared by its outcome; during a retry wait it is already
        // null, so this reports false.
        return queue.getCurrentJob() != null;
    }
    
    public void registerQueue(Queue queue)
    {
        _worker.schedule(new RegisterQueueOperation(queue));
    }
    
    public void removeJob(Queue queue, Job job)
    {
        // The registration check runs on the worker, after any pending registration
        _worker.schedule(new RemoveJobOperation(queue, job));
    }
    
    private class RemoveJobOperation extends DefaultRunnable
    {
        private final Queue _queue;
        private final Job   _job;
        
        public RemoveJobOperation(Queue queue, Job job)
        {
            _queue = queue;
            _job   = job;
        }

        /**
         * Disposing first cancels the execute subscription so its callbacks no longer fire; abort
         * then runs on io, and both of its outcomes clear the current job, delete the row and
         * start the next pass.
         */
        private void _abort(final QueuedJob queuedJob)
        {
            LOGGER.debug(String.format("[%s] Aborting job execution: %s", _queue.getName(), queuedJob));
            
            queuedJob.getDisposables().dispose();
            queuedJob.getJobImpl()
                .abort()
                .subscribeOn(RxSchedulers.io())
                .observeOn(_scheduler)
                .subscribe(new DefaultObserver() {
                        
                    @Override
                    protected void _onCompleted() {
                        LOGGER.info(String.format("[%s] Abort job complete: %s", _queue.getName(), queuedJob));
                            
                        _queue.setCurrentJob(null);
                        _database.getTable(QueuedJobs.class).delete(queuedJob);
                        
                        _worker.schedule(new ProcessQueueOperation(_queue));
                    }
                    
                    @Override
                    protected void _onError(Throwable e) {
                        LOGGER.error(String.format("[%s] Abort job error: %s message: %s", _queue.getName(), queuedJob, e.getMessage()));
                        
                        _queue.setCurrentJob(null);
                        _database.getTable(QueuedJobs.class).delete(queuedJob);
                        
                        _worker.schedule(new ProcessQueueOperation(_queue));
                    }
                });
        }
        
        @Override
        protected void _run()
        {
            // If the queue is not registered yet, we'll just skip it
            if ( !_queues.contains(_queue) ) {
                return;
            }
            
            // Only the identity fields are set: that is enough for equals to match the running
            // job, and this bare instance is what is passed to the table delete.
            QueuedJob qJob = new QueuedJob()
                .setQueueName(_queue.getName())
                .setName(_job.getName())
                .setKey(_job.getKey());
            
            QueuedJob currentJob = _queue.getCurrentJob();
            // A job that is already executing cannot simply lose its row; it must be aborted. If
            // canAbort is false, only a warning is logged, and the job keeps running with its row
            // intact.
            if ( ObjectUtil.safeEquals(qJob, currentJob) ) {
                if ( currentJob.getJobImpl().canAbort() ) {
                    _abort(currentJob);
                }
                else {
                    LOGGER.warn(String.format("[%s] Cannot abort job from queue: %s", _queue.getName(), qJob));
                }
            }
            else {
                // Remove the (queued) job from database
                if ( _database.getTable(QueuedJobs.class).delete(qJob) ) {
                    LOGGER.debug(String.format("[%s] Removed job from queue: %s", _queue.getName(), qJob));
                }
            }
        }
    }
    
    private class RegisterQueueOperation extends DefaultRunnable
    {
        private final Queue _queue;
        
        public RegisterQueueOperation(Queue queue)
        {
            _queue = queue;
        }

        @Override
        protected void _run()
        {
            // If the queue is already registered, don't do anything else
            if ( _queues.contains(_queue) ) {
                return;
            }
            
            // Register the queue
            _queues.add(_queue);
            // The first pass picks up rows already stored under this queue's name.
            _worker.schedule(new ProcessQueueOperation(_queue));
        }
    }
    
    private class ProcessQueueOperation extends DefaultRunnable
    {
        private final Queue _queue;
        
        public ProcessQueueOperation(Queue queue)
        {
            _queue = queue;
        }

        protected void _execute(final QueuedJob queuedJob)
        {
            LOGGER.debug(String.format("[%s] Process job: %s", _queue.getName(), queuedJob));
            
            // Set before subscribing so any pass scheduled meanwhile sees the queue as busy in
            // _shouldWait.
            _queue.setCurrentJob(queuedJob);
            // The subscription is kept in the job's disposables so _abort can cancel it.
            queuedJob.addDisposable(
                    queuedJob.getJobImpl()
                        .execute()
                        .subscribeOn(RxSchedulers.io())
                        .observeOn(_scheduler)
                        .subscribeWith(new DefaultObserver() {
                            
                            @Override
                            protected void _onCompleted() {
                                LOGGER.info(String.format("[%s] Process job complete: %s", _queue.getName(), queuedJob));
                                
                                // Cleared before the next pass is scheduled; otherwise that pass
                                // would see the queue busy and return.
                                _queue.setCurrentJob(null);
                                _database.getTable(QueuedJobs.class).delete(queuedJob);
                                
                                _worker.schedule(new ProcessQueueOperation(_queue));
                            }
                            
                            @Override
                            protected void _onError(Throwable e)
                            {
                                LOGGER.error(String.format("[%s] Process job error: %s message: %s", _queue.getName(), queuedJob, e.getMessage()));
                                
                                // On retry, the row stays and the pass after 30 seconds can take
                                // it again. Because the current job is cleared now, a network
                                // change, app activation or new job can start a pass sooner.
                                if ( queuedJob.getJobImpl().shouldRetry(e) ) {
                                    _queue.setCurrentJob(null);
                                    
                                    // Schedule a new pull (after the retry delay)
                                    _worker.schedule(new ProcessQueueOperation(_queue), 30 * 1000, TimeUnit.MILLISECONDS);
                                }
                                else {
                                    // The current job stays set during undo, so no other job
                                    // starts until undo finishes.
                                    _undo(queuedJob);
                                }
                            }
                        }));
        }
        
        @Override
        protected void _run()
        {
            // Delay the queue process if required
            if ( _shouldWait() ) {
                return;
            }
            
            QueuedJob queuedJob = _database.getTable(QueuedJobs.class).getNextJob(_queue.getName());
            
            // Check if there's nothing to do
            if ( queuedJob == null ) {
                LOGGER.debug(String.format("[%s] nothing to do", _queue.getName()));
                return;
            }
            
            // Check if we need to delay the job
            long scheduledDelayedExec = FormatUtil.parseISODateTimeUTC(queuedJob.getCreatedAt()).getTime() + queuedJob.getDelay();
            long scheduledDelay = Math.max(0, scheduledDelayedExec - _scheduler.now(TimeUnit.MILLISECONDS));
            if ( scheduledDelay > 0 ) {
                LOGGER.debug(String.format("[%s] delay active, reschedule in: %s", _queue.getName(), scheduledDelay));
                // The rescheduled pass goes through _shouldWait and reads the next job again, so
                // conditions are rechecked when it fires.
                _worker.schedule(new ProcessQueueOperation(_queue), scheduledDelay, TimeUnit.MILLISECONDS);
                return;
            }
            
            // Create the job implementation
            Job job = _queue.getFactory().create(queuedJob.getName(), queuedJob.getUser(), queuedJob.getApiToken(), queuedJob.getPayload());
            // Deleting the row and moving on keeps a job the factory cannot build from stalling
            // the queue forever.
            if ( job == null ) {
                LOGGER.error(String.format("[%s] factory returned no job: %s", _queue.getName(), queuedJob));
                
                // Remove the job from the database
                _database.getTable(QueuedJobs.class).delete(queuedJob);
                
                _worker.schedule(new ProcessQueueOperation(_queue));
                return;
            }
            
            queuedJob.setJobImpl(job);
            
            // Execute the job
            _execute(queuedJob);
        }
        
        protected boolean _shouldWait()
        {
            boolean isRunning = _queue.getCurrentJob() != null; 
            // Only NONE counts as offline; any other state lets the queue proceed.
            boolean requireNetworkAndIsOffline = _queue.requiresNetwork() && _network.getState().equals(NetworkService.State.NONE);
            // Queues built with backgroundActive(false) start nothing while the app is inactive; a
            // job already running is not stopped.
            boolean backgroundInactiveAndAppInactive = !_queue.isBackgroundActive() && !_appState.isAppActive();
            
            return isRunning || requireNetworkAndIsOffline || backgroundInactiveAndAppInactive;
        }
        
        /**
         * Undo is the last step for a job that is not retried: either outcome deletes the row, so
         * an undo error is logged and never retried.
         */
        protected void _undo(final QueuedJob queuedJob)
        {
            LOGGER.debug(String.format("[%s] Undo job: %s", _queue.getName(), queuedJob));
            
            queuedJob.addDisposable(
                queuedJob.getJobImpl()
                    .undo()
                    .subscribeOn(RxSchedulers.io())    
                    .observeOn(_scheduler)
                    .subscribeWith(new DefaultObserver() {
                            
                        @Override
                        protected void _onCompleted() {
                            LOGGER.info(String.format("[%s] Undo job complete: %s", _queue.getName(), queuedJob));
                            
                            _database.getTable(QueuedJobs.class).delete(queuedJob);
                            _queue.setCurrentJob(null);
                                
                            // Same order as completion: the current job is already cleared, so
                            // this pass can start the next job.
                            _worker.schedule(new ProcessQueueOperation(_queue));
                        }
                        
                        @Override
                        protected void _onError(Throwable e) {
                            LOGGER.error(String.format("[%s] Undo job error: %s message: %s", _queue.getName(), queuedJob, e.getMessage()));
                                
                            _database.getTable(QueuedJobs.class).delete(queuedJob);
                            _queue.setCurrentJob(null);
                                
                            _worker.schedule(new ProcessQueueOperation(_queue));
                        }
                    }));
        }   
    }
    
    private class HandleNetworkStateChange extends DefaultConsumer<NetworkStateChangeEvent>
    {
        @Override
        protected void _accept(NetworkStateChangeEvent event)
        {
            // If the network is offline, we can stop here
            if ( event.getState() == NetworkService.State.NONE ) {
                return;
            }
            
            // Network state is changed to online or limited connection, so
            // we'll schedule all waiting queues, in case they were delayed, 
            // until the network state changed to something that doesn't make them run.
            synchronized (_queues) {
                for (Queue queue : (List<Queue>) _queues) {
                    _worker.schedule(new ProcessQueueOperation(queue));
                }
            }
        }
    }
    
    private class HandleAppStateChange extends DefaultConsumer<AppStateChangeEvent>
    {
        @Override
        protected void _accept(AppStateChangeEvent event)
        {
            // If the app didn't become active, we don't have any job to schedule
            if ( !event.becameActive() ) {
                return;
            }
            
            synchronized (_queues) {
                for (Queue queue : (List<Queue>) _queues) {
                    _worker.schedule(new ProcessQueueOperation(queue));
                }
            }
        }
    }
    
    private class AddJobOperation extends DefaultRunnable
    {
        private final Queue _queue;
        private final Job   _job;
        private final long  _delay;
        
        public AddJobOperation(Queue queue, Job job, long delay)
        {
            _queue = queue;
            _job   = job;
            _delay = delay;
        }
        
        @Override
        protected void _run()
        {
            // Generate a queued job
            QueuedJob queuedJob = new QueuedJob()
                .setQueueName(_queue.getName())
                .setName(_job.getName())
                .setKey(_job.getKey())
                .setCreatedAt(FormatUtil.formatISODateTimeUTC(new Date(_scheduler.now(TimeUnit.MILLISECONDS))))
                .setDelay(_delay)
                .setPaylod(_job.toPayload())
                .setJobImpl(_job)
                .setUser(_job.getUser())
                .setApiToken(_job.getApiToken());
            
            // Check if the queued job already exists (in the database)
            if ( _database.getTable(QueuedJobs.class).getJob(queuedJob.getQueueName(), queuedJob.getName(), queuedJob.getKey()) != null ) {
                return;
            }
            
            // If the job has an opposite name, check if there's another job with
            // the same key and opposite name enqueued. In case, we'll just
            // remove the existing job from the database.
            if ( _job.getOppositeName() != null ) {
                QueuedJob oppositeJob = _database.getTable(QueuedJobs.class).getJob(queuedJob.getQueueName(), _job.getOppositeName(), queuedJob.getKey());
                
                // If the opposite job is found, and it's not the same as the currently
                // running job, remove it from the database and skip the enqueue
                if ( oppositeJob != null && !ObjectUtil.safeEquals(oppositeJob, _queue.getCurrentJob()) ) {
                    _database.getTable(QueuedJobs.class).delete(oppositeJob);
                    return;
                }
            }
            
            // Queue the job
            LOGGER.debug(String.format("[%s] Enqueue job: %s", _queue.getName(), queuedJob));
            
            // Save the job to the database
            if ( _database.getTable(QueuedJobs.class).insert(queuedJob) ) {
                _worker.schedule(new ProcessQueueOperation(_queue));
            }
        }
    }
}
