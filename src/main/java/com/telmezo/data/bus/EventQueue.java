/*
 * Identifies an event bus queue by a process-wide id, taken from a static counter starting at 1.
 * Its replay type caps which subjects EventBus keeps for it.
 */
package com.telmezo.data.bus;

public class EventQueue {
	
	// Enums
	public static final int REPLAY_NONE = 0;
	public static final int REPLAY_LAST = 1;
	public static final int REPLAY_ALL = 2;
	
	// Static
	private static int QUEUE_ID_GENERATOR = 0;
	
	// Fields
	private final int _id;
	public final int _replayType;
	
	// Constructor
	public EventQueue() { 
		this(REPLAY_NONE);
	}
	
	public EventQueue(int replayType) { 
		_id = ++QUEUE_ID_GENERATOR;
		_replayType = replayType;
	}
	
	// Queue read access
	public int getId() {
		return _id;
	}
	
	public int getReplayType() {
		return _replayType;
	}
}
