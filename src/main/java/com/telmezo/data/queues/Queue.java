package com.telmezo.data.queues;

import com.telmezo.data.api.ApiToken;
import com.telmezo.data.models.User;
import com.telmezo.data.queues.jobs.Job;

import org.json.JSONObject;

/**
 * A queue of jobs to be executed.
 * 
 */
public class Queue
{
    /**
     * Queue does not override equals, so the manager registers and finds queues by identity; the
     * same instance must be passed on every call.
     */
    private final String        _name;             // Queue name
    private final boolean       _backgroundActive; // If true, continue process queue is app is in background
    private final boolean       _networkRequired;  // If true, require the network to be active to process the queue
    private final JobFactory    _factory;          // The factory to be used to create jobs
    /**
     * Set and cleared by QueuesManager on its worker thread. While non-null, no further job is
     * pulled from this queue.
     */
    private QueuedJob           _currentJob;       // The job currently being processed, if any
    
    /**
     * Queue builder
     *
     */
    public static class Builder
    {
        String          _name;
        boolean         _backgroundActive;
        boolean         _networkRequired;
        JobFactory      _factory;
        
        /**
         * Defaults: foreground only, network required, and a factory that always returns null. A
         * queue built without factory(...) therefore deletes each stored job when it is pulled.
         */
        public Builder(String name)
        {
            _name             = name;
            _backgroundActive = false;
            _networkRequired  = true;
            _factory          = new JobFactory() {
                
                @Override
                public Job create(String name, User user, ApiToken apiToken, JSONObject payload) {
                    return null;
                }
            };
        }
        
        /**
         * Set if the queue should be active also when the app is running in background.
         */
        public Builder backgroundActive(boolean enabled) {
            _backgroundActive = enabled;
            return this;
        }
        
        /**
         * Build the final queue.
         */
        public Queue build() {
            return new Queue(_name, _backgroundActive, _networkRequired, _factory);
        }
        
        /**
         * Set the factory that will be used to create jobs.
         */
        public Builder factory(JobFactory factory) {
            _factory = factory;
            return this;
        }
        
        /**
         * Set whether the queue requires the network to be active to process jobs.
         */
        public Builder networkRequired(boolean required) {
            _networkRequired = required;
            return this;
        }
    }
        
    /**
     * Package-private; queues are created through Builder.
     */
    Queue(String name, boolean backgroundActive, boolean networkRequired, JobFactory factory)
    {
        _name             = name;
        _backgroundActive = backgroundActive;
        _networkRequired  = networkRequired;
        _factory          = factory;
        _currentJob       = null;
    }
    
    /**
     * The job currently being processed, if any
     */
    QueuedJob getCurrentJob() {
        return _currentJob;
    }
    
    /**
     * The job factory
     */
    public JobFactory getFactory() {
        return _factory;
    }
    
    /**
     * The queue name
     */
    public String getName() {
        return _name;
    }
    
    /**
     * If true, continue process queue is app is in background
     */
    public boolean isBackgroundActive() {
        return _backgroundActive;
    }
    
    /**
     * If true, require the network to be active to process the queue
     */
    public boolean requiresNetwork() {
        return _networkRequired;
    }
    
    /**
     * Set the job currently being processed, if any
     */
    void setCurrentJob(QueuedJob job) {
        _currentJob = job;
    }
}
