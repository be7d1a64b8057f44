/*
 * A mutable record of one job within a named queue, holding the fields kept in the job table
 * (queue name, name, key, creation time, delay, payload, user, token) plus runtime-only state: the
 * Job implementation and the subscriptions of its running work. Setters return this so a job can
 * be built in one chained expression. Equality uses only queue name, name and key, so an instance
 * carrying just those three matches a fully populated one.
 */
package com.telmezo.data.queues;

import com.telmezo.data.api.ApiToken;
import com.telmezo.data.models.User;
import com.telmezo.data.queues.jobs.Job;
import com.telmezo.data.util.ObjectUtil;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import org.json.JSONObject;

public class QueuedJob
{
    /**
     * Created in the constructor, so addDisposable never meets a null container; disposing it
     * cancels every subscription added so far in one call.
     */
    private CompositeDisposable _disposables;
    private String              _queueName;
    private String              _name;
    /**
     * Together with the queue name and name, this is the identity that equals and the table
     * lookups use.
     */
    private String              _key;
    /**
     * Kept as text; QueuesManager writes it as an ISO UTC timestamp and parses it back when it
     * computes when the job may run.
     */
    private String              _createdAt;
    /**
     * Milliseconds added to the creation time; zero lets the job run as soon as its queue is
     * processed.
     */
    private long                _delay;
    private JSONObject          _payload;
    private User                _user;
    private ApiToken            _token;
    
    /**
     * Runtime-only: it is set after the job is built and takes no part in equals or toString.
     */
    private Job                 _jobImpl;
    
    public QueuedJob addDisposable(Disposable disposable) {
        _disposables.add(disposable);
        return this;
    }
    
    @Override
    public boolean equals(Object other) {
        // instanceof is false for null, so equals(null) returns false without a separate check.
        if ( !(other instanceof QueuedJob) ) {
            return false;
        }
        
        QueuedJob otherJob = (QueuedJob) other;
        
        // Delay, payload, user, token and creation time are ignored, so two jobs with the same
        // queue, name and key are equal even when their payloads differ.
        return ObjectUtil.safeEquals(_queueName, otherJob._queueName) && 
                ObjectUtil.safeEquals(_name, otherJob._name) && 
                ObjectUtil.safeEquals(_key, otherJob._key);
    }
    
    public QueuedJob()
    {
        _disposables = new CompositeDisposable();
    }
    
    public ApiToken getApiToken() {
        return _token;
    }
    
    public String getCreatedAt() {
        return _createdAt;
    }
    
    public long getDelay() {
        return _delay;
    }
    
    public CompositeDisposable getDisposables() {
        return _disposables;
    }
    
    public Job getJobImpl() {
        return _jobImpl;
    }
    
    public String getKey() {
        return _key;
    }
    
    public String getName() {
        return _name;
    }
    
    public JSONObject getPayload() {
        return _payload;
    }
    
    public String getQueueName() {
        return _queueName;
    }
    
    public User getUser() {
        return _user;
    }
    
    public QueuedJob setApiToken(ApiToken token)
    {
        _token = token;
        
        return this;
    }
    
    public QueuedJob setCreatedAt(String createdAt)
    {
        _createdAt = createdAt;
        
        return this;
    }
    
    public QueuedJob setDelay(long delay)
    {
        _delay = delay;
        
        return this;
    }
    
    public QueuedJob setJobImpl(Job job)
    {
        _jobImpl = job;
        
        return this;
    }
    
    public QueuedJob setKey(String key)
    {
        _key = key;
        
        return this;
    }
    
    public QueuedJob setName(String name)
    {
        _name = name;
        
        return this;
    }
    
    public QueuedJob setPaylod(JSONObject payload)
    {
        _payload = payload;
        
        return this;
    }
    
    public QueuedJob setQueueName(String queue)
    {
        _queueName = queue;
        
        return this;
    }
    
    public QueuedJob setUser(User user)
    {
        _user = user;
        
        return this;
    }
    
    @Override
    public String toString()
    {
        // For queue "sync", name "upload" and key "42", this yields "{ QueuedJob sync/upload/42
        // }".
        return "{ QueuedJob " + _queueName + "/" + _name + "/" + _key + " }";
    }
}
