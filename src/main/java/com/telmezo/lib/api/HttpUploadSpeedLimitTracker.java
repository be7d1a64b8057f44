package com.telmezo.lib.api;

/**
 * Tracks the bytes uploaded to detect if they are less than a minimum speed.
 * This tracker works both on upstream and downstream.
 * 
 */
public class HttpUploadSpeedLimitTracker {
	
	private final int _speedLimit;		// in bytes-per-second
	private final int _speedTime;		// in seconds
	   
	// Properties used to detect the slowdown
	private int _currBucketIndex;
	private int _currBucketBytes;
	private boolean _currBucketIsFirst;
	
	public HttpUploadSpeedLimitTracker(int speedLimit, int speedTime) {
		this._speedLimit = speedLimit;
		this._speedTime = speedTime;
		this._currBucketIndex = 0;
		this._currBucketBytes = 0;
		this._currBucketIsFirst = true;
	}
	
	/**
	 * Track the transferred bytes and check it's > minimum speed. If it's
	 * less, the transfer is considered 'slow down'.
	 * 
	 * @param transferredBytes Additional bytes transferred
	 * @param timeMillis Epoch in milliseconds of this additional bytes transfer  
	 * 
	 * @return False if the speed is less than minimum, true otherwise
	 */
	public boolean track(int transferredBytes, long timeMillis) {
		boolean result = true;
		
		// Convert the millis epoch to seconds
		int timeSecs = (int)(timeMillis / 1000);
		// For example, speedTime 5 and 12,345,678 ms give 12,345 s, which is bucket 2469.
		int bucketIndex = (int)Math.floor((double)timeSecs / (double)this._speedTime);
		
		// Index 0 means nothing has been tracked yet. Current epoch times never fall in bucket 0,
		// so the first call always takes this branch.
		if(this._currBucketIndex == 0) {
			this._currBucketIndex = bucketIndex;
			this._currBucketBytes = transferredBytes;
		} else if (this._currBucketIndex == bucketIndex){
			// It's still the same time slice. Increase the number of transferred bytes
			// for the current time slice
			this._currBucketBytes += transferredBytes;
		} else if (bucketIndex == this._currBucketIndex + 1) {
			// It's the next time slice. In case of bytes transferred less than the threshold
			// and this is not the first time slice, then fire a slowdown event
			if(!this._currBucketIsFirst && this._currBucketBytes < (this._speedLimit * this._speedTime)) {
				result = false;
			}
			
			// We now need to reset the counter
			this._currBucketIsFirst = false;
			// The bytes of this write open the new slice. The check only runs when a write
			// arrives, so a stalled write with no later writes never reports slow.
			this._currBucketIndex = bucketIndex;
			this._currBucketBytes = transferredBytes;
		} else if (bucketIndex > this._currBucketIndex + 1) {
			// We are far away in time. This is considered as a slowdown.
			this._currBucketIsFirst = false;
			this._currBucketIndex = bucketIndex;
			this._currBucketBytes = transferredBytes;
			result = false;
		}
		
		return result;
	}
	
}
