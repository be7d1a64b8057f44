/*
 * Routes events to RxJava subjects kept per queue and per replay type, each created on first use.
 * publish feeds the same event to every subject that the queue's replay type allows. A
 * subscriber's chosen replay type then decides whether it sees only new events, the latest one, or
 * all past ones.
 */
package com.telmezo.data.bus;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.ReplaySubject;
import io.reactivex.subjects.Subject;

import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EventBus {
		
    // Instance
    private static Logger LOGGER = LoggerFactory.getLogger(EventBus.class);
    
	// Fields
    private final HashMap _queues;
    
	// Constructor
    public EventBus() {
    	// Keys are the queue id and the replay type joined by an underscore, for example "3_1" for
    	// the last-value subject of queue 3.
    	_queues = new HashMap();
    }
    
    // Events
    private synchronized Subject _getSubject(EventQueue queue, int replayType) {
    	// Skip if replay type doesn't match
    	if (replayType > queue.getReplayType()) {
    		// Asking for more replay than the queue was built with returns null, so queue(...) can
    		// return null, for example REPLAY_ALL on a REPLAY_LAST queue.
    		return null;
    	}
    	
    	// Find the queue subject
    	String key = queue.getId() + "_" + replayType;
    	
    	if (_queues.containsKey(key)) {
    		return (Subject)_queues.get(key);
    	}
    	
    	// A replay type outside the three constants adds nothing, and the lookup below then
    	// returns null.
    	switch (replayType) {
    		case EventQueue.REPLAY_NONE:
		        _queues.put(key, PublishSubject.create());
    			break;
    		case EventQueue.REPLAY_LAST:
		        _queues.put(key, BehaviorSubject.create());
    			break;
    		case EventQueue.REPLAY_ALL:
		        _queues.put(key, ReplaySubject.create());
    			break;
    	}

        return (Subject)_queues.get(key);
    }
    
    public void publish(EventQueue queue, Object event) {
        // Ensure we notify all types of subjects
        Observer subject = _getSubject(queue, EventQueue.REPLAY_NONE);
        
        if (subject != null) {
        	subject.onNext(event);
        }
        
        subject = _getSubject(queue, EventQueue.REPLAY_LAST);
        
        if (subject != null) {
        	subject.onNext(event);
        }
        
        subject = _getSubject(queue, EventQueue.REPLAY_ALL);
        
        if (subject != null) {
        	subject.onNext(event);
        }
    }
    
    public Observable queue(EventQueue queue) {
        return queue(queue, EventQueue.REPLAY_NONE);
    }
    
    public Observable queue(EventQueue queue, int replayType) {
    	return _getSubject(queue, replayType);
    }
}
